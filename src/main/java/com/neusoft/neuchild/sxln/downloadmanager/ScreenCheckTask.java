/*
 * Fills the service's screen list from the update manager and posts message 1 to the handler when
 * the result is 0, otherwise message 3, which stops the service.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

/**
 * 更新启动屏列表并把结果通知给处理器.
 */
class ScreenCheckTask implements Runnable {
    final FlashScreenService service;

    ScreenCheckTask(FlashScreenService screenService) {
        this.service = screenService;
    }

    @Override
    public void run() {
        int result = service.updateManager.loadSplashScreens(service.screenModels);
        if (result == 0) {
            service.handler.sendEmptyMessage(1);
        } else {
            service.handler.sendEmptyMessage(3);
        }

    }
}
