// Stand-in for the Play Billing library's BillingResult (billing.SendStatus, not rebuilt): a
// response code and a debug message. Code 0 is OK, 3 is BILLING_UNAVAILABLE.
package billing;

public class SendStatus {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    public final int code;
    public final String debugMessage;

    public SendStatus(int code, String debugMessage) {
        this.code = code;
        this.debugMessage = debugMessage;
    }
}
