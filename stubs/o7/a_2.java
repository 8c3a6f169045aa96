// Stand-in for the Google HTTP client's JSON factory (o7.a_2, not rebuilt).
package o7;

public final class a_2 {
}
