/*
 * Lets child pages reach the host's package-private switchPage through the PageSwitcher interface,
 * passing the id, tag and sender unchanged.
 */
package com.neusoft.neuchild.sxln.fragment.aboutus;

import android.app.Fragment;

class PageSwitcherForwarder implements AboutUsHostFragment.PageSwitcher {
    final AboutUsHostFragment host;

    PageSwitcherForwarder(AboutUsHostFragment host) {
        this.host = host;
    }

    @Override
    public void switchTo(int targetPageId, String targetPageTag, Fragment sender) {
        host.switchPage(targetPageId, targetPageTag, sender);
    }
}
