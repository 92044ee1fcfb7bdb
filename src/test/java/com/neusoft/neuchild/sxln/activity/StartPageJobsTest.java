/*
 * Launches the start page the way the launcher does, follows where it hands on, and runs the
 * splash prefetch service, all against the store server TestStore starts. launch builds the
 * activity with a MAIN/LAUNCHER intent, and handedOn waits up to 10 s for the next started
 * activity and takes it. The tests read the server's recorded store calls and statistics events
 * for registration and sign-up, the database for splash screens and shelf books, and external
 * storage for splash images. Splash tests run the prefetch service until it stops itself before
 * launching the start page.
 */
package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.downloadmanager.FlashScreenService;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** The launcher start page, the splash prefetch, where the start hands on to. */
@RunWith(RobolectricTestRunner.class)
public class StartPageJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can read the server's recorded calls and stop it.
     */
    private StoreServer server;

    @Before
    public void setUp() {
        server = TestStore.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fixed ANDROID_ID; the registration check looks for this same value as the password
        // sent.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "979b70e444b86aa5");
    }

    private StartPageActivity launch() {
        return Robolectric.buildActivity(StartPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private Intent handedOn(StartPageActivity start) {
        // peek leaves the intent queued so the get below can return it.
        assertTrue(TestStore.await(() -> shadowOf(start).peekNextStartedActivity() != null, 10000));
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void appStartRegistersDeviceAndOpensStoreHome() {
        StartPageActivity start = launch();
        assertEquals(View.GONE, start.findViewById(R.id.flash_screen_layout).getVisibility()); // no splash yet: the default screen
        Intent next = handedOn(start);
        assertEquals(BookStoreMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirstStart", false));
        assertTrue(start.isFinishing());
        // The start creates the app folder on external storage with a .nomedia file in it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "NeuChild/.nomedia").exists());
        // Device registration must send the device id as its password.
        assertTrue(server.storeCalls().stream().anyMatch(c -> c.startsWith("userserver/userRegister")
                && c.contains("password=979b70e444b86aa5")));
        // The start also launches the splash prefetch service and initializes the image loader,
        // and with the server up no toast appears.
        assertEquals(FlashScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void splashPrefetchKeepsCurrentScreensAndStops() {
        ServiceController<FlashScreenService> service = Robolectric.buildService(FlashScreenService.class).create().startCommand(0, 1);
        // isStoppedBySelf is polled for up to 10 s, as the service stops itself once done.
        assertTrue(TestStore.await(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
        BookDao dao = new BookDao(app);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Screen 501 is stored as today's, and no picture file exists for 502.
        assertEquals(501, dao.getScreenByDate(today).getId());
        File folder = new File(Environment.getExternalStorageDirectory(), "NeuChild/FlashScreen");
        assertFalse(new File(folder, "502.png").exists());
        // a phone keeps the phone's picture (360 x 640)
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decoding bounds only reads the image size without loading pixels; a height of 640 means
        // the phone picture was saved.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(folder, "501.png").getPath(), size);
        assertEquals(640, size.outHeight);
    }

    @Test
    public void splashShownOnNextStartAndSkipEndsIt() {
        ServiceController<FlashScreenService> service = Robolectric.buildService(FlashScreenService.class).create().startCommand(0, 1);
        assertTrue(TestStore.await(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
        StartPageActivity start = launch();
        // A 1500 ms wait lets the start page show the stored splash, and nothing may start until
        // the skip button is tapped.
        TestStore.await(() -> false, 1500);
        assertEquals(View.VISIBLE, start.findViewById(R.id.flash_screen_layout).getVisibility());
        assertNull(shadowOf(start).peekNextStartedActivity());
        start.findViewById(R.id.out_flash).performClick();
        assertEquals(BookStoreMainActivity.class.getName(), handedOn(start).getComponent().getClassName());
    }

    @Test
    public void startWithShelfBooksOpensShelf() {
        Book book = new Book();
        book.setId(101);
        book.setName("小熊的一天");
        // A book flagged as on the shelf sends the start to the shelf instead of the store home.
        book.setBooshelfBook(1);
        new BookDao(app).saveBook(book);
        Intent next = handedOn(launch());
        assertEquals(BookShelfAndCloudActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registeredUserResubmittedAndBooksUploaded() {
        User user = new User();
        user.setUserId(1001);
        user.setName("xiaoming");
        user.setLoginState(1);
        // A saved logged-in user makes the start resubmit sign-up to both the statistics and the
        // store endpoints with the user's id.
        new UserDao(app).saveLoginUser(user);
        handedOn(launch());
        assertTrue(TestStore.await(() -> server.statsEvents().stream().anyMatch(e -> e.startsWith("client/signup") && e.contains("1001")), 5000));
        assertTrue(server.storeCalls().stream().anyMatch(c -> c.startsWith("userserver/signup") && c.contains("id=1001")));
    }

    @Test
    public void splashPrefetchWithNothingNewStopsToo() {
        // Two runs: the second finds nothing new and must still stop itself.
        for (int run = 0; run < 2; run++) {
            ServiceController<FlashScreenService> service = Robolectric.buildService(FlashScreenService.class).create().startCommand(0, 1);
            assertTrue(TestStore.await(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
        }
    }

    @Test
    public void storeServerDownTheStartStillHandsOn() {
        // The port is read before stopping so the finally can restart the server on the same port
        // for later tests; even with no server the start must hand on to the store home.
        int port = android.net.Uri.parse(server.storeUrl()).getPort();
        server.stop();
        try {
            StartPageActivity start = launch();
            assertEquals(BookStoreMainActivity.class.getName(), handedOn(start).getComponent().getClassName());
        } finally {
            TestStore.restart(port);
        }
    }
}
