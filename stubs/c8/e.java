// Stand-in for c8.e, the Firebase components factory (not rebuilt) that app.main.MainHelper
// implements: g makes the component from the container it may take its dependencies from.
package c8;

public interface e {
    Object g(w_2 container);
}
