/*
 * Hosts the personal centre: a left menu fragment and a content pane that shows login or user
 * info, settings, feedback or about-us. A bottom tab bar leads to the shelf and store activities.
 * onCreate calls restoreDownloads, which reads the launching intent, places the left fragment,
 * picks the first content pane and wires the tab bar. switchFragment is where the content pane is
 * swapped, and it tracks currentTab so tablets skip reselecting the pane already open. The
 * listener fields are built by field initializers, so they exist before onCreate hands them to
 * fragments.
 */
package com.neusoft.neuchild.sxln.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.fragment.FeedbackFragment;
import com.neusoft.neuchild.sxln.fragment.LoginContainerFragment;
import com.neusoft.neuchild.sxln.fragment.SettingFragment;
import com.neusoft.neuchild.sxln.fragment.UserBaseFragment.DoneListener;
import com.neusoft.neuchild.sxln.fragment.UserBaseFragment.FragmentSwitchListener;
import com.neusoft.neuchild.sxln.fragment.UserBaseFragment.IntentListener;
import com.neusoft.neuchild.sxln.fragment.UserCentreLeftFragment;
import com.neusoft.neuchild.sxln.fragment.aboutus.AboutUsHostFragment;
import com.neusoft.neuchild.sxln.utils.AppHelper;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 个人中心
 */
public class UserCentreActivity extends BaseActivity {
    /**
     * left tag
     */
    public static final String TAG_LEFT_FRAGMENT = "tag_left_fragment";
    /**
     * 当前是平板么？
     */
    private boolean isPad = false;
    /**
     * 前去登录
     */
    public static final String SWITCH_LOGIN_TAG = "SWITCH_BY_OTHER_METHOD_LOGIN";

    /**
     * Lets a fragment take over the back key; while one is set, dispatchKeyEvent calls it instead
     * of exiting the app.
     */
    public interface BackListener {
        void handleBack();
    }

    BackListener backListener;

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    boolean pendingSwitch = false;

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (com.neusoft.neuchild.sxln.utils.AppUtils.isTablet(this)) {
            // 全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_usercentre);
        com.neusoft.neuchild.sxln.utils.AppUtils.initActivity(this);
        // Reports app start to the push service before the fragments are built.
        PushAgent.getInstance(this).onAppStart();
        restoreDownloads();
        initBaseView(false);
    }


