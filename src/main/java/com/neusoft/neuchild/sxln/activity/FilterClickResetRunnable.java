/*
 * Posted one second after a grid click, it clears the activity's loadingFinished flag so the next
 * item click is accepted.
 */
package com.neusoft.neuchild.sxln.activity;

class FilterClickResetRunnable implements Runnable {

    final FilterItemClickListener outer;

    FilterClickResetRunnable(FilterItemClickListener owner) {
        outer = owner;
    }

    @Override
    public void run() {
        outer.outer.loadingFinished = false;
    }
}
