package com.neusoft.neuchild.sxln.fragment;

import com.neusoft.neuchild.sxln.data.ChatModel;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;

/**
 * Loads one page of the feedback chat through loadProposals on a worker thread. The lists are
 * filled as copies and handed to the fragment on the UI thread, where ChatListRefreshTask shows
 * them.
 */
class ChatLoader implements Runnable {
	final FeedbackFragment fragment;
	private final int refreshType;

	ChatLoader(FeedbackFragment fragment, int refreshType) {
		this.fragment = fragment;
		this.refreshType = refreshType;
	}

	@Override
	public void run() {
		final ArrayList<ChatModel> all = new ArrayList<ChatModel>(fragment.messages);
		final ArrayList<ChatModel> loaded = new ArrayList<ChatModel>();
		// Newer messages start from the server's newest; earlier ones follow those already shown.
		int offset = refreshType == 0 ? 0 : all.size();
		final int state = fragment.updateManager.loadProposals(refreshType, offset, FeedbackFragment.PAGE_SIZE,
				all, loaded, fragment.getUserId(), false);
		DialogUtils.handler.post(new Runnable() {
			@Override
			public void run() {
				fragment.loading = false;
				fragment.messages.clear();
				fragment.messages.addAll(all);
				fragment.pendingMessages.clear();
				fragment.pendingMessages.addAll(loaded);
				new ChatListRefreshTask(ChatLoader.this, state, refreshType).run();
			}
		});
	}
}
