// Stand-in for z3.a_2, the Google Mobile Ads SDK's ad click listener (not rebuilt): x() reports
// a click, which goes nowhere here.
package z3;

public class a_2 {
    public void x() {
    }
}
