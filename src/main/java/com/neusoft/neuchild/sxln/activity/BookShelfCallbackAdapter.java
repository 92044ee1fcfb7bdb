/*
 * Forwards shelf-fragment events to the cloud fragment: a shelf data change clears the cloud list,
 * and a moved book posts its old and new positions there.
 */
package com.neusoft.neuchild.sxln.activity;

class BookShelfCallbackAdapter implements com.neusoft.neuchild.sxln.fragment.bookshelf.BookShelf_Fragment.ShelfListener {

    final BookShelfAndCloudActivity activity;

    BookShelfCallbackAdapter(BookShelfAndCloudActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {
        activity.cloudFragment.clearBooks();
    }

    @Override
    public void onBookChanged(int oldPosition, int newPosition) {
        activity.cloudFragment.postUpdate(oldPosition, newPosition);
    }
}
