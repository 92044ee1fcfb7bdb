/*
 * Adapts a list of EpubBookMark objects into rows for a list view. Each row shows the chapter
 * name, the last update time, a one-based page number and the bookmark's description. Row views
 * are reused through a ViewHolder stored in the view tag.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.EpubBookMark;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 书签列表适配器
 */
public class EpubBookMarkListAdapter extends EpubCatalogAdapterBase {

    public EpubBookMarkListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. Its four TextViews are
        // looked up once and kept in the tag for later reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.epubreader_bookmark_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_chaptername = (TextView) convertView.findViewById(R.id.tv_chaptername);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_pagenum = (TextView) convertView.findViewById(R.id.tv_pagenum);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every list element must be an EpubBookMark, or this cast throws ClassCastException.
        EpubBookMark bookMark = (EpubBookMark) mList.get(position);
        viewHolder.tv_chaptername.setText(bookMark.getChapterName());
        
        String formatTime = "MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatTime);
        // The update time is read as epoch milliseconds and shown without the year, in month-day
        // hour:minute form, for example "03-07 14:05".
        String dateString = simpleDateFormat.format(new Date(bookMark.getUpdatetime()));
        viewHolder.tv_time.setText(dateString);
        
        // The page number is stored from zero; a stored 0 is shown as "1".
        int curPage = bookMark.getPageNum() + 1;
        
		viewHolder.tv_pagenum.setText(curPage + "");
        viewHolder.tv_desc.setText(bookMark.getDesc());
        return convertView;
    }

    private static class ViewHolder {
    	private TextView tv_chaptername;
    	private TextView tv_time;
    	private TextView tv_pagenum;
    	private TextView tv_desc;
    }
}
