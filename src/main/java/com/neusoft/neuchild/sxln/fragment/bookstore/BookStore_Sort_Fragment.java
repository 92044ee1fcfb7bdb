/*
 * Shows book categories for one age group in a grid, taking data from three places in turn: the
 * in-memory sortCache, the persistent SharedPrefsHelper cache, then the network.
 * sendProgressMessage records the chosen category and starts a LoadSortTask. The task fills
 * sortCache off the main thread and uses progress updates to show the loading dialog and to push
 * the category's list into the grid adapter on the UI thread. A network fetch happens only when
 * the category's cache has expired or neither cache had data. A click cancels any running task and
 * reloads the current category.
 */
package com.neusoft.neuchild.sxln.fragment.bookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.BookStoreGridView;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.BaseModel;
import com.neusoft.neuchild.sxln.data.SortInfo;
import com.neusoft.neuchild.sxln.utils.AppUtils;
import com.neusoft.neuchild.sxln.utils.DialogUtils;
import com.neusoft.neuchild.sxln.utils.SharedPrefsHelper;

import java.util.ArrayList;

public class BookStore_Sort_Fragment extends BookStoreBaseFragment
		implements View.OnClickListener {
	private static final String TAG = "BookStore_Sort_Fragment";
	/**
	 * Indexed by category id 0 to 5; each name is the key AppUtils.isCacheExpired checks for that
	 * category.
	 */
	private static final String[] categoryNames = {
			"books_all", "books_3_6", "books_6_9",
			"books_9_12", "books_12_15", "books_15_18"
	};
	/**
	 * Parallel to categoryNames, giving the persistent cache key for the same id; an id outside 0
	 * to 5 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] categoryCacheKeys = {
			"acache_category_books_all", "acache_category_books_3_6", "acache_category_books_6_9",
			"acache_category_books_9_12", "acache_category_books_12_15", "acache_category_books_15_18"
	};
	private SharedPrefsHelper cacheHelper;
	/*
	 * 各分类缓存数据，
	 * key:对应分类id；
	 * value：各分类对应图书分类
	 */ SparseArray<ArrayList<SortInfo>> sortCache = new SparseArray<ArrayList<SortInfo>>();
	/*
	 * 当前分类id,默认为全部
	 */ int currentCategory = 0;
	private View rootView;
	/**
	 * 图书分类表格
	 */
	private BookStoreGridView sortGrid;
	private LoopListAdapter<SortInfo> sortAdapter;
	private LoopListAdapter.ViewFactory sortListener = new SortCellViewProvider(this);
	private LoadSortTask loadTask;

	/**
	 * Returns false as soon as any of the keys 0 to size()-1 maps to a list, and true otherwise,
	 * including for an empty or null cache.
	 */
	public boolean initManagers() {
		if (sortCache != null) {
			for (int i = 0; i < sortCache.size(); i++) {
				if (sortCache.get(i) != null) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and set up only once; later calls return the same rootView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sort_layout, container, false);
			initFields();
			initGridView();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initFields() {
		baseSpacing = 9;
		cacheHelper = SharedPrefsHelper.getInstance(context);
	}

	private void initGridView() {
		sortGrid = (BookStoreGridView) rootView.findViewById(R.id.gridview_sort);
		sortAdapter = new LoopListAdapter<SortInfo>();
		sortAdapter.setItemsEnabled(true);
		sortAdapter.setViewFactory(sortListener);
		sortGrid.setAdapter(sortAdapter);

		sortGrid = (BookStoreGridView) rootView.findViewById(R.id.gridview_sort);
		// Tapping a cell is handled by SortItemClickListener.
		sortGrid.setOnItemClickListener(new SortItemClickListener(this));
	}

	/**
	 * Returns the in-memory list for sortid, or null when that category has not been loaded.
	 */
	private ArrayList<SortInfo> obtainProgressMessage(int sortid) {
		final ArrayList<SortInfo> sortlist = sortCache.get(sortid);
		if (sortlist != null) {
			return sortlist;
		}
		return null;
	}

	/**
	 * Only the container type is checked; a missing entry or any object that is not an ArrayList
	 * gives null.
	 */
	private ArrayList<SortInfo> loadFromCache(int category) {
		final Object cacheObject = cacheHelper.get(categoryCacheKeys[category]);
		ArrayList<SortInfo> cachedMessages = null;
		if (cacheObject != null && cacheObject instanceof ArrayList) {
			cachedMessages = (ArrayList<SortInfo>) cacheObject;
		}
		return cachedMessages;
	}

	/**
	 * Clears the category in both the in-memory cache and the persistent cache, so the next load
	 * has to go to the network.
	 */
	private void removeCache(int category) {
		if (sortCache.get(category) != null) {
			sortCache.put(category, null);
		}
		cacheHelper.remove(categoryCacheKeys[category]);
	}

	/**
	 * Shows any in-memory list at once, then always starts a task, which decides for itself
	 * whether the network is needed.
	 */
	private void loadSortList(int category) {
		final ArrayList<SortInfo> infos = obtainProgressMessage(category);
		if (infos != null) {
			sortAdapter.setItems(infos);
		}
		loadTask = new LoadSortTask();
		loadTask.execute(category);
	}

	public void sendProgressMessage(int category) {
		currentCategory = category;
		loadSortList(category);
	}

	@Override
	public void onClick(View v) {
		AppUtils.playClickSound(context);
		// Cancelling first keeps an older task from pushing its list into the grid, since the
		// progress handler checks isCancelled.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadSortList(currentCategory);
	}

	private class LoadSortTask extends AsyncTask<Integer, Integer, Void> {
		private static final int PROGRESS_START = 0;
		private static final int PROGRESS_DONE = 1;
		/**
		 * Set from params[0] in the background, so that the UI-thread progress handler knows which
		 * list to show.
		 */
		private int category = 0;

		@Override
		protected Void doInBackground(Integer... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoadFinished(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			publishUiProgress(values);
		}

		protected Void loadInBackground(Integer[] params) {
			category = params[0];
			// True when memory already held this category's list.
			final boolean phase1Done = sortCache.get(category) != null;
			boolean phase2Done = false;
			if (!phase1Done) {
				final ArrayList<SortInfo> cachedLists = loadFromCache(category);
				// True when the persistent cache supplied a list.
				phase2Done = cachedLists != null;
				if (phase2Done) {
					ArrayList<SortInfo> previous = sortCache.get(category);
					if (previous != null) {
						previous.clear();
					}
					// Stores a copy, so that later changes to the in-memory list leave the object
					// read from the persistent cache as it was.
					sortCache.put(category, new ArrayList<SortInfo>(cachedLists));
				}
				// Shows the cached list before any network work, or null when neither cache had
				// one.
				publishProgress(PROGRESS_DONE);
			}
			if (isCancelled()) {
				return null;
			}

			final String userId = String.valueOf(shelfManager.getCurrentUser().getUserId());
			onlineUpdater.getStringPref(userId);
			final boolean needRefresh = AppUtils.isCacheExpired(context, categoryNames[category]);
			// Goes on only when the cache has expired or neither cache had data, and the task is
			// still live. Example: a memory miss with a persistent hit and no expiry gives !(false
			// || false) = true, so the task ends here.
			if (!(needRefresh || !phase1Done && !phase2Done) || isCancelled()) {
				return null;
			}

			publishProgress(PROGRESS_START);
			ArrayList<SortInfo> temp;
			// A successful load replaces the list with a fresh one, which the grid takes on the UI
			// thread with the progress below, so the shown list is never changed here. A failure
			// keeps the earlier rows.
			temp = sortCache.get(category);
			// When memory has no list, an empty one is stored, so the category has a non-null
			// entry while the request runs.
			if (temp == null) {
				sortCache.put(category, new ArrayList<SortInfo>());
				temp = sortCache.get(category);
			}
			final ArrayList<SortInfo> loaded = new ArrayList<SortInfo>();
			// Blocks on this background thread and fills loaded.
			final BaseModel info = onlineUpdater.loadCategories(loaded, category);

			if (info.getStatuscode().equals("0")) {
				temp = loaded;
				sortCache.put(category, temp);
				// The "all" entry is added only when more than one category came back: 3
				// categories become 4 rows with "all" first, while a single category stays as it
				// is.
				if (temp.size() > 1) {
					final SortInfo allinfo = new SortInfo();
					allinfo.setName(getString(R.string.str_all));
					allinfo.setCat("0");//"全部"
					allinfo.setLogo("drawable://2130837509");
					temp.add(0, allinfo);
				}
				// The persisted list includes the added "all" entry.
				cacheHelper.put(categoryCacheKeys[category], temp);
			} else {
				DialogUtils.showToast(context, info.getError());
				// With no earlier data, the empty entry and any persistent key are removed, so the
				// next load tries the network again.
				if (!phase1Done && !phase2Done) {
					removeCache(category);
				}
			}
			// Pushes the new list to the grid, or the earlier rows after a failure.
			publishProgress(PROGRESS_DONE);
			return null;
		}

		protected void publishUiProgress(Integer... values) {
			super.onProgressUpdate(values);
			// PROGRESS_START shows the loading dialog; PROGRESS_DONE replaces the grid items
			// unless the task was cancelled.
			switch (values[0]) {
				case PROGRESS_START:
					DialogUtils.showLoadingDialog(context);
					break;
				case PROGRESS_DONE:
					if (!isCancelled()) {
						sortAdapter.setItems(sortCache.get(category));
					}
					break;
			}
		}

		protected void onLoadFinished(Void result) {
			super.onPostExecute(result);
			DialogUtils.dismissWaitDialog();
		}
	}
}
