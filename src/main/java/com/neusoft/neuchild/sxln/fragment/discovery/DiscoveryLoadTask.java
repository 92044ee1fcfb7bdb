/*
 * Loads the discovery items for DiscoveryFragment: doInBackground fills the fragment's items and
 * coverItems lists through updateManager on a worker thread, and onPostExecute then builds the
 * cover pager and list adapter on the UI thread. The task reads and writes the fragment's fields
 * directly from both threads. A result of 0 means success and selects the first item; -1 means
 * items were already present.
 */
package com.neusoft.neuchild.sxln.fragment.discovery;

import android.os.AsyncTask;

import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;
import com.neusoft.neuchild.sxln.data.DiscoveryModel;
import com.neusoft.neuchild.sxln.utils.AppUtils;

class DiscoveryLoadTask extends AsyncTask<Void, Void, Integer>
{
	final DiscoveryFragment fragment;

	DiscoveryLoadTask(final DiscoveryFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	protected Integer doInBackground(final Void... params)
	{
		return loadDiscoveries(params);
	}

	@Override
	protected void onPostExecute(final Integer loadResult)
	{
		this.handleLoadResult(loadResult);
	}

	@SuppressWarnings("boxing")
	protected Integer loadDiscoveries(final Void... params)
	{
		Integer result = 0;
		// With items already loaded the task cancels itself; AsyncTask then calls onCancelled
		// instead of onPostExecute, so the -1 result does not reach handleLoadResult.
		if (this.fragment.items.size() > 0)
		{
			this.cancel(true);
			result = -1;
		} else {
			// 清除发现红点标记
			AppUtils.saveBoolean(this.fragment.context, "red_point_discovery", false);
			// Fills both lists in place and returns the updater's result code.
			result = this.fragment.updateManager.loadDiscovery(this.fragment.items, this.fragment.coverItems);
			this.fragment.loaded = false;
		}
		return result;
	}

	protected void handleLoadResult(final Integer result)
	{
		super.onPostExecute(result);
		// The refresh callback runs for every result, success or failure.
		if (this.fragment.refreshCallback != null)
		{
			// Called here, on the UI thread, since it updates the red dots.
			this.fragment.refreshCallback.onRefresh();
		}
		if (result == 0)
		{
			this.fragment.setupCoverPager();
			if (this.fragment.items.size() > 0)
			{
				this.fragment.items.get(0).setSelect(true);
			}
			this.fragment.adapter = new LoopListAdapter<DiscoveryModel>(this.fragment.items);
			this.fragment.adapter.setItemsEnabled(true);
			this.fragment.adapter.setViewFactory(this.fragment.itemViewProvider);
			this.fragment.listView.setAdapter(this.fragment.adapter);
			if (this.fragment.items.size() > 0)
			{
				// "_link" items use their link URL; others get a composed string, for example id 7
				// with type "x" gives "#id=7&type=x".
				if (this.fragment.items.get(0).getType().equals("_link"))
				{
					this.fragment.selectedUrl = this.fragment.items.get(0).getLink_url();
				}
				else
				{
					this.fragment.selectedUrl = "#id=" + this.fragment.items.get(0).getId() + "&type=" + this.fragment.items.get(0).getType();
				}
				// Only tablets push the first item to the listener and set selectedPosition to 1.
				if (AppUtils.isTablet(this.fragment.context))
				{
					this.fragment.itemSelectedListener.onItemSelected(this.fragment.selectedUrl, this.fragment.items.get(0).getThumbnail_url(), this.fragment.items.get(0).getTitle(), this.fragment.items.get(0).getAbstractString(), this.fragment.items.get(0).getActive_type(), this.fragment.items.get(0).getActive_id(), this.fragment.items.get(0).getType(), false);
					this.fragment.selectedPosition = 1;
				}
			}
		}
		else
		{
			if (AppUtils.isTablet(this.fragment.context))
			{
				// On failure tablets receive an all-null selection.
				this.fragment.itemSelectedListener.onItemSelected(null, null, null, null, null, null, null, false);
			}
		}
	}
}
