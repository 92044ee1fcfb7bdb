/*
 * Account page showing the current user's header icon, nickname and sex, with buttons to change
 * the password, switch user and open each field's edit page. Views are bound in onActivityCreated
 * and filled from the cached user in onStart. In onResume, UserInfoLoadThread logs in again and
 * posts UserInfoLoadRunnable, which re-reads the user and calls updateViews. Rows and buttons hand
 * navigation to switchListener through small listener classes. On phones, the back button and back
 * key pop the whole back stack through closeAndRefresh.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.activity.UserCentreActivity;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

public class UserInfoFragment extends UserBaseFragment {
	private ImageButton backButton;
	private TextView titleText;


	private LinearLayout headerLayout;
	private LinearLayout nicknameLayout;
	private LinearLayout sexLayout;

	private ImageView headerImage;
	private TextView nicknameText;
	private TextView sexText;

	/**
	 * Blue marks a filled-in value and gray a placeholder.
	 */
	private final int colorBlue = Color.parseColor("#ff288bbe");
	private final int colorGray = Color.parseColor("#ff838383");

	private UserCentreActivity.BackListener userCentreCallback = new UserInfoBackCallback(
			this);

	OnClickListener backClickListener = new UserInfoBackClickListener(this);
	OnClickListener fieldClickListener = new FieldClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_userinfo_info, null);
		// Only phones register the back callback.
		if (!AppUtils.isTablet(context)) {
			((UserCentreActivity) getActivity())
					.setBackListener(userCentreCallback);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) (rootView.findViewById(R.id.btn_back_login));
		if (isTablet) {
			backButton.setVisibility(View.INVISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(backClickListener);
		}
		titleText = (TextView) rootView.findViewById(R.id.tv_page_title);
		titleText.setText("账号");
		DialogUtils.styleText(titleText);

		Button modifyPwdButton = (Button) rootView
				.findViewById(R.id.btn_modifypwd);
		// Only users of type 0 see the modify-password button; for other types it is removed from
		// the layout with GONE.
		if (user.getType() == 0) {
			modifyPwdButton.setVisibility(View.VISIBLE);
			modifyPwdButton.setOnClickListener(new ModifyPwdClickListener(this));
		} else {
			modifyPwdButton.setVisibility(View.GONE);
		}

		Button changeUserButton = (Button) rootView
				.findViewById(R.id.btn_change_user);
		changeUserButton.setOnClickListener(new ChangeUserClickListener(this));
		DialogUtils.styleText(changeUserButton);

		DialogUtils.styleText((TextView) rootView.findViewById(R.id.tv_hello));
		DialogUtils
				.styleText((TextView) rootView.findViewById(R.id.tv_username));
		DialogUtils.styleText((TextView) rootView
				.findViewById(R.id.btn_modifypwd));

		headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
		nicknameLayout = (LinearLayout) rootView.findViewById(R.id.ll_nickname);
		sexLayout = (LinearLayout) rootView.findViewById(R.id.ll_sex);

		// One shared listener serves all three rows and tells them apart by view id.
		headerLayout.setOnClickListener(fieldClickListener);
		nicknameLayout.setOnClickListener(fieldClickListener);
		sexLayout.setOnClickListener(fieldClickListener);

		headerImage = (ImageView) rootView.findViewById(R.id.img_header);
		nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
		sexText = (TextView) rootView.findViewById(R.id.tv_sex);
	}

	/**
	 * Must run after initViews, because it writes to the views bound there; it is called from
	 * onStart and from UserInfoLoadRunnable.
	 */
	final void updateViews() {
		if (!AppUtils.isEmpty(user.getUser_ico())) {
			if (user.getUser_ico().contains("xingzuo_")) {
				// icon names are "xingzuo_<n>", n counting from 1
				String str = user.getUser_ico().substring(8);
				// For "xingzuo_5" this gives 5 - 1 = 4, the fifth entry of headIcons; any other
				// non-empty icon name falls back to the first icon.
				int id = Integer.parseInt(str) - 1;
				headerImage.setImageResource(HeaderChooserFragment.headIcons[id]);
			} else {
				headerImage.setImageResource(R.drawable.img_header_icon_1);
			}
		} else {
			headerImage.setImageResource(R.drawable.img_header_icon_1);
		}

		// The nickname is taken from user_truename first, then from AppUtils.getAccountName, and
		// otherwise the gray placeholder is shown.
		if (!AppUtils.isEmpty(user.getUser_truename())) {
			nicknameText.setTextColor(colorBlue);
			nicknameText.setText(user.getUser_truename());
		} else {
			String nickname = AppUtils.getAccountName(user);
			if(!AppUtils.isEmpty(nickname))
			{
				nicknameText.setTextColor(colorBlue);
				nicknameText.setText(nickname);				
			}
			else
			{
				nicknameText.setTextColor(colorGray);
				nicknameText.setText("未填");				
			}

		}

		// An empty gender or "0" shows the gray placeholder, "1" shows the boy string, and any
		// other value shows the girl string.
		if (AppUtils.isEmpty(user.getUser_gender())
				|| user.getUser_gender().equals("0")) {
			sexText.setTextColor(colorGray);
			sexText.setText("未选");
		} else {
			sexText.setTextColor(colorBlue);
			if (user.getUser_gender().equals("1")) {
				sexText.setText(R.string.str_boy);
			} else {
				sexText.setText(R.string.str_girl);
			}
		}

		DialogUtils.styleText(nicknameText);
		DialogUtils.styleText(sexText);
	}

	/**
	 * Re-reads the current user from userManager.
	 */
	public void reloadUser() {
		user = userManager.getCurrentUser();
	}

	@Override
	public void onStart() {
		super.onStart();
		updateViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a new refresh thread, which does nothing when the network is
		// unavailable.
		new UserInfoLoadThread(this).start();
	}

	void closeAndRefresh(boolean refresh) {
		// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every entry on the back
		// stack; after that a RefreshHeadImg broadcast is sent and the back callback is removed.
		getActivity().getFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Intent intent = new Intent("RefreshHeadImg");
		context.sendBroadcast(intent);
		((UserCentreActivity) getActivity()).setBackListener(null);
	}
}
