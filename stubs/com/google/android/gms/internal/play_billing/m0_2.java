// Stand-in for the Play Billing library's regular immutable list (play_billing.m0_2, not
// rebuilt): C is the empty one.
package com.google.android.gms.internal.play_billing;

public final class m0_2 extends x_2 {
    public static final m0_2 C = new m0_2();

    private m0_2(Object... items) {
        super(items);
    }
}
