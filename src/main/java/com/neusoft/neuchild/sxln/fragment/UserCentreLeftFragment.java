/*
 * Shows the left-hand user-centre menu: a ListView whose header shows the user's avatar, ID and
 * nickname, followed by three menu rows. onCreateView builds the models, then the list and its
 * header, then starts a new-state check for users who are not guests. The listener and
 * view-provider classes in this package read and write the package-private fields directly, so
 * selectedIndex, currentIndex, menuItems and adapter are shared state. While the fragment is
 * resumed, a RefreshHeadImg broadcast reloads the current user and redraws the header.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.data.UserCenterLeftModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class UserCentreLeftFragment extends BaseFragment {

    private View rootView;

    private ListView listView;

    /**
     * initMenuItems clears and refills this list; its indices match menuIcons and the positions
     * LeftMenuViewProvider receives.
     */
    List<UserCenterLeftModel> menuItems = new ArrayList<>();
    View headerView;

    ImageButton avatarButton;
    private TextView userIdText;

    TextView nicknameText;

    LoopListAdapter<UserCenterLeftModel> adapter;

    /**
     * Holds one icon per menuItems entry at the same index; a menu item added without an icon here
     * would index past this array in createView.
     */
    int[] menuIcons = new int[] {R.drawable.img_setting_icon, R.drawable.img_feedback_icon, R.drawable.about_us};

    /**
     * Both click listeners write selectedIndex (1 for the header, the list position for a row);
     * currentIndex stays -1 until a click passes it to switchFragment.
     */
    int selectedIndex = 1;
    int currentIndex = -1;
    AdapterView.OnItemClickListener itemClickListener = new LeftMenuItemClickListener(this);
    LoopListAdapter.ViewFactory viewProvider = new LeftMenuViewProvider(this);
    private ViewGroup headerLayout;
    private BroadcastReceiver headImgReceiver = new HeadImgReceiver(this);

    public UserBaseFragment.FragmentSwitchListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_view_left, null);

        // The order matters: initListView builds the adapter over menuItems and calls initHeader,
        // which reads user, and loadUserInfo starts a thread that later uses adapter.
        initMenuItems();
        initListView();
        loadUserInfo();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initMenuItems() {
        menuItems.clear();

        UserCenterLeftModel userCenterFeedback = new UserCenterLeftModel(false, "  " + context.getResources().getString(R.string.str_usercenter_feedback_set));
        UserCenterLeftModel userCenterFeedback2 = new UserCenterLeftModel(false, "  " + context.getResources().getString(R.string.str_usercenter_feedback_kf));
        UserCenterLeftModel userCenterFeedback3 = new UserCenterLeftModel(false, "  " + context.getResources().getString(R.string.str_usercenter_about_us));

        menuItems.add(userCenterFeedback);
        menuItems.add(userCenterFeedback2);
        menuItems.add(userCenterFeedback3);


    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.list_user_left);


        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new LoopListAdapter<>(menuItems);

        adapter.setViewFactory(viewProvider);
        adapter.setItemsEnabled(true);

        initHeader();

        // The header is added before setAdapter, as older Android versions require, and takes list
        // position 0.
        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void initHeader() {
        headerView = View.inflate(context, R.layout.usercantre_left_list_header, null);
        if (AppUtils.isTablet(context)) {
            headerView.findViewById(R.id.user_layout).setBackgroundColor(Color.parseColor("#b0ffffff"));
        }
        avatarButton = (ImageButton) headerView.findViewById(R.id.imgBtn_header);
        userIdText = (TextView) headerView.findViewById(R.id.user_id);
        nicknameText = (TextView) headerView.findViewById(R.id.user_nickname);

        // Guests see no nickname; other users see their true name, or the no_nickname string when
        // it is empty.
        if (AppUtils.isGuest(context, user)) {
            nicknameText.setVisibility(View.GONE);
        } else {
            nicknameText.setVisibility(View.VISIBLE);

            if (AppUtils.isEmpty(user.getUser_truename())) {//	用户姓名为空显示未输入昵称
                String nameEmpty = getResources().getString(R.string.no_nickname);
                nicknameText.setText(nameEmpty);
            } else {
                nicknameText.setText(user.getUser_truename());
            }
        }

        // Clicks on the avatar run HeaderClickListener, and clicks elsewhere on the header layout
        // are forwarded to the avatar button.
        avatarButton.setOnClickListener(new HeaderClickListener(this));

        headerLayout = (ViewGroup) headerView.findViewById(R.id.user_layout);
        headerLayout.setOnClickListener(new AvatarClickListener(this));
        updateHeader(user);
    }

    private void loadUserInfo() {
        // Guests skip the check, so no background thread reads their user ID.
        if (!AppUtils.isGuest(getActivity(),user)) {
            new NewStateCheckThread(this).start();
        }
    }

    void updateHeader(User updateUser) {

        if (AppUtils.isGuest(context, updateUser)) {
            avatarButton.setImageResource(R.drawable.img_usercentre_header);//	头像清空
        } else {
            if (AppUtils.isEmpty(user.getUser_ico())) {//缺省头像
                avatarButton.setImageResource(HeaderChooserFragment.headIcons[0]);
            } else {
                // An icon name of the form xingzuo_N selects headIcons[N - 1]: substring(8) drops
                // the 8-character prefix, so xingzuo_3 gives 3 and then index 2. A non-empty name
                // without the prefix leaves the image unchanged.
                if (user.getUser_ico().contains("xingzuo_")) {
                    int position = Integer.parseInt(user.getUser_ico().substring(8));
                    position--;
                    avatarButton.setImageResource(HeaderChooserFragment.headIcons[position]);
                }
            }
        }

        // A user ID of -1 resets the avatar to the default image. Any other ID is shown after the
        // fixed prefix 131, so ID 42 is displayed as ID: 13142.
        if (user.getUserId() != -1) {
            userIdText.setText("ID: " + "131" + user.getUserId());
            if (!AppUtils.isEmpty(user.getUser_truename())) {
                nicknameText.setText(user.getUser_truename());
            }
        } else {
            avatarButton.setImageResource(R.drawable.img_usercentre_header);//	头像清空
        }
    }


    public void reloadUser() {
        // The field is refreshed on the calling thread, and the view update is posted through
        // DialogUtils.handler.
        user = userManager.getCurrentUser();

        DialogUtils.handler.post(new HeaderUpdateRunnable(this));
    }

    static class ViewHolder {
        TextView title;
        ImageView newTag;
        ImageView arrow;
        RelativeLayout container;
    }

    public void setCallback(UserBaseFragment.FragmentSwitchListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so header refresh
        // broadcasts are handled only while the fragment is resumed.
        IntentFilter intentFilter = new IntentFilter("RefreshHeadImg");
        context.registerReceiver(headImgReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(headImgReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
