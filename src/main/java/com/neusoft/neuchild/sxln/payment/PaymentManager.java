package com.neusoft.neuchild.sxln.payment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners how a PaymentOrder goes: started, finished, and, once the payment
 * service reports the order paid, that the purchase should be verified with the store.
 */
public class PaymentManager {

    public interface PaymentListener {
        void onPayStart();

        void onPayFinished();

        void onVerifyRequested(int requestCode);
    }

    private static PaymentManager instance;

    private final List<PaymentListener> listeners = new CopyOnWriteArrayList<PaymentListener>();

    private PaymentManager() {
    }

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /** A listener added again is still told once. */
    public void addListener(PaymentListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void notifyPayStart() {
        for (PaymentListener listener : listeners) {
            listener.onPayStart();
        }
    }

    void notifyPayFinished() {
        for (PaymentListener listener : listeners) {
            listener.onPayFinished();
        }
    }

    void notifyVerifyRequested(int requestCode) {
        for (PaymentListener listener : listeners) {
            listener.onVerifyRequested(requestCode);
        }
    }
}
