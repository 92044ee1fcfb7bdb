/*
 * Downloads the image of each queued splash screen with one shared HTTP client and saves the bytes
 * through the service. It then shuts the client down and posts message 2, which the handler
 * answers by stopping the service.
 */
package com.neusoft.neuchild.sxln.downloadmanager;

import com.neusoft.neuchild.sxln.data.ScreenModel;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 下载图片.
 */
class ScreenImageTask implements Runnable {
    final FlashScreenService service;

    ScreenImageTask(FlashScreenService screenService) {
        this.service = screenService;
    }

    @Override
    public void run() {
        HttpClient httpClient = new DefaultHttpClient();
        // isFirst picks the pad image URLs, the same ones whose names the handler checked;
        // otherwise the mobile URLs are used.
        if (service.isFirst) {
            for (ScreenModel screen : service.cachedScreenModels) {
                HttpGet get = new HttpGet(screen.getImg_pad_url());
                HttpResponse response;
                try {
                    response = httpClient.execute(get);
                    try {
                        byte[] successImages = EntityUtils.toByteArray(response.getEntity());
                        // The saved name is the URL from its last slash on, slash included. Errors
                        // while reading or saving are swallowed, so the loop moves on to the next
                        // screen.
                        service.saveFlashScreen(screen.getImg_pad_url().substring(
                                screen.getImg_pad_url().lastIndexOf("/")), successImages);
                    } catch (Exception e) {

                    }
                } catch (ClientProtocolException e) {
                    // A failed request is only logged; the remaining screens are still tried.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (ScreenModel screen : service.cachedScreenModels) {
                HttpGet get = new HttpGet(screen.getImg_mobile_url());
                HttpResponse response;
                try {
                    response = httpClient.execute(get);
                    byte[] successImages = EntityUtils.toByteArray(response.getEntity());
                    service.saveFlashScreen(screen.getImg_mobile_url().substring(
                            screen.getImg_mobile_url().lastIndexOf("/")), successImages);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Shutdown happens once, after every screen has been tried, and releases the shared
        // client's connections.
        httpClient.getConnectionManager().shutdown();
        service.handler.sendEmptyMessage(2);
    }
}
