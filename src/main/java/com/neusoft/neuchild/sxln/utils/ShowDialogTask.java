/*
 * Shows the confirm dialog with two no-op button listeners.
 */
package com.neusoft.neuchild.sxln.utils;

class ShowDialogTask implements Runnable {
    @Override
    public void run() {
        DialogUtils.showConfirmDialog(new FirstEmptyClickListener(this), new SecondEmptyClickListener(this));
    }

}
