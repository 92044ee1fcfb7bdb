/*
 * Provides count, item and id over a raw list given at construction. Subclasses supply getView and
 * can inflate rows through getLayoutInflater.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shared list handling of the catalog and bookmark lists; subclasses bind the rows.
 */
public abstract class EpubCatalogAdapterBase extends BaseAdapter {

    protected Context mContext;
    protected List mList;

    public EpubCatalogAdapterBase(Context context, List list) {
        mContext = context;
        mList = list;
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem reads the list directly and expects a position below
        // this count.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
