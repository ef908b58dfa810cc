// Plain stand-in for the payment provider the app hands a live-SDK charge to (LivePartnerPayment): no payment SDK
// or billing service is part of the code or can be had here. Every order answers unpaid.
package billing;

public final class Billing {

    /** The provider's answer for an order it was not paid for. */
    public static final int UNPAID = 6001;

    public interface Listener {
        void onPaid(String order);

        void onUnpaid(String order, int code);
    }

    private Billing() {
    }

    public static void pay(float money, String order, Listener listener) {
        listener.onUnpaid(order, UNPAID);
    }
}