    /**
     * super is not called and nothing is written to the bundle, so fragment state is not saved
     * here. The panes are rebuilt through restoreDownloads when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    // 是否从注册进入
    private boolean fromRegister;
    Context context;

    private void restoreDownloads() {

        // The register extra decides whether the first login pane created may offer registration;
        // switchFragment consumes it.
        fromRegister = getIntent().getBooleanExtra("register", false);

        context = this;
        fragmentManager = getFragmentManager();
        // 取消当前选中tab
        currentTab = -1;
        isPad = com.neusoft.neuchild.sxln.utils.AppUtils.isTablet(this);

        replaceLeftFragment();
        // Picks the initial pane. Type "setting" opens settings (1) on both device kinds.
        // Otherwise tablets open the login pane (0), while phones open it only when a register or
        // login extra is set and else leave the content pane empty.
        if(isPad) {
            if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("setting")){
                switchFragment(1, null);
            } else {
                switchFragment(0, null);
            }
        } else {
            if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("setting")){
                switchFragment(1, null);
            }else if (getIntent().getBooleanExtra("register", false) || getIntent().getBooleanExtra("login", false)) {
                switchFragment(0, null);
            }
        }

        bindBottomButtons();

    }

    /**
     * 清除tab栏的选中状态
     */
    private void clearBottomSelection() {
        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        // Stops at the first selected child, relying on at most one tab being selected at a time.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (tabLayout.getChildAt(i).isSelected()) {
                tabLayout.getChildAt(i).setSelected(false);
                break;
            }
        }
    }

    /**
     * bottom menu handling
     */
    private void bindBottomButtons() {
        ImageView btn_shelf = (ImageView) findViewById(R.id.btn_shelf);
        ImageView btn_stroe = (ImageView) findViewById(R.id.btn_stroe);
        ImageView btn_found = (ImageView) findViewById(R.id.btn_purchase);
        final ImageView btn_login = (ImageView) findViewById(R.id.btn_login);
        // The login tab is marked as current because this screen is the personal centre.
        btn_login.setSelected(true);

        btn_shelf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_login.setSelected(false);
                v.setSelected(true);
                // On a tablet the shelf tab only finishes this activity. On a phone it starts the
                // shelf with isFirstStart false and keeps this activity open.
                if (isPad) {
                    finish();
                } else {
                    Intent it = new Intent(getApplicationContext(),
                            BookShelfAndCloudActivity.class);
                    it.putExtra("isFirstStart", false);
                    startActivity(it);
                }
            }
        });
        btn_stroe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_login.setSelected(false);
                v.setSelected(true);
                Intent intent = null;
                // Both branches open the store and then finish. Tablets pass fromUserCenter and
                // recommend, while phones pass firstlaunch false.
                if (isPad) {
                    intent = new Intent(getApplicationContext(),
                            BookStoreMainActivity.class);
                    intent.putExtra("fromUserCenter", true);
                    intent.putExtra("recommend", true);
                } else {
                    intent = new Intent(getApplicationContext(),
                            BookStoreMainActivity.class);
                    intent.putExtra("firstlaunch", false);
                }
                startActivity(intent);
                finish();
            }

        });
        // The purchase tab also opens the store, marked only with fromUserCenter.
        btn_found.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_login.setSelected(false);
                v.setSelected(true);
                Intent intent = new Intent(getApplicationContext(),
                        BookStoreMainActivity.class);
                intent.putExtra("fromUserCenter", true);
                startActivity(intent);
                finish();
            }
        });

        if (!com.neusoft.neuchild.sxln.utils.AppUtils.isTablet(getApplicationContext())) {
            int height = 146;
            // Scales the phone tab bar to a 146:1128 height-to-width ratio. Multiplying before
            // dividing matters, since 146 / 1128 alone is 0 in integer math. Example: a width of
            // 1080 gives 1080 * 146 / 1128 = 139.
            int bottomHeight = com.neusoft.neuchild.sxln.utils.AppUtils.getScreenWidth() * height / 1128;
            LinearLayout bottom = (LinearLayout) findViewById(R.id.ll_bottom_btn);
            ViewGroup.LayoutParams params = bottom.getLayoutParams();
            params.width = com.neusoft.neuchild.sxln.utils.AppUtils.getScreenWidth();
            params.height = bottomHeight;

        }
    }

    @Override
    public void hideKeyboard(View v) {
        // 强制隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing flag 0 hides the soft keyboard for the window that holds v, with no extra
        // conditions.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 左侧按钮fragment回调
     */
    FragmentSwitchListener leftFragmentListener = new UserCentreFragmentListener(this);


    /**
     * 初始设置左侧Fragment
     */
    final void replaceLeftFragment() {
        // Reuses a left fragment found by its tag; only a newly created one is given the callback.
        // Tablets get a slide-in animation.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        UserCentreLeftFragment leftContent = (UserCentreLeftFragment) fragmentManager
                .findFragmentByTag(TAG_LEFT_FRAGMENT);
        if (leftContent == null) {
            leftContent = new UserCentreLeftFragment();
            leftContent.setCallback(leftFragmentListener);
        }
        if (isPad) {
            ft.setCustomAnimations(R.anim.fragment_slide_right_enter, 0);
        }

        ft.replace(R.id.ll_left_fragment, leftContent, TAG_LEFT_FRAGMENT);
        ft.commit();
    }

    /**
     * 当前tab编号
     */
    private int currentTab = -1;

    /**
     * After a successful user-info change on a tablet, the content pane moves to settings.
     */
    private IntentListener userInfoChangeListener = new IntentListener() {
        @Override
        public void onIntentResult(Intent data) {
            boolean result = data.getBooleanExtra("success", false);
            if (result && isPad) {
                switchFragment(1, null);
            }
        }

    };

    /**
     * 账号回调
     */
    private DoneListener loginFragmentListener = new UserCentreLogoutListener(this);

    /**
     * Fragment切换
     */
    @SuppressLint("NewApi")
    void switchFragment(int menu, Fragment source) {
        // On tablets, choosing the tab already shown does nothing; on phones every call goes
        // ahead.
        if (!isPad || currentTab != menu) {
            // 进行fragment的切换
            String tag = null;
            Fragment fragment = null;
            switch (menu) {
                case 0:
                    tag = "usercentre_userinfo";
                    fragment = fragmentManager.findFragmentByTag(tag);

                    // A new login pane gets the header, login and account listeners plus the
                    // register permission. fromRegister is then cleared, so login panes created
                    // later do not allow registration.
                    if (fragment == null) {
                        fragment = new LoginContainerFragment();
                        ((LoginContainerFragment) fragment)
                                .setHeaderListener(userInfoLogoutListener);
                        ((LoginContainerFragment) fragment)
                                .setAllowRegister(fromRegister);
                        ((LoginContainerFragment) fragment)
                                .setLoginListener(userInfoChangeListener);
                        ((LoginContainerFragment) fragment)
                                .setAccountCallback(loginFragmentListener);
                        fromRegister = false;
                    } else {

                        // An existing login pane is shown again on a tablet. On a phone the call
                        // returns without any transaction.
                        if (isPad) {
                            break;
                        }
                        return;
                    }
                    break;
                case 1:
                    tag = "usercentre_setting";
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new SettingFragment();

                    }
                    break;
                case 2:
                    tag = "usercentre_feedback";
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new FeedbackFragment();
                    }
                    break;
                // Any index other than 0 to 2 falls through to the about-us pane.
                default:
                case 3:

                    tag = "usercentre_aboutus";
                    fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new AboutUsHostFragment();
                    }
                    break;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isPad) {
                transaction.setCustomAnimations(
                        R.anim.push_left_in,
                        0);
            }
            transaction.replace(R.id.ll_fragment, fragment, tag);
            // Only phones add the swap to the back stack; on tablets the pane is replaced without
            // history.
            if (!isPad) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
            // Recorded after the commit so the tablet duplicate check in the next call compares
            // against this pane.
            currentTab = menu;
        }
    }

    // 用户信息头部回调
    com.neusoft.neuchild.sxln.fragment.UserBaseFragment.CompleteListener userInfoLogoutListener = new UserCentreFragmentCallback(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event acts, so one press triggers a single handleBack or exit. Key-up
        // and all other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backListener != null) {
                backListener.handleBack();
            } else {
                AppHelper.exitApp(this);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onResume(){
        // 父类Resume调用
        super.onResume();
        com.neusoft.neuchild.sxln.utils.DialogUtils.setCurrentActivity(com.neusoft.neuchild.sxln.activity.UserCentreActivity.this);
        MobclickAgent.onResume(this);
        // The store badge shows when any of the four store flags is set; the login and discovery
        // badges each follow a single flag.
        if(AppUtils.hasStoreRedPoint(this) || AppUtils.isRedPointShown(this, "red_point_hot") ||
                AppUtils.isRedPointShown(this, "red_point_free") ||
                AppUtils.isRedPointShown(this, "red_point_content"))
        {
            setViewVisibility(R.id.img_store_point, View.VISIBLE);
        }
        else
        {
            setViewVisibility(R.id.img_store_point, View.INVISIBLE);
        }
        if(AppUtils.hasLoginRedPoint(this))
        {
            setViewVisibility(R.id.img_login_point, View.VISIBLE);
        }
        else
        {
            setViewVisibility(R.id.img_login_point, View.INVISIBLE);
        }
        if(AppUtils.isRedPointShown(this, "red_point_discovery"))
        {
            setViewVisibility(R.id.img_discovery_point, View.VISIBLE);
        }
        else
        {
            setViewVisibility(R.id.img_discovery_point, View.INVISIBLE);
        }

    }


    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        // Sync runs while the screen is visible and is stopped again in onStop.
        super.onStart();
        ((MainApplication) getApplication()).startSync();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((MainApplication) getApplication()).stopSync();
    }

}
