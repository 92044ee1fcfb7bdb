/*
 * Shows a 3 by 4 grid of built-in header icons, lets the user pick one, and saves the choice as an
 * icon name made of "xingzuo_" plus a 1-based index. On view creation it registers a back callback
 * with UserCentreActivity. initViews then reads the current icon to preselect a cell and builds
 * three rows of four CustomHeaderView cells. Cell clicks update selectedIndex and selectedView
 * through HeaderItemClickListener, and the finish button starts HeaderUploadThread. On success,
 * HeaderUploadSuccessRunnable stores the new icon and returns to the info page; both that path and
 * close unregister the back callback.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.customerview.CustomHeaderView;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class HeaderChooserFragment extends UserBaseFragment {
	private ImageButton backButton;
	private TextView titleText;
	private Button finishButton;

	/**
	 * Icon drawables in display order; position i is stored as index i + 1, so the twelve entries
	 * map to names xingzuo_1 through xingzuo_12. UserInfoFragment indexes this array too, so its
	 * order must stay in step with saved names.
	 */
	public static int[] headIcons = { R.drawable.img_header_icon_1,
			R.drawable.img_header_icon_2, R.drawable.img_header_icon_3,
			R.drawable.img_header_icon_4, R.drawable.img_header_icon_5,
			R.drawable.img_header_icon_6, R.drawable.img_header_icon_7,
			R.drawable.img_header_icon_8, R.drawable.img_header_icon_9,
			R.drawable.img_header_icon_10, R.drawable.img_header_icon_11,
			R.drawable.img_header_icon_12 };
	private LinearLayout headerContainer;

	/**
	 * 1-based index of the chosen icon, or 0 when none is chosen; read by the item click listener,
	 * the finish handler and both upload classes.
	 */
	int selectedIndex = 0;
	/**
	 * Cell currently drawn as selected, kept so the next click can clear its highlight; null until
	 * a cell is selected.
	 */
	CustomHeaderView selectedView = null;

	private UserCentreActivity.BackListener userCentreCallback = new HeaderChooserCallback(
			this);

	OnClickListener backClickListener = new HeaderChooserClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_userinfo_info_header,
				null);
		((UserCentreActivity) getActivity())
				.setBackListener(userCentreCallback);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(backClickListener);
		titleText = (TextView) rootView.findViewById(R.id.tv_page_title);
		titleText.setText("选择头像");
		DialogUtils.styleText(titleText);

		finishButton = (Button) rootView.findViewById(R.id.btn_finish);
		finishButton.setVisibility(View.VISIBLE);
		finishButton.setOnClickListener(backClickListener);
		DialogUtils.styleText(finishButton);

		headerContainer = (LinearLayout) rootView.findViewById(R.id.ll_header);
		// The prefix "xingzuo_" is 8 characters long, so substring(8) yields the stored number;
		// for example "xingzuo_5" gives selectedIndex 5, which preselects the fifth icon.
		if ((user.getUser_ico() != null) && user.getUser_ico().contains("xingzuo_")) {
			this.selectedIndex = Integer.parseInt(user.getUser_ico().substring(
					8));
		}
		// Three rows of four cells cover all twelve entries of headIcons, with logicIndex running
		// from 0 to 11.
		for (int i = 0; i < 3; i++) {
			headerContainer.addView(buildRow(i));
		}
	}

	private View buildRow(int index) {
		LinearLayout rowLayout = createRow(0);
		for (int i = 0; i < 4; i++) {
			// For example, row 1 and column 2 give 1 * 4 + 2 = 6, the seventh icon.
			int logicIndex = index * 4 + i;
			final CustomHeaderView view = new CustomHeaderView(context);
			view.setHeaderResource(headIcons[logicIndex]);
			view.setOnClickListener(new HeaderItemClickListener(this, logicIndex, view));
			// Cells are 0-based while selectedIndex is 1-based, hence the minus one.
			if (logicIndex == selectedIndex - 1) {
				selectedView = view;
				view.setSelectedState(true);

			}

			// a quarter of the screen width on phones, at most 160
			int size = 160;
			if (!AppUtils.isTablet(context)) {
				int w = AppUtils.getScreenWidth();
				// For example, a width of 480 gives 120, while 720 gives 180, which is then capped
				// at 160.
				size = w / 4;
				if (size > 160) {
					size = 160;
				}
			}

			rowLayout.addView(view, new LayoutParams(size, size));
		}

		return rowLayout;
	}

	/**
	 * Orientation 0 is LinearLayout.HORIZONTAL, so buildRow gets a full-width horizontal row with
	 * its cells centred.
	 */
	private LinearLayout createRow(int orientation) {
		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		rowLayout.setOrientation(orientation);
		rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		return rowLayout;
	}

	/**
	 * Re-reads the current user from userManager, replacing the user this fragment checks and
	 * uploads.
	 */
	public void reloadUser() {
		user = userManager.getCurrentUser();
	}

	/**
	 * Runs the upload off the UI thread; the caller shows the loading dialog first.
	 */
	final void saveHeader() {
		new HeaderUploadThread(this).start();
	}

	/**
	 * Returns to the account-info page and removes the back callback, both only when a switch
	 * listener is set.
	 */
	void close(boolean jumpToMainView) {
		if (switchListener != null) {
			switchListener.switchFragment(LoginContainerFragment.PAGE_LOGIN_INFO, null, this);
			((UserCentreActivity) getActivity()).setBackListener(null);
		}
	}
}
