// Stand-in for the Play Billing library's PendingPurchasesParams (which pending purchases the
// client is built to support; the kind is the library's flag value). Not rebuilt: it only travels
// to the billing clients d3.a_2 / d3.k_2, which answer that billing is unavailable, so nothing is
// ever paid.
package billing;

public final class PendingPurchasesParams {
    public final int kind;

    public PendingPurchasesParams(int kind) {
        this.kind = kind;
    }
}
