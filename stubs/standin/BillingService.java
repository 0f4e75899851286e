package standin;

/**
 * STAND-IN for the billing service, which is not rebuilt here: it takes no payment, so every
 * purchase answers unpaid.
 */
public class BillingService {

    /** Asks to buy the product; the answer is whether it is paid, here always false. */
    public boolean purchase(String product) {
        return false;
    }
}
