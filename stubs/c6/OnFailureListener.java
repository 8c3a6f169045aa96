// Stand-in for the Play services Tasks OnFailureListener interface (not rebuilt).
package c6;

public interface OnFailureListener {
    void onFailure(Exception e);
}
