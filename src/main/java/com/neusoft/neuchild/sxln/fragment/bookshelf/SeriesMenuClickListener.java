/*
 * Applies a series filter when a series menu entry is clicked. It logs the entry's text, leaves
 * delete mode, stores the series id in lastIndex and marks the view selected. Id -1 shows the full
 * book list when showAll is set and otherwise changes nothing.
 */
package com.neusoft.neuchild.sxln.fragment.bookshelf;

import android.view.View;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.data.Book;
import com.neusoft.neuchild.sxln.data.Series;
import com.neusoft.neuchild.sxln.utils.BookOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SeriesMenuClickListener implements View.OnClickListener {
    private final Series series;
    private final boolean showAll;

    final BookShelf_Fragment fragment;

    SeriesMenuClickListener(BookShelf_Fragment fragment, Series series, boolean showAll) {
        this.fragment = fragment;
        this.showAll = showAll;
        this.series = series;
    }

    @Override
    public void onClick(View v) {

        // The clicked view must be a TextView, because its text is used as the analytics label.
        TextView tv = (TextView) v;
        com.stats.analytics.Analytics.onEvent(fragment.context, "YunBookViewMenuSeries", tv.getText().toString());
        fragment.resetDeleteMode();
        fragment.lastIndex = series.getId();
        v.setSelected(true);

        if (series.getId() == -1) {
            if(showAll){
                fragment.bookAdapter.updateBooks(fragment.books,true);
                fragment.bookAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Without showAll, the filter is built in memory from fragment.books, and books without a
        // series are left out. For example, with books from series 3 and 5, picking 3 keeps only
        // the series 3 books.
        if(!showAll){
            int seriesId=series.getId();
            List<Book> result = new ArrayList<Book>();
            for (Book book : fragment.books) {
                    if (book.getSeries() != null && book.getSeries().getId() == seriesId){
                        result.add(book);
                }
            }
            // filteredBooks is refilled in place, keeping the same list object, and the books are
            // sorted with BookOrderComparator before being added.
            fragment.filteredBooks.clear();
            Collections.sort(result,new BookOrderComparator());
            fragment.filteredBooks.addAll(result);
        }else{
            // Here filteredBooks is replaced by a new list read from queueDao for the series, and
            // that list is pushed to the adapter.
            fragment.filteredBooks = fragment.queueDao.getBooksBySeries(series.getId());
            fragment.bookAdapter.updateBooks(fragment.filteredBooks,true);
            fragment.bookAdapter.notifyDataSetChanged();
        }
    }
}
