/*
 * Base for the app's fragments: onCreate builds data-access and store-client helpers from the host
 * activity and captures the current user and tablet flag for subclasses to use, touching the root
 * view dismisses the soft keyboard, and checkNetwork reports connectivity with a toast when
 * offline.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.storage.BookDao;
import com.neusoft.neuchild.sxln.storage.UserDao;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.ImageNetUtils;

public class BaseFragment extends Fragment {
	public Context context;
	protected final int requestCode = 12;
	public UserDao userManager = null;
	public BookDao dataManager = null;
	public BookStoreClient updateManager = null;
	public User user = null;
	public boolean isTablet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These helpers need the activity, so they are built here rather than at field
		// initialisation; user is a snapshot taken once per creation.
		this.context = getActivity();
		this.updateManager = new BookStoreClient(context);
		this.userManager = new UserDao(context);
		this.dataManager = new BookDao(context);
		user = userManager.getCurrentUser();
		isTablet = AppUtils.isTablet(getActivity());
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 触摸页面时收起软键盘
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				// Returning true consumes the touch, so the root view's touch events go no
				// further.
				return true;
			}
		});
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed from whichever view holds focus in the window; with no focused
		// view nothing happens.
		View focus = getActivity().getWindow().getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public boolean checkNetwork() {
		if (ImageNetUtils.isNetworkAvailable(context)) {
			return true;
		}
		ToastHelper.showToast(context, getResources().getString(R.string.net_connection_err), Toast.LENGTH_SHORT);
		return false;
	}
}
