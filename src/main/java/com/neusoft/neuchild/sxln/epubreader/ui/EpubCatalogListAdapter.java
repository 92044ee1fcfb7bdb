/*
 * Adapts a list of CatalogItem entries into table-of-contents rows. Each row shows the entry's
 * label, plus a side bar when the entry's chapter index matches the current chapter. Callers set
 * that chapter with setCurrentChapter. Each row's child views are found lazily through a ViewCache
 * held in the view tag.
 */
package com.neusoft.neuchild.sxln.epubreader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;

import java.util.List;

public class EpubCatalogListAdapter extends EpubCatalogAdapterBase {

    /**
     * Defaults to 0, so chapter 0 is marked until setCurrentChapter is called. Setting it does not
     * refresh the list; visible rows change only when they are rebound.
     */
    private int currentChapter;

    public EpubCatalogListAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * One table-of-contents entry. Only navLabel and chapterIndex are read by getView.
     */
    public static class CatalogItem {
        public String navId;
        public String navSrc;
        public int chapterIndex;
        public String navLabel;
        public String playOrder;
    }

    /**
     * Looks up each child view on first use and keeps it, so recycled rows skip repeated
     * findViewById calls.
     */
    class ViewCache {
        private View baseView;
        private TextView book_name;
        private ImageView leftSideBar;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getBookNameTextView() {
            if (book_name == null) {
                book_name = (TextView) baseView.findViewById(R.id.epub_catalog_item_chapter_name);
            }
            return book_name;
        }

        public ImageView getLeftSideBar() {
            if (leftSideBar == null) {
                leftSideBar = (ImageView) baseView.findViewById(R.id.epub_catalog_item_index_bar);
            }
            return leftSideBar;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.epubreader_catalog_list_item, null);
            ViewCache catalogListViewCache = new ViewCache(convertView);

            convertView.setTag(catalogListViewCache);
        }

        // Rows created here and recycled rows both carry a ViewCache in the tag, so this cast
        // holds for views made by this adapter.
        ViewCache catalogListViewCache = (ViewCache) convertView.getTag();

        CatalogItem item = (CatalogItem) mList.get(position);

        catalogListViewCache.getBookNameTextView().setText(item.navLabel);

        if (item.chapterIndex == currentChapter) {
            catalogListViewCache.getLeftSideBar().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space, so labels line up whether or not a
            // row is marked.
            catalogListViewCache.getLeftSideBar().setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setCurrentChapter(int chapter) {
        currentChapter = chapter;
    }

}
