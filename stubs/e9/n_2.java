// Stand-in for e9.n_2, an interface of outside code (not rebuilt) that app.main.MainHelper
// implements: o() makes a new, empty object (MainHelper answers an empty sorted map).
package e9;

public interface n_2 {
    Object o();
}
