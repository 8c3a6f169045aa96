/*
 * Supplies drag shadows drawn from one of two shared static ColorDrawables, chosen by mode: mode 0
 * draws shadow and any other mode draws grayShadow. Android calls onProvideShadowMetrics before
 * onDrawShadow, so the bounds set there are the area the drawable fills.
 */
package app.reservations.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public final class ColorDragShadowBuilder
        extends View.DragShadowBuilder {
    /**
     * This class never assigns it, so it must be set before a mode 0 builder is used, because both
     * callbacks dereference it.
     */
    public static ColorDrawable shadow;
    /**
     * It is static, so each mode 1 construction replaces it for every builder, and builders with
     * other non-zero modes reuse whichever drawable was created last.
     */
    public static ColorDrawable grayShadow;
    public final int mode;

    public ColorDragShadowBuilder(final View v, final int mode) {
        super(v);
        this.mode = mode;
        switch (mode) {
            case 1:
                grayShadow = new ColorDrawable(Color.LTGRAY);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDrawShadow(final Canvas canvas) {
        switch (mode) {
            case 0:
                ColorDragShadowBuilder.shadow.draw(canvas);
                break;
            default:
                ColorDragShadowBuilder.grayShadow.draw(canvas);
                break;
        }
    }

    // The shadow is half the size of the view, touched at its centre
    @Override
    public final void onProvideShadowMetrics(final Point shadowSize, final Point shadowTouchPoint) {
        switch (mode) {
            case 0:
                // Integer division means a 200 x 100 view gives a 100 x 50 shadow touched at (50,
                // 25), and a dimension of 1 pixel rounds to 0.
                final int width1 = this.getView().getWidth() / 2;
                final int height1 = this.getView().getHeight() / 2;
                ColorDragShadowBuilder.shadow.setBounds(0, 0, width1, height1);
                shadowSize.set(width1, height1);
                shadowTouchPoint.set(width1 / 2, height1 / 2);
                break;
            default:
                final int width = this.getView().getWidth() / 2;
                final int height = this.getView().getHeight() / 2;
                ColorDragShadowBuilder.grayShadow.setBounds(0, 0, width, height);
                shadowSize.set(width, height);
                shadowTouchPoint.set(width / 2, height / 2);
                break;
        }
    }
}
