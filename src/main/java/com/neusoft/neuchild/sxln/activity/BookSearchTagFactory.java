/*
 * Creates or reuses a hot-tag cell for the loop adapter and fills it from the activity's history
 * list. Each cell gets a background and a click listener that searches for its tag.
 */
package com.neusoft.neuchild.sxln.activity;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;

class BookSearchTagFactory implements com.neusoft.neuchild.sxln.customerview.LoopListAdapter.ViewFactory {

    final BookSearchActivity activity;

    BookSearchTagFactory(BookSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public View createView(int position, View convertView) {
        BookSearchActivity.ViewHolder holder;
        // New views are inflated once and keep a holder in their tag, so recycled views skip the
        // findViewById lookup.
        if (convertView == null) {
            holder = activity.new ViewHolder();
            convertView = View.inflate(activity, R.layout.tag_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.tag_text);
            convertView.setTag(holder);
        }
        else {
            holder = (BookSearchActivity.ViewHolder) convertView.getTag();
        }
        holder.title.setText((CharSequence) activity.historyList.get(position));
        // Backgrounds cycle through six selectors by position; for example, position 7 uses index
        // 1.
        holder.title.setBackgroundResource(BookSearchActivity.selectorIds[position % 6]);
        holder.title.setOnClickListener(new BookSearchTagClickListener(this));
        return convertView;
    }
}
