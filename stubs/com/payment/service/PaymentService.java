/*
 * Stand-in for the outside payment service that PaymentOrder hands orders to. It takes no money:
 * every order is recorded in PaymentService.orders and answered as not paid.
 */
package com.payment.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PaymentService {

    /** Orders received so far, oldest first. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    private PaymentService() {
    }

    /** Asks for payment of the order; blocks like a payment screen would. Always false: not paid. */
    public static boolean pay(Context context, String orderInfo) {
        orders.add(orderInfo);
        return false;
    }
}
