package storestub;

/** Test side only: lets a test make the stand-in store's billing answer "paid". */
public final class TestBilling {
    private TestBilling() {
    }

    public static void setPaid(boolean value) {
        StoreServer.paid = value;
    }
}
