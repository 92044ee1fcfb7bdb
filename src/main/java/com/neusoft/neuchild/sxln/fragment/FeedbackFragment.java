package com.neusoft.neuchild.sxln.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.ToastHelper;
import com.neusoft.neuchild.sxln.data.ChatModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.util.ArrayList;

/**
 * Chat with customer service: the user's feedback and the replies, loaded ten at a time by
 * ChatLoader, and a box that sends a new message through submitFeedback.
 */
public class FeedbackFragment extends BaseFragment {
	static final int PAGE_SIZE = 10;
	private View rootView;
	private ImageButton backButton;
	private EditText contentInput;
	ListView listView;
	/**
	 * Inner text of the list header; tapping it loads earlier messages.
	 */
	View loadMoreView;
	BaseAdapter adapter;
	/**
	 * Every message shown, oldest first.
	 */
	ArrayList<ChatModel> messages = new ArrayList<ChatModel>();
	/**
	 * The messages the last load brought, as the server sent them (newest first).
	 */
	ArrayList<ChatModel> pendingMessages = new ArrayList<ChatModel>();
	boolean hasMore = true;
	boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feedback, null);
		backButton = (ImageButton) rootView.findViewById(R.id.btn_back_login);
		// On tablets the back button is hidden but still takes up its layout space.
		if (isTablet) {
			backButton.setVisibility(View.INVISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			});
		}
		DialogUtils.styleText((TextView) rootView.findViewById(R.id.tv_page_title));
		listView = (ListView) rootView.findViewById(R.id.lv_feedback_chat);
		View header = inflater.inflate(R.layout.feedback_load_more, listView, false);
		loadMoreView = header.findViewById(R.id.tv_feedback_load_more);
		loadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasMore) {
					loadMessages(1);
				}
			}
		});
		listView.addHeaderView(header, null, false);
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);
		contentInput = (EditText) rootView.findViewById(R.id.et_feedback_content);
		Button sendButton = (Button) rootView.findViewById(R.id.btn_feedback_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The replies are seen now: the next has_new counts only those after the last one shown.
		SharedPrefsHelper.getInstance(context).putString("feedBackState_flag", "clicked");
		loadMessages(0);
	}

	int getUserId() {
		return user == null ? 0 : user.getUserId();
	}

	/**
	 * 0 fetches the messages newer than the last one shown, 1 the page before the first one shown.
	 */
	void loadMessages(int refreshType) {
		if (loading) {
			return;
		}
		loading = true;
		DialogUtils.showLoadingDialog(context);
		new Thread(new ChatLoader(this, refreshType)).start();
	}

	/**
	 * No earlier messages are left on the server.
	 */
	void updateLoadMore() {
		hasMore = false;
		((TextView) loadMoreView).setText(R.string.feedback_no_more);
	}

	private void sendMessage() {
		final String content = contentInput.getText().toString().trim();
		if (content.length() == 0) {
			ToastHelper.showToast(context, R.string.feedback_empty, Toast.LENGTH_SHORT);
			return;
		}
		if (!AppUtils.isNetworkAvailable(context)) {
			ToastHelper.showToast(context, R.string.feedback_no_network, Toast.LENGTH_SHORT);
			return;
		}
		DialogUtils.showWaitDialog(context, getString(R.string.feedback_sending));
		final String userId = String.valueOf(getUserId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int code = updateManager.submitFeedback(content, userId);
				DialogUtils.handler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.dismissWaitDialog();
						if (code == 0) {
							contentInput.setText("");
							hideKeyboard(contentInput);
							// The sent message comes back with the refresh.
							loadMessages(0);
						} else {
							ToastHelper.showToast(context, R.string.feedback_send_failed, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Customer-service replies (admin_id other than "0") sit on the left, the user's own on the
	 * right; the time shows where isShowTime is 0.
	 */
	class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_chat, parent, false);
			}
			ChatModel model = messages.get(position);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_chat_time);
			TextView adminText = (TextView) convertView.findViewById(R.id.tv_chat_admin);
			TextView userText = (TextView) convertView.findViewById(R.id.tv_chat_user);
			timeText.setText(model.getAddtime());
			timeText.setVisibility(model.getIsShowTime() == 0 ? View.VISIBLE : View.GONE);
			boolean fromAdmin = model.getAdmin_id() != null && !"".equals(model.getAdmin_id())
					&& !"0".equals(model.getAdmin_id());
			adminText.setVisibility(fromAdmin ? View.VISIBLE : View.GONE);
			userText.setVisibility(fromAdmin ? View.GONE : View.VISIBLE);
			(fromAdmin ? adminText : userText).setText(model.getContent());
			return convertView;
		}
	}
}
