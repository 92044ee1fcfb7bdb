/*
 * Hosts the about-us pages in R.id.ll_login_fragment and switches between the home page and the
 * FAQ page. Each page it creates gets a PageSwitcherForwarder, which calls back into switchPage,
 * so child pages change pages without running transactions themselves. cur_page records the page
 * on screen so a repeated request is ignored. On tablets pages are added once and then hidden or
 * shown; on phones each switch replaces the container and is pushed onto the back stack.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.fragment.BaseFragment;

public class AboutUsHostFragment extends BaseFragment {

    public static final int PAGE_HOME = 0;
    public static final int PAGE_FAQ = 1;

    /**
     * -1 means no page has been shown; switchPage acts only when the target differs from this
     * value.
     */
    private int cur_page = -1;
    private View rootView;
    private FragmentManager fragmentManager;
    PageSwitcher pageSwitcher;

    public AboutUsHostFragment() {
        pageSwitcher = new PageSwitcherForwarder(this);
    }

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

    private void showInitialPage() {
        // Reset so a newly created view always gets the home page, even if cur_page still holds
        // PAGE_HOME from an earlier view.
        cur_page = -1;
        fragmentManager = getFragmentManager();
        this.switchPage(PAGE_HOME, null, null);
    }

    /**
     * An existing page is looked up by tag before a new one is made, so a page already in the
     * manager is reused; only new pages receive pageSwitcher. The targetPageTag argument is not
     * used, because the tag is derived from the page id.
     */
    @SuppressLint("NewApi")
    final void switchPage(int targetPageId, String targetPageTag, Fragment sender) {
        if (cur_page == targetPageId) {
            return;
        }

        String tag = null;
        Fragment targetPage = null;
        switch (targetPageId) {
            // init target fragment
            case AboutUsHostFragment.PAGE_HOME:
                tag = "aboutus_home";
                targetPage = fragmentManager.findFragmentByTag(tag);
                if (targetPage == null) {
                    targetPage = new AboutUsHomeFragment();
                    ((AboutUsHomeFragment) targetPage).setPageSwitcher(pageSwitcher);
                }
                break;
            case AboutUsHostFragment.PAGE_FAQ:
                tag = "aboutus_faq";
                targetPage = fragmentManager.findFragmentByTag(tag);
                if (targetPage == null) {
                    targetPage = new FaqFragment();
                    ((FaqFragment) targetPage).setPageSwitcher(pageSwitcher);
                }
                break;
            default:
                break;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tablets slide the new page in from the left, with no exit animation.
        if (isTablet) {
            transaction.setCustomAnimations(R.anim.push_left_in, 0);

        }
        if (isTablet) {
            // On tablets the sender is hidden rather than removed, so the same instance and its
            // view come back when it is shown again; the target is added only on its first visit.
            if (sender != null) transaction.hide(sender);
            if (!targetPage.isAdded()) {
                transaction.add(R.id.ll_login_fragment, targetPage, tag);
            } else {
                transaction.show(targetPage);
            }
        } else {
            // On phones each switch is pushed onto the back stack, so the back key returns to the
            // previous page and AboutUsHomeFragment.dismiss pops all of these entries at once.
            transaction.replace(R.id.ll_login_fragment, targetPage, tag);
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Updated once the commit is queued; the commit itself runs later on the main thread.
        cur_page = targetPageId;
    }

    /**
     * PageSwitcher provides an interface for child fragments to switch to
     * other child fragments
     */
    public interface PageSwitcher {

        /**
         * Switches to specified target fragment
         *
         * @param targetPageId id of target fragment
         * @param tag          not used by the host when switching
         * @param sender       fragment that is hidden when switching on tablets
         */
        void switchTo(int targetPageId, String tag, Fragment sender);
    }
}
