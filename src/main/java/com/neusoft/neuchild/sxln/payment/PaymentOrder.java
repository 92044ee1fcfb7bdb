package com.neusoft.neuchild.sxln.payment;

import android.content.Context;

import com.payment.service.PaymentService;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One order for a user and a goods id, handed to the payment service on a worker thread. Progress
 * goes to the PaymentManager listeners, which then verify the order with the store: the store, not
 * the payment screen, says whether the goods are paid.
 */
public class PaymentOrder {

    private static final AtomicInteger nextRequestCode = new AtomicInteger(1);

    private final Context context;

    public PaymentOrder(Context context) {
        this.context = context;
    }

    public void submit(int userId, int goodsId) {
        final int requestCode = nextRequestCode.getAndIncrement();
        final String orderInfo = "request_code=" + requestCode + "&user_id=" + userId + "&goods_id=" + goodsId;
        final List<PaymentManager.PaymentListener> listeners = PaymentManager.getInstance().takeListeners();
        for (PaymentManager.PaymentListener listener : listeners) {
            listener.onPayStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentService.pay(context, orderInfo);
                for (PaymentManager.PaymentListener listener : listeners) {
                    listener.onPayFinished();
                    listener.onVerifyRequested(requestCode);
                }
            }
        }).start();
    }
}
