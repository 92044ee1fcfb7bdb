/*
 * Runs on the popup handler's thread after each load. It builds a fresh adapter over the popup's
 * current comments list, because a refresh may have swapped in a new list object that the old
 * adapter does not hold. Messages 2 and 14 then redraw the list and close the loading dialog.
 */
package com.neusoft.neuchild.sxln.customerview;

import com.neusoft.neuchild.sxln.data.CommentModel;

class CommentUpdateRunnable implements Runnable {
            final CommentLoadRunnable task;

            CommentUpdateRunnable(CommentLoadRunnable task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.owner.commentAdapter = new LoopListAdapter<CommentModel>(task.owner.comments);
                task.owner.commentAdapter.setViewFactory(task.owner.viewProvider);
                task.owner.commentAdapter.setItemsEnabled(true);
                task.owner.commentList.setAdapter(task.owner.commentAdapter);
                task.owner.handler.sendEmptyMessage(2);
                task.owner.handler.sendEmptyMessage(14);
            }
        }
