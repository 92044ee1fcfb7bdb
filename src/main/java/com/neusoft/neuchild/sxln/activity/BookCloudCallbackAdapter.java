/*
 * Forwards cloud-fragment events to the activity's shelf fragment, so a cloud refresh reloads the
 * shelf and download progress reaches the shelf entry it belongs to.
 */
package com.neusoft.neuchild.sxln.activity;

class BookCloudCallbackAdapter implements com.neusoft.neuchild.sxln.fragment.bookshelf.BookCloud_Fragment.CloudCallback {

    final BookShelfAndCloudActivity activity;

    BookCloudCallbackAdapter(BookShelfAndCloudActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCloudRefresh() {
        activity.shelfFragment.reloadShelf();
    }

    @Override
    public void onCloudProgress(int size, int percentage) {
        activity.shelfFragment.notifyBookChanged(size, percentage);
    }
}
