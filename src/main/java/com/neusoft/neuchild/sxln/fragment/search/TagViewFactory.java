/*
 * Builds the tag chips for a looping list, reusing each recycled view through the SearchHolder
 * stored in its tag.
 */
package com.neusoft.neuchild.sxln.fragment.search;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.customerview.LoopListAdapter;

import java.util.Random;

class TagViewFactory implements LoopListAdapter.ViewFactory {
	Search_Fragment fragment;
	Random random;

	public TagViewFactory(Search_Fragment fragment) {
		this.fragment = fragment;
		random = new Random();
	}

	@Override
	public View createView(int position, View convertView) {
		Search_Fragment.SearchHolder holder;
		// A new view is inflated only when none is recycled; otherwise the holder stored in its
		// tag is reused.
		if (convertView == null) {
			holder = fragment.new SearchHolder();
			convertView = View.inflate(fragment.activity, R.layout.tag_layout, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tag_text);
			convertView.setTag(holder);
		} else {
			holder = (Search_Fragment.SearchHolder) convertView.getTag();
		}
		holder.textView.setText(fragment.tagList.get(position));
		// Each bind picks a random background from selectorDrawables indexes 0 to 5.
		holder.textView.setBackgroundResource(Search_Fragment.selectorDrawables[random.nextInt(6)]);
		holder.textView.setOnClickListener(new TagClickListener(this));
		return convertView;
	}

}
