package com.neusoft.neuchild.sxln.payment;

import android.content.Context;

import com.payment.service.PaymentService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One order for a user and a goods id, handed to the payment service on a worker thread. Progress
 * goes to the PaymentManager listeners; verification is asked for only when the service says paid.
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
        final PaymentManager manager = PaymentManager.getInstance();
        manager.notifyPayStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean paid = PaymentService.pay(context, orderInfo);
                manager.notifyPayFinished();
                if (paid) {
                    manager.notifyVerifyRequested(requestCode);
                }
            }
        }).start();
    }
}
