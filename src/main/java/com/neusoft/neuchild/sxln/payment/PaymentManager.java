package com.neusoft.neuchild.sxln.payment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners for the next PaymentOrder, which tells them how it goes: started, finished,
 * and that the purchase should be verified with the store.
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

    /**
     * The listeners added since the last order, handed to the order now submitted: each listener
     * hears about one order only, not the buyer's later ones.
     */
    List<PaymentListener> takeListeners() {
        List<PaymentListener> taken = new ArrayList<PaymentListener>(listeners);
        listeners.removeAll(taken);
        return taken;
    }
}
