// Stand-in for the billing service (the store's purchase records) that tells whether this user
// paid for the Pro version. Nothing is bought here: it answers unpaid until a caller sets it.
package billing;

public class BillingStore {
    private static volatile boolean sProPaid;

    public static boolean isProPaid() {
        return sProPaid;
    }

    public static void setProPaid(boolean paid) {
        sProPaid = paid;
    }
}
