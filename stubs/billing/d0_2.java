// Stand-in for the Play Billing library's BillingFlowParams (seen renamed as
// androidx.fragment.app.d0_2; not rebuilt): q whether the product has a package name, A the
// subscription update part, z the products to buy, B the product list. The billing stand-in
// launches no flow.
package billing;

import java.util.ArrayList;

public final class d0_2 {
    public boolean q;
    public Object A;
    public ArrayList z;
    public Object B;

    public d0_2() {
    }
}
