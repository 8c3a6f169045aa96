// Stand-in for the Play services Tasks OnSuccessListener interface (not rebuilt).
package c6;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
