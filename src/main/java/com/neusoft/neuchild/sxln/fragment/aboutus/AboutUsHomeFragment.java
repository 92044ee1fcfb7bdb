/*
 * Builds the about-us home page: a list whose header shows the installed version and a latest
 * version, followed by one FAQ row. onCreateView inflates the layout, then runs initHeader before
 * setupList, because initHeader is what finds listView. The latest version is read from
 * MainApplication.getSessionToken and compared with isUpToDate, which the row factory
 * HomeListAdapter also calls to decide whether to show the update icon. The back key (phones only)
 * and the back button both reach dismiss, and tapping the FAQ row asks pageSwitcher to show the
 * FAQ page.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import android.app.Application;
import android.app.FragmentManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.MainApplication;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.fragment.BaseFragment;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutUsHomeFragment extends BaseFragment {

    private View rootView;
    private ListView listView;
    private View headerView;
    private TextView currentVersionText;
    private TextView latestVersionText;
    /**
     * Shown as the current version when the package lookup in initHeader fails; otherwise it is
     * replaced by the installed versionName.
     */
    private String currentVersion = "3.0.0";
    /**
     * Null when the application returns no value; every caller checks for null before calling
     * isUpToDate, whose split would fail on null.
     */
    String latestVersion;
    private ImageButton backButton;
    private LoopListAdapter<String> adapter;
    List<String> items;
    /**
     * Set by the host right after construction and read by HomeItemClickListener when the FAQ row
     * is tapped.
     */
    AboutUsHostFragment.PageSwitcher pageSwitcher;
    private UserCentreActivity.BackListener loginCallback;
    LoopListAdapter.ViewFactory itemViewProvider;

    public AboutUsHomeFragment() {
        loginCallback = new HomeLoginCallback(this);
        itemViewProvider = new HomeListAdapter(this);
    }

    public void setPageSwitcher(AboutUsHostFragment.PageSwitcher pageSwitcher) {
        this.pageSwitcher = pageSwitcher;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater
                .inflate(R.layout.fragment_view_aboutus_first_page, null);
        // On phones the activity's back key is routed to this page's dismiss; tablets keep
        // whatever listener the activity already has.
        if (!AppUtils.isTablet(context)) {
            ((UserCentreActivity) this.getActivity()).setBackListener(loginCallback);
        }
        initHeader();
        setupList();
        return rootView;
    }

    private void setupList() {

        // HomeListAdapter reads items by adapter position, so the list must be filled before
        // setAdapter below draws the first row.
        items = new ArrayList<String>();
        items.add(this.getResources().getString(R.string.faq));

        adapter = new LoopListAdapter<String>(items);
        adapter.setItemsEnabled(true);
        adapter.setViewFactory(itemViewProvider);
        listView.setAdapter(adapter);

        backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
        // Tablets hide the back button; the click listener is still attached below.
        if (AppUtils.isTablet(context)) {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new HomeBackClickListener(this));
        listView.setOnItemClickListener(new HomeItemClickListener(this));

    }

    private void initHeader() {
        listView = (ListView) this.rootView.findViewById(R.id.list_aboutus);
        headerView = View.inflate(context, R.layout.aboutus_header_layout, null);
        currentVersionText = (TextView) headerView.findViewById(R.id.current_version);
        latestVersionText = (TextView) headerView.findViewById(R.id.latest_version);
        // If the package is not found, the stack trace is printed and currentVersion keeps its
        // default.
        try {
            PackageManager manager = this.context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersionText.setText(this.getResources().getString(R.string.current_version, currentVersion));
        Application mainApp = getActivity().getApplication();
        latestVersion = ((MainApplication) mainApp).getSessionToken();
        // The null check runs first so isUpToDate never sees a null latestVersion; a missing or
        // not-newer value shows the current version as latest, e.g. current "3.0.0" with latest
        // "3.1" shows "3.1", with latest "2.9" shows "3.0.0".
        if (latestVersion == null || isUpToDate()) {
            latestVersionText.setText(this.getResources().getString(R.string.latest_version, currentVersion));
        } else {
            latestVersionText.setText(this.getResources().getString(R.string.latest_version, latestVersion));
        }
        DialogUtils.styleText(currentVersionText);
        DialogUtils.styleText(latestVersionText);
        // The header is added before setupList calls setAdapter and takes list position 0, so the
        // FAQ row is position 1 in click callbacks but position 0 in the adapter.
        listView.addHeaderView(headerView);
    }

    /**
     * Compares dot-separated numeric parts, in order, over the length of latestVersion. The first
     * differing part decides, and all parts equal counts as up to date. Both strings must hold
     * integer parts; a part that currentVersion lacks counts as 0. Examples: "3.0.0" against "3.1"
     * gives false (0 < 1); "3.2.0" against "3.1.9" gives true (2 > 1); "1.0" against "1.0.1"
     * gives false.
     */
    final boolean isUpToDate() {
        String[] cur = currentVersion.split("\\.");
        String[] lat = latestVersion.split("\\.");
        boolean result = true;
        for (int i = 0; i < lat.length; i++) {
            int part = (i < cur.length) ? Integer.valueOf(cur[i]) : 0;
            if (part < Integer.valueOf(lat[i])) {
                result = false;
                break;
            } else if (part > Integer.valueOf(lat[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Child views of one row, stored in the row's tag by HomeListAdapter so a recycled row skips
     * findViewById.
     */
    final class ItemViewHolder {
        TextView titleView;
        ImageView updateIcon;
    }

    /**
     * Pops every entry of the activity's fragment back stack (null name with
     * POP_BACK_STACK_INCLUSIVE), then unregisters the back listener so later back presses no
     * longer reach this page.
     */
    void dismiss(boolean isFromButtonClick) {
        this.getActivity().getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((UserCentreActivity) this.getActivity()).setBackListener(null);
    }
}
