package com.neusoft.neuchild.sxln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.neusoft.neuchild.sxln.activity.BookStoreMainActivity;
import com.neusoft.neuchild.sxln.activity.StartPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start: the stand-in store server, the launcher activity, then each screen the
 * program hands on to, drawn to target/screens/NN-ActivityName.png with its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {
    private int shown;

    @Test
    public void start() throws IOException {
        TestStore.start();
        // the native graphics code looks up its Java classes on first reading a file: do it here, not on an
        // image thread that may still run while the JVM shuts down
        File warm = File.createTempFile("warm", ".png");
        try (FileOutputStream out = new FileOutputStream(warm)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        android.graphics.BitmapFactory.decodeFile(warm.getPath());
        // the device has its SD card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity start = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        show(start);
        assertTrue("the start page hands on", TestStore.awaitTimed(() -> shadowOf(start).peekNextStartedActivity() != null, 15000));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(BookStoreMainActivity.class.getName(), next.getComponent().getClassName());

        BookStoreMainActivity home = Robolectric.buildActivity(BookStoreMainActivity.class, next).setup().get();
        ListView rows = home.findViewById(R.id.viewpager).findViewById(R.id.new_store_list);
        assertTrue("the store home shows its recommendations",
                TestStore.awaitTimed(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 15000));
        TestStore.awaitTimed(() -> false, 2000);
        show(home);
        // the start-up promo page shows over the store home; close it as a user would
        if (home.findViewById(R.id.webFrameLayout).getVisibility() == View.VISIBLE) {
            home.findViewById(R.id.btn_close).performClick();
            TestStore.awaitTimed(() -> false, 500);
            show(home);
        }
    }

    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + file + ": " + TestStore.texts(root));
    }
}
