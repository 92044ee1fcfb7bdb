/*
 * Robolectric tests that drive the user centre's account pages against a stub store server, which
 * is started before each test. Each test opens a page through the shared open helper, types into
 * its fields and clicks its buttons, then checks three things: the latest toast, the user that
 * UserDao holds as current, and the request lines the stub server logged. Waits go through
 * TestStore.await with a time limit, because the requests finish off the main thread. Tests that
 * change an account first register a fresh one, so they never alter the shared fixture users.
 */
package com.neusoft.neuchild.sxln.fragment;

import static com.neusoft.neuchild.sxln.activity.UserCentreJobsTest.content;
import static com.neusoft.neuchild.sxln.activity.UserCentreJobsTest.open;
import static com.neusoft.neuchild.sxln.activity.UserCentreJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.activity.UserCentreJobsTest;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** Log in, register, forgotten and changed password, user info. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StoreServer server;
    private UserCentreActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh server handle per test; called reads its storeCalls, so each check sees the
        // requests this server has logged.
        server = TestStore.start();
    }

    /** A new account on the store, so tests that change an account change their own. */
    private String account() {
        // The modulo keeps at most eight digits, e.g. a nanoTime of 123456789012 gives
        // "kid56789012", so repeated runs rarely hit an existing name.
        String name = "kid" + System.nanoTime() % 100000000L;
        // Registers straight through the client with password secret1 and a matching example.com
        // email, so later logins use those values.
        new BookStoreClient(app).register(name, "secret1", name + "@example.com", null, 0);
        return name;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // The condition never holds, so this only waits out the 50 limit, giving the click's work
        // time to run before the next step.
        TestStore.await(() -> false, 50);
    }

    private boolean toastIs(String text) {
        // The null check comes first because toast() reads the latest toast, which is absent until
        // one has been shown.
        return ShadowToast.getLatestToast() != null && text.equals(toast());
    }

    private User current() {
        return new UserDao(app).getCurrentUser();
    }

    /**
     * A call matches when it starts with the endpoint plus a space and contains every param as a
     * substring. With no params, only the endpoint has to match.
     */
    private boolean called(String endpoint, String... params) {
        return server.storeCalls().stream().anyMatch(c -> {
            boolean all = c.startsWith(endpoint + " ");
            for (String p : params) {
                all &= c.contains(p);
            }
            return all;
        });
    }

    @Test
    public void logInSavesTheUserCarriesTheGuestsProfileAndReturnsToTheMenu() {
        String name = account();
        // The visitor's gender and age are saved before login, so the test can see them carried
        // over to the account and posted to the server.
        User guest = current();
        guest.setUser_gender("2");
        guest.setUser_ages("6");
        new UserDao(app).saveUser(guest);
        activity = open("login", true);
        assertTrue(content(activity), content(activity).contains("登录"));

        type(R.id.et_login_name, name);
        type(R.id.et_login_psw, "secret1");
        click(R.id.btn_todo_login);
        // Content equal to "[]" means the login page has been closed and the menu is showing
        // again.
        assertTrue(TestStore.await(() -> name.equals(current().getName()) && "6".equals(current().getUser_ages())
                && content(activity).equals("[]"), 5000));
        int id = current().getUserId();
        assertEquals("2", current().getUser_gender());
        // The age travels as the birthday parameter.
        assertTrue(called("userserver/set_user_info", "user_id=" + id, "gender=2", "birthday=6"));
        // The left panel shows the id after "ID: 131", e.g. user 1001 appears as "ID: 1311001".
        assertTrue(TestStore.await(() -> TestStore.texts(activity.findViewById(R.id.ll_left_fragment))
                .contains("ID: 131" + id), 2000));
    }

    @Test
    public void logInChecksTheNameAndShowsTheServersError() {
        activity = open("login", true);
        type(R.id.et_login_psw, "123456");
        click(R.id.btn_todo_login);
        assertTrue(toastIs(app.getString(R.string.please_input_name)));
        // A failed check also clears the password field.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_login_psw)).getText().toString());

        // Advances the main looper one second before the second attempt, so its toast is checked
        // apart from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(R.id.et_login_name, "xiaoming");
        type(R.id.et_login_psw, "654321");
        click(R.id.btn_todo_login);
        assertTrue(TestStore.await(() -> toastIs("密码错误"), 5000));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_login_psw)).getText().toString());
        // A rejected login leaves the visitor as the current user.
        assertEquals(app.getString(R.string.vister), current().getName());
        assertTrue(content(activity).contains("登录"));
    }

    @Test
    public void registerSendsTheCodeCountsDownAndLogsIn() {
        // Builds an 11-digit mobile, zero-padded, e.g. a remainder of 4567 gives "13900004567".
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        activity = open("register", true);
        type(R.id.et_regist_name, mobile);
        type(R.id.et_regist_psw, "secret1");
        click(R.id.btn_checkcode);
        assertTrue(TestStore.await(() -> toastIs("验证码发送成功，请注意查收手机短信！"), 5000));
        // As a visitor, a new number is sent to signup; a signed-in user goes through userRegister
        // instead, as a later test shows.
        assertTrue(called("userserver/signup", "username=" + mobile));
        TextView codeButton = (TextView) activity.findViewById(R.id.btn_checkcode);
        // The countdown reads 60 or 59 depending on whether a tick has already run.
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("(60|59)秒"));
        assertFalse(codeButton.isClickable());
        // After 61 seconds of looper time the countdown has ended and the button offers a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", codeButton.getText().toString());

        // The stub server hands back the code it sent to this mobile.
        type(R.id.et_checkcode, server.smsCode(mobile));
        click(R.id.btn_regist);
        assertTrue(TestStore.await(() -> mobile.equals(current().getName()) && content(activity).contains("账号"), 5000));
        assertTrue(called("userserver/validate_mobile", "mobile=" + mobile));
    }

    @Test
    public void aSignedInUserRegistersAnotherAccountFromTheLoginPage() {
        new BookStoreClient(app).login("lele", "abc123", null, 0);
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        activity = open("login", true);
        click(R.id.btn_change_user);
        click(R.id.btn_goto_register);
        assertTrue(content(activity).contains("注册"));
        type(R.id.et_regist_name, mobile);
        type(R.id.et_regist_psw, "secret1");
        click(R.id.btn_checkcode);
        assertTrue(TestStore.await(() -> toastIs("验证码发送成功，请注意查收手机短信！"), 5000));
        assertTrue(called("userserver/userRegister", "username=" + mobile));
    }

    @Test
    public void registerChecksNumberPasswordAgreementAndCode() {
        activity = open("register", true);
        // Ten digits are rejected locally with no request; "short" then fails the password rule.
        type(R.id.et_regist_name, "1390000000");
        type(R.id.et_regist_psw, "secret1");
        click(R.id.btn_checkcode);
        assertTrue(toastIs(app.getString(R.string.user_phone_illegal)));
        type(R.id.et_regist_name, "13900000009");
        type(R.id.et_regist_psw, "short");
        click(R.id.btn_checkcode);
        assertTrue(toastIs(app.getString(R.string.user_psw_be_illegal)));

        type(R.id.et_regist_psw, "secret1");
        // A wrong code is rejected by the server, and the visitor stays current.
        type(R.id.et_checkcode, "000000");
        click(R.id.btn_regist);
        assertTrue(TestStore.await(() -> toastIs("验证码错误"), 5000));
        assertEquals(app.getString(R.string.vister), current().getName());

        type(R.id.et_regist_psw, "secret1");
        ((CheckBox) activity.findViewById(R.id.register_agreement_check)).setChecked(false);
        assertFalse(activity.findViewById(R.id.btn_regist).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_checkcode).isEnabled());
    }

    @Test
    public void agreementOpensFromTheFormAndReturnsToIt() {
        activity = open("register", true);
        type(R.id.et_regist_name, "13900000009");
        type(R.id.et_regist_psw, "secret1");
        click(R.id.register_agreement_text);
        assertTrue(content(activity).contains("用户协议"));
        android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.agreeWebview);
        // The agreement page loads from the server's downloads URL.
        assertEquals(server.downloadsUrl() + "user_agreement7.html", shadowOf(web).getLastLoadedUrl());

        // Going back keeps the typed number, password and ticked agreement.
        click(R.id.btn_back_login);
        assertEquals("13900000009", ((EditText) activity.findViewById(R.id.et_regist_name)).getText().toString());
        assertEquals("secret1", ((EditText) activity.findViewById(R.id.et_regist_psw)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.register_agreement_check)).isChecked());
    }

    @Test
    public void aKnownNumberGetsItsCodeBySmsAndLogsIn() {
        // Logging in and then out leaves the account known on the device while the visitor is
        // current.
        new BookStoreClient(app).login("xiaoming", "123456", null, 0);
        new UserDao(app).logout();
        activity = open("register", true);
        type(R.id.et_regist_name, "13800000001");
        type(R.id.et_regist_psw, "123456");
        click(R.id.btn_checkcode);
        assertTrue(TestStore.await(() -> toastIs("验证码发送成功，请注意查收手机短信！"), 5000));
        // A known number gets a validation SMS tied to its user id instead of a signup.
        assertTrue(called("userserver/send_validation_sms", "user=1001", "mobile=13800000001"));

        type(R.id.et_checkcode, server.smsCode("13800000001"));
        click(R.id.btn_regist);
        assertTrue(TestStore.await(() -> "xiaoming".equals(current().getName()) && content(activity).contains("小明"), 5000));
    }

    @Test
    public void forgottenPasswordIsRequestedFromTheLoginPage() {
        activity = open("login", true);
        click(R.id.tv_find_pwd);
        assertTrue(content(activity).contains("找回密码"));
        // The mixed-case email is sent in lower case.
        type(R.id.et_find_psw, "Lele@Example.com");
        click(R.id.btn_retrieve_pwd);
        assertTrue(TestStore.await(() -> toastIs(app.getString(R.string.str_retrieve_pwd_success)), 5000));
        assertTrue(called("userserver/retrievePwd", "username=lele@example.com"));
        assertTrue(content(activity).contains("忘记密码？"));
    }

    @Test
    public void forgottenPasswordChecksTheAccount() {
        activity = open("login", true);
        click(R.id.tv_find_pwd);
        type(R.id.et_find_psw, "not an account");
        click(R.id.btn_retrieve_pwd);
        // An input that is not an account is rejected before any request, so no wait is needed.
        assertTrue(toastIs(app.getString(R.string.user_account_illegal)));
        type(R.id.et_find_psw, "nobody@example.com");
        click(R.id.btn_retrieve_pwd);
        assertTrue(TestStore.await(() -> toastIs(app.getString(R.string.str_retrieve_pwd_fail)), 5000));
    }

    @Test
    public void changePasswordPostsItAndKeepsItLocally() {
        String name = account();
        new BookStoreClient(app).login(name, "secret1", null, 0);
        activity = open("login", true);
        click(R.id.btn_modifypwd);
        assertTrue(content(activity).contains("修改密码"));
        type(R.id.et_oldpwd, "wrong1");
        type(R.id.et_newpwd, "secret2");
        click(R.id.btn_pwd_submit);
        // A wrong old password gives the error toast and leaves the account unchanged.
        assertTrue(TestStore.await(() -> toastIs(app.getString(R.string.setting_detail_toast_reset_password_error)), 5000));

        type(R.id.et_oldpwd, "secret1");
        type(R.id.et_newpwd, "secret2");
        click(R.id.btn_pwd_submit);
        assertTrue(TestStore.await(() -> toastIs(app.getString(R.string.setting_detail_toast_reset_password_success)), 5000));
        // The new password is kept locally in plain form, while set_user_info receives the encoded
        // form.
        assertEquals("secret2", current().getPassword());
        assertTrue(called("userserver/modifyPwd", "username=" + name, "oldpwd=secret1", "newpwd=secret2"));
        assertTrue(called("userserver/set_user_info", "password=" + AppUtils.encodePassword("secret2")));
        assertTrue(content(activity).contains("账号"));
        // Status "0" from a login with the new password confirms the server took it.
        assertEquals("0", new BookStoreClient(app).login(name, "secret2", null, 0).getStatuscode());
    }

    @Test
    public void userInfoSetsAvatarGenderAndNickname() {
        String name = account();
        new BookStoreClient(app).login(name, "secret1", null, 0);
        int id = current().getUserId();
        activity = open("login", true);
        // "未选" is shown while the account has no gender set.
        assertTrue(TestStore.await(() -> content(activity).contains(name) && content(activity).contains("未选"), 5000));

        click(R.id.ll_header);
        LinearLayout grid = (LinearLayout) activity.findViewById(R.id.ll_header);
        // Twelve avatar choices: cells per row, taken from the first row, times the number of
        // rows.
        assertEquals(12, ((LinearLayout) grid.getChildAt(0)).getChildCount() * grid.getChildCount());
        ((LinearLayout) grid.getChildAt(1)).getChildAt(0).performClick();
        click(R.id.btn_finish);
        assertTrue(TestStore.await(() -> "xingzuo_5".equals(current().getUser_ico()), 5000));
        assertTrue(called("userserver/set_user_info", "user_id=" + id, "ico=xingzuo_5"));
        ImageView avatar = (ImageView) activity.findViewById(R.id.img_header);
        assertEquals(R.drawable.img_header_icon_5, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        click(R.id.ll_sex);
        click(R.id.btn_gril);
        click(R.id.btn_finish);
        assertTrue(TestStore.await(() -> "2".equals(current().getUser_gender()) && content(activity).contains("女孩"), 5000));
        assertTrue(called("userserver/set_user_info", "user_id=" + id, "gender=2"));

        click(R.id.ll_nickname);
        type(R.id.et_nickname, "乐乐");
        click(R.id.btn_finish);
        assertTrue(TestStore.await(() -> "乐乐".equals(current().getUser_truename()) && content(activity).contains("乐乐"), 5000));
        // The nickname is sent URL-encoded as UTF-8.
        assertTrue(called("userserver/set_user_info", "user_id=" + id, "truename=%E4%B9%90%E4%B9%90"));

        click(R.id.btn_back_login);
        assertTrue(TestStore.await(() -> TestStore.texts(activity.findViewById(R.id.ll_left_fragment)).contains("乐乐"), 2000));
    }

    @Test
    public void nicknameIsHeldToFifteenCharacters() {
        new BookStoreClient(app).login("lele", "abc123", null, 0);
        activity = open("login", true);
        click(R.id.ll_nickname);
        EditText input = (EditText) activity.findViewById(R.id.et_nickname);
        // Sixteen characters are inserted one at a time at the cursor, so the fifteen-character
        // cap drops the last and shows the limit toast.
        for (char c : "一二三四五六七八九十一二三四五六".toCharArray()) {
            input.getText().insert(input.getSelectionStart(), String.valueOf(c));
        }
        assertEquals(15, ((EditText) activity.findViewById(R.id.et_nickname)).getText().length());
        assertEquals("你输入的字数已经超过了限制！", toast());
    }

    @Test
    public void switchUserAndLogOutBackToTheVisitor() {
        new BookStoreClient(app).login("lele", "abc123", null, 0);
        activity = open("login", true);
        click(R.id.btn_change_user);
        assertTrue(content(activity).contains("切换账号"));
        type(R.id.et_login_name, "xiaoming");
        type(R.id.et_login_psw, "123456");
        click(R.id.btn_todo_login);
        assertTrue(TestStore.await(() -> "xiaoming".equals(current().getName()) && content(activity).equals("[]"), 5000));
        // the account's own profile stays
        assertEquals("1 2010-05-01", current().getUser_gender() + " " + current().getUser_ages());

        // Renaming the stored user to an account the server does not know makes reopening ask for
        // a new login and fall back to the visitor.
        User gone = current();
        gone.setName("nobody");
        new UserDao(app).saveUser(gone);
        activity = open("login", true);
        assertTrue(TestStore.await(() -> toastIs(app.getString(R.string.relogin)), 5000));
        assertEquals(app.getString(R.string.vister), current().getName());
        assertTrue(TestStore.await(() -> content(activity).contains("登录"), 2000));
    }
}
