/*
 * Refresh callback from the discovery fragment that makes FoundActivity update its red-point
 * badges each time the list is refreshed.
 */
package com.neusoft.neuchild.sxln.activity;

import com.neusoft.neuchild.sxln.fragment.discovery.DiscoveryFragment;

class FoundRefreshCallback implements DiscoveryFragment.OnRefreshCallback {

    final FoundActivity outer;

    FoundRefreshCallback(FoundActivity activity) {
        outer = activity;
    }

    @Override
    public void onRefresh() {
        outer.updateRedPoints();// 刷新小红点
    }
}
