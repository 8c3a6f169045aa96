// Stand-in for c8.w_2, the Firebase components container (not rebuilt) handed to a components
// factory (c8.e). Nothing is taken from it, so it declares no member.
package c8;

public interface w_2 {
}
