/*
 * Shows a five-column tag grid and keeps the owning activity's selectedIds and selectedNames in
 * step with what the user picks. LoadTagsTask fetches the full tag list, behind an "all" entry
 * with id -1, and the tags left by the current ages and publisher. On the UI thread it swaps both
 * lists in and rebuilds the marks from selectedIds. reload runs this again; onCreateView calls it
 * once, and the owner may call it later. Taps and the adapter's deselect callback change the
 * owner's lists and then call showFilters.
 */
package com.neusoft.neuchild.sxln.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.TagAdapter;
import com.neusoft.neuchild.sxln.data.BookTag;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag page of SearchAndFilterActivity: every tag (tag/tags) after an "all" entry, those left by
 * the chosen ages and publisher enabled. Picked tags go to selectedIds and selectedNames.
 */
public class TagFilterFragment extends Fragment implements TagAdapter.OnTagDeselectListener,
		AdapterView.OnItemClickListener {
	private SearchAndFilterActivity owner;
	TagAdapter adapter;
	/**
	 * tags holds the "all" entry at 0 and then every tag; leftTags holds only the tags the current
	 * filters allow, matched against tags by id.
	 */
	List<BookTag> tags = new ArrayList<BookTag>();
	List<BookTag> leftTags = new ArrayList<BookTag>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		owner = (SearchAndFilterActivity) getActivity();
		GridView grid = new GridView(owner);
		grid.setNumColumns(5);
		adapter = new TagAdapter(owner, this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		reload();
		return grid;
	}

	/** Loads the tags again for the ages and publisher chosen now. */
	void reload() {
		new LoadTagsTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookTag tag = tags.get(position);
		// Position 0 is the "all" entry; tapping it drops every chosen tag.
		if (position == 0) {
			owner.selectedIds.clear();
			owner.selectedNames.clear();
			adapter.clearSelection();
		} else if (owner.selectedIds.contains(tag.getId())) {
			// Integer.valueOf makes this List.remove(Object), removing the id itself rather than
			// the element at that index.
			owner.selectedIds.remove(Integer.valueOf(tag.getId()));
			owner.selectedNames.remove(tag.getText());
			adapter.removeSelection(position);
		} else if (isLeft(tag)) {
			owner.selectedIds.add(tag.getId());
			owner.selectedNames.add(tag.getText());
			adapter.addSelection(position);
		}
		adapter.notifyDataSetChanged();
		owner.showFilters();
	}

	private boolean isLeft(BookTag tag) {
		for (BookTag left : leftTags) {
			if (left.getId() == tag.getId()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTagDeselected(int uid) {
		// indexOf boxes the id. One index is used for both lists because selectedIds and
		// selectedNames are added to in the same order.
		int at = owner.selectedIds.indexOf(uid);
		if (at >= 0) {
			owner.selectedIds.remove(at);
			owner.selectedNames.remove(at);
			owner.showFilters();
		}
	}

	private class LoadTagsTask extends AsyncTask<Void, Void, Void> {
		final List<BookTag> all = new ArrayList<BookTag>();
		final List<BookTag> left = new ArrayList<BookTag>();

		@Override
		protected Void doInBackground(Void... params) {
			BookTag allTag = new BookTag();
			allTag.setId(-1);
			allTag.setText(owner.getString(R.string.str_all));
			all.add(allTag);
			BookStoreClient client = new BookStoreClient(owner);
			// The first call passes -1 for every filter and fills the full list after the "all"
			// entry. The second passes the chosen ages and publisher and fills left.
			client.loadBookTags(null, -1, -1, -1, all);
			client.loadBookTags(null, owner.minIndex, owner.maxIndex, owner.currentIndex, left);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			tags = all;
			leftTags = left;
			adapter.setTags(tags);
			adapter.setFilterTags(leftTags);
			// Marks are rebuilt from selectedIds starting at index 1, so the "all" entry is never
			// marked. A chosen tag that the new filters no longer leave still shows as chosen.
			adapter.clearSelection();
			for (int i = 1; i < tags.size(); i++) {
				if (owner.selectedIds.contains(tags.get(i).getId())) {
					adapter.addSelection(i);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
