/*
 * Completes the controller's binding: on connect it stores the bound DownloadServices and sets a
 * DownloadProgressHandler as its tertiary listener, so progress flows back into the controller.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadServiceConnection implements ServiceConnection {
    final DownloadController controller;

    DownloadServiceConnection(DownloadController controller) {
        this.controller = controller;
    }

    public void onServiceConnected(ComponentName name,
                                   IBinder binder) {
        controller.service = ((DownloadServices.DownloadBinder) binder)
                .getService();
        controller.service.setTertiaryListener(new DownloadProgressHandler(this));
    }

    /**
     * Nothing is reset here; controller.service keeps its reference.
     */
    public void onServiceDisconnected(ComponentName name) {
    }

}
