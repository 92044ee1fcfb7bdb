/*
 * Turns the result of an SMS send broadcast into JavaScript callbacks in a web view through
 * ApiJsBridge. The result code is mapped either to a success callback or to a failure callback
 * that carries a short reason text. Each callback is posted to a Handler, so it runs on the thread
 * whose Looper was current when the receiver was created.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.utils.LogUtils;

public class mServiceReceiver extends BroadcastReceiver {

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so that thread must
     * have one.
     */
    private Handler mHandler = new Handler();
    ApiJsBridge m_oApiJsBridge = null;

    /**
     * The bridge may be null; every posted callback checks it first and does nothing when it is
     * absent.
     */
    public mServiceReceiver(ApiJsBridge oApiJsBridge) {
        m_oApiJsBridge = oApiJsBridge;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info("sendFailure", "Caught the information!");
        LogUtils.info("sendFailure", "Caught the information!");
        LogUtils.info("sendFailure", "Caught the information!");
        LogUtils.info("sendFailure", "Caught the information!");
        LogUtils.info("sendFailure", "Caught the information!");

        // The result code is the one carried by the broadcast; RESULT_OK means the message was
        // sent.
        LogUtils.info("sendFailure", "getResultCode() = " + getResultCode());
        try {
            switch(getResultCode())
            {
                case Activity.RESULT_OK:
                    // Posting moves the JavaScript call out of onReceive and onto the handler's
                    // thread.
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            if (null != m_oApiJsBridge) {
                                m_oApiJsBridge.sendMsgToWebView("javascript:Messaging_onMessageSendSuccess()");
                            } 
                        }
                    }); 

                    break;
                // Generic failure and no service both report 'No networking', so the page cannot
                // tell these two cases apart.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            if (null != m_oApiJsBridge) {
                                m_oApiJsBridge.sendMsgToWebView("javascript:Messaging_onMessageSendingFailure('No networking')");
                            } 
                        }
                    }); 
                    break;
                // The radio being off gets its own reason, about failing to establish a
                // connection.
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            if (null != m_oApiJsBridge) {
                                m_oApiJsBridge.sendMsgToWebView("javascript:Messaging_onMessageSendingFailure('Unable to establish network connection')");
                            } 
                        }
                    }); 
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            if (null != m_oApiJsBridge) {
                                m_oApiJsBridge.sendMsgToWebView("javascript:Messaging_onMessageSendingFailure('No networking')");
                            } 
                        }
                    }); 
                    break;            
                // Any other code, such as the null-PDU error, is reported as 'Unknown error'.
                default:
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            if (null != m_oApiJsBridge) {
                                m_oApiJsBridge.sendMsgToWebView("javascript:Messaging_onMessageSendingFailure('Unknown error')");
                            } 
                        }
                    }); 
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }
}
