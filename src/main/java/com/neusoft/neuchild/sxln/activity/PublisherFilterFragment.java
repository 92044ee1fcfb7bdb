/*
 * Shows a publisher-logo grid, 5 columns on tablets and 3 on phones, and writes the picked
 * publisher into the owning activity. Each view creation starts LoadLogosTask. It fetches logos
 * and names off the UI thread, puts an "all" entry with id -1 first, and on the UI thread swaps in
 * the new lists and reselects the logo whose id equals owner.currentIndex. A tap updates the
 * adapter's selection, currentIndex and selectedLabels, then asks the owner to redraw its filters.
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

import com.neusoft.neuchild.sxln.customerview.PublisherLogoAdapter;
import com.neusoft.neuchild.sxln.data.PublisherLogo;
import com.neusoft.neuchild.sxln.onlineupdate.BookStoreClient;
import com.neusoft.neuchild.sxln.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Publisher page of SearchAndFilterActivity: the publishers' logos after the "all publishers"
 * one. The picked publisher's id goes to currentIndex (-1 = all) and its name into
 * selectedLabels.
 */
public class PublisherFilterFragment extends Fragment implements AdapterView.OnItemClickListener {
	private SearchAndFilterActivity owner;
	PublisherLogoAdapter adapter;
	/**
	 * logos and names are parallel lists: names at index i belongs to the logo at index i, and
	 * index 0 is the "all" entry with an empty name.
	 */
	List<PublisherLogo> logos = new ArrayList<PublisherLogo>();
	List<String> names = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		owner = (SearchAndFilterActivity) getActivity();
		GridView grid = new GridView(owner);
		grid.setNumColumns(AppUtils.isTablet(owner) ? 5 : 3);
		adapter = new PublisherLogoAdapter(owner);
		adapter.setLogos(logos);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		new LoadLogosTask().execute();
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtils.playClickSound(owner);
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		// Position 0 always maps to -1, the same id the "all" entry carries.
		owner.currentIndex = position == 0 ? -1 : logos.get(position).getId();
		owner.selectedLabels.clear();
		if (position > 0) {
			owner.selectedLabels.add(names.get(position));
		}
		owner.showFilters();
	}

	private class LoadLogosTask extends AsyncTask<Void, Void, Void> {
		final List<PublisherLogo> loaded = new ArrayList<PublisherLogo>();
		final List<String> loadedNames = new ArrayList<String>();

		@Override
		protected Void doInBackground(Void... params) {
			PublisherLogo all = new PublisherLogo();
			all.setId(-1);
			loaded.add(all);
			BookStoreClient client = new BookStoreClient(owner);
			client.fetchPublisherLogos(loaded);
			// An empty name at index 0 keeps names aligned with logos.
			loadedNames.add("");
			for (int i = 1; i < loaded.size(); i++) {
				// One name request per publisher, made after the logo list has come back.
				loadedNames.add(client.fetchPublisherName(String.valueOf(loaded.get(i).getId())));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The lists are swapped in here on the UI thread instead of being filled in place, so
			// the adapter never sees a half-loaded list.
			logos = loaded;
			names = loadedNames;
			adapter.setLogos(logos);
			for (int i = 0; i < logos.size(); i++) {
				// With currentIndex -1 the "all" entry at position 0 is reselected. If no id
				// matches, the selection set during the click stays.
				if (logos.get(i).getId() == owner.currentIndex) {
					adapter.setSelectedPosition(i);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
