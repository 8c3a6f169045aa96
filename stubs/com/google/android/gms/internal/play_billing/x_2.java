// Stand-in for the Play Billing library's immutable list (play_billing.x_2, not rebuilt): an
// unmodifiable list of fixed items.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

public class x_2 extends AbstractList<Object> {
    private final List<Object> items;

    protected x_2(Object... items) {
        this.items = Arrays.asList(items.clone());
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
