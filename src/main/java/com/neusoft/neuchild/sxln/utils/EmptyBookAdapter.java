/*
 * Placeholder adapter used by the PurchaseHelper constructor without a ProgressListener when no
 * adapter is passed. It reports zero items and returns null for views and items, so it shows
 * nothing.
 */
package com.neusoft.neuchild.sxln.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class EmptyBookAdapter extends BaseAdapter {
    
    final PurchaseHelper helper;

    EmptyBookAdapter(PurchaseHelper purchaseHelper) {
        this.helper = purchaseHelper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
