/*
 * Hosts one account page at a time inside R.id.ll_login_fragment, chosen by an integer page id.
 * onCreateView picks the first page from the guest state, the allowRegister flag and the user's
 * name, and child pages later request other pages through a PageSwitchCallback that calls back
 * into switchPage. On tablets pages are added once and then hidden or shown with a slide-in
 * animation; on phones each switch replaces the current page and goes on the back stack. Listeners
 * given to setLoginListener and setAccountCallback reach the login page only when it is first
 * built, so set them before the view is created.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.utils.AppUtils;

public class LoginContainerFragment extends BaseFragment {

    private View rootView;
    public static final int PAGE_LOGIN_INFO = 0;
    public static final int PAGE_LOGIN = 1;
    public static final int PAGE_REGISTER = 2;
    public static final int PAGE_MODIFY_PWD = 3;
    public static final int PAGE_FORGET_PWD = 4;
    public static final int PAGE_AGREEMENT = 5;
    public static final int PAGE_INFO_HEADER = 6;
    public static final int PAGE_RESERVED = 7;
    public static final int PAGE_INFO_SEX = 8;
    public static final int PAGE_INFO_NICKNAME = 9;

    /**
     * -1 means no page is shown; it is reset before the first switch so the same-page check cannot
     * skip the initial page.
     */
    private int currentPage = -1;
    private FragmentManager fragmentManager;
    /**
     * Read only when the view is created, so it must be set before onCreateView to decide between
     * the register and login pages for a guest.
     */
    private boolean allowRegister;

    public void setAllowRegister(boolean allowRegister) {
        this.allowRegister = allowRegister;
    }

    /**
     * Notified each time the info page is switched to, whether it is new or reused.
     */
    public UserBaseFragment.CompleteListener headerListener;
    private UserBaseFragment.DoneListener accountCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_userinfo, null);
        showInitialPage();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void showInitialPage() { // login fragment just created
        currentPage = -1;
        // The manager must be set before switchPage, which uses it for every lookup and
        // transaction.
        fragmentManager = getFragmentManager();

        if (AppUtils.isGuest(context, user)) {
            if (allowRegister) {
                switchPage(PAGE_REGISTER, null, null);
            } else {
                switchPage(PAGE_LOGIN, null, null);
            }
        } else {
            // A signed-in user with a null or empty name is sent to the login page instead of the
            // info page.
            if (user.getName() != null && !"".equals(user.getName())) {
                switchPage(PAGE_LOGIN_INFO, null, null);
            } else {
                switchPage(PAGE_LOGIN, null, null);
            }
        }
    }

    /**
     * One callback shared by every child page, routing their page requests back to switchPage.
     */
    UserBaseFragment.FragmentSwitchListener pageListener = new PageSwitchCallback(this);
    private UserBaseFragment.IntentListener loginListener;

    @SuppressLint("NewApi")
    final void switchPage(int pageId, Bundle args, Fragment fgmtSrc) {
        // A request for the page already shown is ignored, so no duplicate transaction is made.
        if (currentPage == pageId) {
            return;
        }
        Fragment fragment = null;
        String tag = null;
        switch (pageId) {
            case PAGE_LOGIN_INFO:
                tag = "login_info";
                // Pages are looked up by tag so an instance the manager still holds is reused;
                // listeners are set only on a new instance, while a reused info page reloads its
                // user.
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new UserInfoFragment();
                    ((UserInfoFragment) fragment).setSwitchListener(pageListener);
                } else {
                    ((UserInfoFragment) fragment).reloadUser();
                }
                if (headerListener != null) {
                    headerListener.onComplete();
                }
                break;
            case PAGE_LOGIN:
                tag = "login_login";
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new LoginFragment();
                    ((LoginFragment) fragment).setSwitchListener(pageListener);
                    ((LoginFragment) fragment).setIntentListener(loginListener);
                    ((LoginFragment) fragment).setCallback(accountCallback);
                }

                break;
            case PAGE_REGISTER:
                tag = "login_regist";
                fragment = fragmentManager.findFragmentByTag(tag);
                // Args are applied only when the register page is first built; a reused page keeps
                // its earlier state.
                if (fragment == null) {
                    fragment = new RegistFragment();
                    ((RegistFragment) fragment).setSavedState(args);
                    ((RegistFragment) fragment).setSwitchListener(pageListener);
                }
                break;
            case PAGE_MODIFY_PWD:
                tag = "login_modifypwd";
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new UserPwdModifyFragment();
                    ((UserPwdModifyFragment) fragment).setSwitchListener(pageListener);
                }
                break;
            case PAGE_FORGET_PWD:
                tag = "login_forgetpwd";
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new ForgetPasswordFragment();
                    ((ForgetPasswordFragment) fragment).setSwitchListener(pageListener);
                }
                // With a source page given, mail mode is off when coming from the password-modify
                // page and on from any other; a null source leaves the mode as it was.
                if (fgmtSrc != null) {
                    if (fgmtSrc instanceof UserPwdModifyFragment) {
                        ((ForgetPasswordFragment) fragment).setMailMode(false);
                    } else {
                        ((ForgetPasswordFragment) fragment).setMailMode(true);
                    }
                }
                break;
            case PAGE_AGREEMENT:
                tag = "agreement";
                fragment = fragmentManager.findFragmentByTag(tag);
                // As with the register page, args reach the agreement page only at creation.
                if (fragment == null) {
                    fragment = new AgreementFragment();
                    ((AgreementFragment) fragment).setPageArgs(args);
                    ((AgreementFragment) fragment).setSwitchListener(pageListener);
                }
                break;
            case  PAGE_INFO_HEADER:
                tag = "login_info_header";
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new HeaderChooserFragment();
                    ((HeaderChooserFragment) fragment).setSwitchListener(pageListener);
                }
                break;
            case PAGE_INFO_SEX:
                tag = "login_info_sex";
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new GenderSelectFragment();
                    ((GenderSelectFragment) fragment).setSwitchListener(pageListener);
                }
                break;
            case PAGE_INFO_NICKNAME:
                tag  = "login_info_nickname";
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new NicknameFragment();
                    ((NicknameFragment) fragment).setSwitchListener(pageListener);
                }
                break;
            default:
                break;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();


        if (isTablet) {
            ft.setCustomAnimations(R.anim.push_left_in, 0);
        }
        if (isTablet) {
            // Tablet pages stay added: the source is hidden and the target added on first use,
            // shown afterwards.
            if (fgmtSrc != null) {
                ft.hide(fgmtSrc);
            }
            if (!fragment.isAdded()) {
                ft.add(R.id.ll_login_fragment, fragment, tag);
            } else {
                ft.show(fragment);
            }
        } else {
            // On phones the target replaces the current page, and the back stack entry lets Back
            // return to it.
            ft.replace(R.id.ll_login_fragment, fragment, tag);
            ft.addToBackStack(null);
        }

        // currentPage advances only when commit does not throw, e.g. when called after the state
        // is saved, so a failed switch can be requested again.
        try {
            ft.commit();
            currentPage = pageId;
        } catch (Exception e) {
        }
    }

    public void setHeaderListener(UserBaseFragment.CompleteListener listener) {
        this.headerListener = listener;
    }

    public void setLoginListener(UserBaseFragment.IntentListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setAccountCallback(UserBaseFragment.DoneListener callback) {
        accountCallback = callback;
    }
}
