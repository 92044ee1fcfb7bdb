/*
 * Handles the splash screen check results on the service's handler. Message 1 means the screen
 * list was loaded, so unexpired screens are saved and those without a stored image are queued for
 * download on a new thread. Any other message, such as 3 after a failed load or 2 after images are
 * fetched, stops the service.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.neusoft.neuchild.sxln.data.ScreenModel;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 启动屏服务的消息处理器.
 *
 */
class FlashScreenHandler extends Handler {

    final FlashScreenService service;

    FlashScreenHandler(FlashScreenService services) {
        this.service = services;
    }

    @Override
    public void handleMessage(Message msg) {
        /*
         * Collects the screens that have not expired and whose image is not
         * stored yet, then starts downloading them; any other message stops
         * the service.
         */
        if (msg.what == 1) {
            // The current time is taken once and compared with every screen's end time. The cache
            // list is rebuilt on each message, so an earlier run leaves nothing in it.
            service.endDate = new Date();
            service.cachedScreenModels = new ArrayList<>();
            for (ScreenModel screen : service.screenModels) {
                try {
                    service.startDate = service.dateFormat.parse(screen.getTime_to());
                    // A screen is skipped only when now is past its parsed end time and the
                    // formatted current time differs from the stored string, so a screen whose end
                    // value equals now's formatted value is kept.
                    if (service.endDate.after(service.startDate)
                            && !service.dateFormat.format(service.endDate).equals(screen.getTime_to())) {
                        continue;
                    } else {
                        String flashScreen;
                        // isFirst (a tablet) selects the pad image; otherwise the mobile image is used.
                        // ScreenImageTask uses the same rule, so the names match.
                        if (service.isFirst) {
                            // PAD版
                            flashScreen = screen.getImg_pad_url().substring(
                                    screen.getImg_pad_url().lastIndexOf("/"));
                        } else {
                            // 手机版
                            flashScreen = screen.getImg_mobile_url().substring(
                                    screen.getImg_mobile_url().lastIndexOf("/"));
                        }
                        // 创建地址
                        File back = new File(Environment.getExternalStorageDirectory() + "/" + "NeuChild/FlashScreen/");
                        if (!back.exists()) {
                            back.mkdirs();
                        }
                        File backFile = new File(back.getPath() + "/" + flashScreen);
                        // Only screens with no image file yet are queued for download, but every
                        // unexpired screen is saved to the database.
                        if (!backFile.exists()) {
                            service.cachedScreenModels.add(screen);
                        }
                        service.database.saveScreen(screen);
                    }
                } catch (ParseException e) {
                    // An unparsable end time skips that screen entirely: it is neither saved nor
                    // queued.
                    e.printStackTrace();
                }
            }

            if (service.cachedScreenModels.size() != 0) {
                new Thread(service.refreshRunnable).start();
            } else {
                // nothing to download: done
                service.stopSelf();
            }
        } else {
            service.stopSelf();
        }

    }
}
