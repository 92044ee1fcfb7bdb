package com.neusoft.neuchild.sxln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.fragment.FeedbackFragment;
import com.neusoft.neuchild.sxln.fragment.SettingFragment;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** The user centre's menu and panes, settings, about and FAQ, feedback. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = TestStore.start();
    }

    /** Opens the user centre as the store's tab does (extras as given). */
    public static UserCentreActivity open(String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCentreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (value instanceof String) {
            intent.putExtra(extra, (String) value);
        } else if (value != null) {
            intent.putExtra(extra, (Boolean) value);
        }
        UserCentreActivity activity = Robolectric.buildActivity(UserCentreActivity.class, intent).setup().get();
        TestStore.await(() -> false, 100);
        return activity;
    }

    static void clickRow(ListView list, int position) {
        TestStore.await(() -> list.getChildCount() > position - list.getFirstVisiblePosition(), 2000);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        TestStore.await(() -> false, 100);
    }

    public static String content(UserCentreActivity activity) {
        return TestStore.texts(activity.findViewById(R.id.ll_fragment)).toString();
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Whether the row shows its "new" tag, after the next frame has laid the list out again. */
    private static boolean tagShown(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildCount() > position
                && list.getChildAt(position).findViewById(R.id.new_tag).getVisibility() == View.VISIBLE;
    }

    @Test
    public void userCentreShowsUserMenuPanesAndTabs() {
        new BookStoreClient(app).login("xiaoming", "123456", null, 0);
        UserCentreActivity activity = open(null, null);
        String left = TestStore.texts(activity.findViewById(R.id.ll_left_fragment)).toString();
        assertTrue(left, left.contains("ID: 1311001") && left.contains("小明") && left.contains("设置")
                && left.contains("意见反馈") && left.contains("关于我们"));
        assertEquals("[]", content(activity));

        activity.findViewById(R.id.btn_shelf).performClick();
        Intent shelf = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookShelfAndCloudActivity.class.getName(), shelf.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        clickRow((ListView) activity.findViewById(R.id.list_user_left), 1);
        assertTrue(activity.getFragmentManager().findFragmentByTag("usercentre_setting") instanceof SettingFragment);
        assertTrue(content(activity), content(activity).contains("设置"));

        activity.findViewById(R.id.btn_stroe).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookStoreMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aPadShowsTheAccountPaneBesideTheMenu() {
        new BookStoreClient(app).login("xiaoming", "123456", null, 0);
        UserCentreActivity activity = open(null, null);
        assertTrue(TestStore.await(() -> content(activity).contains("账号") && content(activity).contains("小明"), 5000));

        clickRow((ListView) activity.findViewById(R.id.list_user_left), 1);
        assertTrue(content(activity), content(activity).contains("设置") && !content(activity).contains("账号"));
    }

    @Test
    public void newTagsComeFromTheServerAndATapClearsThem() {
        new BookStoreClient(app).login("xiaoming", "123456", null, 0);
        UserCentreActivity activity = open(null, null);
        ListView list = (ListView) activity.findViewById(R.id.list_user_left);
        assertTrue(TestStore.await(() -> tagShown(list, 2) && tagShown(list, 3), 5000));
        assertFalse(tagShown(list, 1));

        clickRow(list, 2);
        assertTrue(activity.getFragmentManager().findFragmentByTag("usercentre_feedback") instanceof FeedbackFragment);
        assertFalse(AppUtils.isRedPointShown(app, "red_point_feedback"));
        assertTrue(AppUtils.isRedPointShown(app, "red_point_aboutus"));
        assertTrue(TestStore.await(() -> !tagShown(list, 2) && tagShown(list, 3), 2000));
        assertTrue(TestStore.await(() -> TestStore.texts(activity.findViewById(R.id.lv_feedback_chat)).size() > 1, 5000));

        ListView again = (ListView) open(null, null).findViewById(R.id.list_user_left);
        assertTrue(TestStore.await(() -> tagShown(again, 3), 5000));
        assertFalse(tagShown(again, 2));
    }

    @Test
    public void settingsKeepSwitchesAndClearTheCache() throws Exception {
        File stale = new File(AppUtils.DOWNLOAD_DIR, "book_999.zip");
        stale.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(stale, "rw")) {
            file.setLength(3 * 1024 * 1024 / 2);
        }
        UserCentreActivity activity = open("type", "setting");
        TextView size = (TextView) activity.findViewById(R.id.tv_totalSize);
        assertTrue(TestStore.await(() -> "1.5MB".equals(size.getText().toString()), 5000));

        activity.findViewById(R.id.btn_wifi).performClick();
        activity.findViewById(R.id.btn_sound).performClick();
        assertFalse(AppUtils.isWifiOn(app));
        assertFalse(AppUtils.isSoundOn(app));

        activity.findViewById(R.id.rl_setting_buffer).performClick();
        assertEquals("0MB", size.getText().toString());
        assertFalse(stale.exists());
        assertTrue(TestStore.await(() -> ShadowToast.getLatestToast() != null && app.getString(R.string.str_reset_buffer).equals(toast()), 1000));

        activity.findViewById(R.id.btn_sound).performClick();
        assertTrue(AppUtils.isSoundOn(app));
    }

    @Test
    public void aboutShowsCurrentAndLatestVersionAndTheFaq() {
        new BookStoreClient(app).login("xiaoming", "123456", null, 0);
        UserCentreActivity activity = open(null, null);
        ListView menu = (ListView) activity.findViewById(R.id.list_user_left);
        assertTrue(TestStore.await(() -> tagShown(menu, 3), 5000));
        clickRow(menu, 3);
        assertTrue(content(activity), content(activity).contains("当前版本：1.0") && content(activity).contains("最新版本：1.1"));

        clickRow((ListView) activity.findViewById(R.id.list_aboutus), 1);
        assertTrue(content(activity).contains("FAQ"));
        android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.agreeWebview);
        assertEquals(server.downloadsUrl() + "faq_sxln.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsALatestVersionWithMorePartsThanTheCurrentOne() {
        new BookStoreClient(app).login("xiaoming", "123456", null, 0);
        UserCentreActivity activity = open(null, null);
        ListView menu = (ListView) activity.findViewById(R.id.list_user_left);
        assertTrue(TestStore.await(() -> tagShown(menu, 3), 5000));
        // the store announces a patch release of the installed 1.0
        ((MainApplication) app).setSessionToken("1.0.1");
        clickRow(menu, 3);
        assertTrue(content(activity), content(activity).contains("最新版本：1.0.1"));
    }

    @Test
    public void feedbackShowsTheChatSendsAMessageAndRefreshes() {
        new BookStoreClient(app).login("xiaoming", "123456", null, 0);
        UserCentreActivity activity = open(null, null);
        clickRow((ListView) activity.findViewById(R.id.list_user_left), 2);
        ListView chat = (ListView) activity.findViewById(R.id.lv_feedback_chat);
        assertTrue(TestStore.await(() -> TestStore.texts(chat).contains("希望多一些英语绘本。"), 5000));
        assertTrue(TestStore.texts(chat).contains("谢谢您的建议，我们会陆续上架更多英语绘本。"));

        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("请增加恐龙主题的书");
        activity.findViewById(R.id.btn_feedback_send).performClick();
        assertTrue(TestStore.await(() -> TestStore.texts(chat).contains("请增加恐龙主题的书"), 5000));
        assertTrue(server.storeCalls().stream().anyMatch(c -> c.startsWith("bookstoreserver/addProposal")
                && c.contains("userid=1001")));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_feedback_content)).getText().toString());
    }
}
