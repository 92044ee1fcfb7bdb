/*
 * Runnable that finishes a chat list load on the UI: it dismisses the wait dialog, for mode 0
 * saves the pending messages, refreshes the adapter and positions the list, for mode -1 only
 * refreshes the load-more state, then in every mode shows the list and toggles the load-more view
 * by scroll position.
 */
package com.neusoft.neuchild.sxln.fragment;

import android.view.View;

import com.neusoft.neuchild.sxln.data.ChatModel;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

class ChatListRefreshTask implements Runnable {
	final ChatLoader outer;
	private final int mode;
	private final int scrollToEnd;

	ChatListRefreshTask(ChatLoader outer, int mode, int scrollToEnd) {
		this.outer = outer;
		this.mode = mode;
		this.scrollToEnd = scrollToEnd;
	}

	@Override
	public void run() {
		DialogUtils.dismissWaitDialog();

		if (mode == 0) {
			if (outer.fragment.pendingMessages.size() > 0) {
				// Saved from the last pending message down to the first.
				for (int j = outer.fragment.pendingMessages.size() - 1; j > -1; j--) {
					outer.fragment.userManager.saveChatMessage(outer.fragment.pendingMessages.get(j));
				}

				outer.fragment.adapter.notifyDataSetChanged();
				// scrollToEnd 0 jumps past the last message; any other value selects the row at
				// the pending count.
				if (scrollToEnd == 0) {
					outer.fragment.listView.setSelection(outer.fragment.messages.size());
				} else {
					if (outer.fragment.messages.size() % 10 != 0) {
						outer.fragment.loadMoreView.setVisibility(View.GONE);
						outer.fragment.updateLoadMore();
					}
					outer.fragment.listView.setSelection(outer.fragment.pendingMessages.size());
				}
			}

			// A count that is not a multiple of 10, e.g. 23, hides the load-more view.
			if (outer.fragment.messages.size() % 10 != 0) {
				outer.fragment.loadMoreView.setVisibility(View.GONE);
				outer.fragment.updateLoadMore();
			}
			// A user with no messages yet has no last time to keep.
			if (outer.fragment.messages.size() > 0)
			SharedPrefsHelper.getInstance(outer.fragment.context).putString("feedBackState",
					outer.fragment.messages.get(outer.fragment.messages.size() - 1).getAddtime());
		}

		if (mode == -1) {
			outer.fragment.updateLoadMore();
		}
		outer.fragment.listView.setVisibility(View.VISIBLE);
		if (outer.fragment.listView.getFirstVisiblePosition() == 0) {
			outer.fragment.loadMoreView.setVisibility(View.GONE);
		} else {
			outer.fragment.loadMoreView.setVisibility(View.VISIBLE);
		}
	}
}
