// Stand-in for the Play Billing library's ConsumeParams (seen renamed as androidx.emoji2.text.q_2;
// not rebuilt): z is the purchase token to consume. The billing stand-in consumes nothing.
package billing;

public final class q_2 {
    public final int kind;
    public String z;

    public q_2(int kind) {
        this.kind = kind;
    }
}
