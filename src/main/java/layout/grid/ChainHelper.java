/*
 * Builds ConstraintLayout chain connections for one group of widgets inside a GridLayout. apply
 * links the group's visible widgets along the main axis, from the layout's start padding through
 * the gaps to its end padding. crossConnect places the group on the other axis: the first visible
 * widget of each group is chained after the first visible widget of the nearest earlier group that
 * has one, and the group's other widgets align to that first widget. Every element of
 * layout.helperList that comes before a given group must be a ChainHelper, because crossConnect
 * casts each one it checks.
 */
package layout.grid;

import java.util.ArrayList;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

/**
 * One chain of a GridLayout (layoutMode 0 and 1). With orientation 0 its widgets run left to right
 * (right to left in RTL) and the chains are stacked top to bottom; with orientation 1 the axes swap.
 */
public final class ChainHelper {
    public final GridLayout layout;
    /**
     * The group's widgets in order, including GONE ones, which apply and head skip.
     */
    public final ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    public ChainHelper(GridLayout layout) {
        this.layout = layout;
    }

    /** Ties the chain's widgets to each other and to the layout or to the chain before it. */
    public void apply(int index, boolean isRtl, boolean isLast) {
        boolean horizontal = layout.orientation == 0;
        // GONE widgets take no part in either chain; a group with no visible widgets gets no
        // connections.
        ArrayList<ConstraintWidget> visible = new ArrayList<>();
        for (ConstraintWidget widget : widgets) {
            if (widget.getVisibility() != ConstraintWidget.GONE) {
                visible.add(widget);
            }
        }
        if (visible.isEmpty()) {
            return;
        }
        // Always the first visible widget in list order, even in RTL, where the loop starts from
        // the other end.
        ConstraintWidget head = visible.get(0);
        ConstraintWidget previous = null;
        for (int i = 0; i < visible.size(); i++) {
            // In RTL with orientation 0 the order is reversed, so the last visible widget is tied
            // to the layout's left edge.
            ConstraintWidget widget = visible.get(horizontal && isRtl ? visible.size() - 1 - i : i);
            if (horizontal) {
                if (previous == null) {
                    widget.connect(widget.mLeft, layout.mLeft, layout.getPaddingLeft());
                    widget.setHorizontalChainStyle(layout.firstHorizontalStyle);
                    // In RTL the bias is mirrored: a columnBias of 0.2 becomes 0.8.
                    widget.setHorizontalBiasPercent(isRtl ? 1.0F - layout.columnBias : layout.columnBias);
                } else {
                    // Each neighbouring pair is connected both ways, which is what makes
                    // ConstraintLayout treat them as a chain; the gap sits on the later widget.
                    widget.connect(widget.mLeft, previous.mRight, layout.horizontalGap);
                    previous.connect(previous.mRight, widget.mLeft, 0);
                }
                // Only the final widget of the loop closes the chain at the layout's end padding.
                if (i == visible.size() - 1) {
                    widget.connect(widget.mRight, layout.mRight, layout.getPaddingRight());
                }
                // Called for every visible widget, not only the first visible widget.
                crossConnect(widget, head, index, isLast, true);
            } else {
                if (previous == null) {
                    widget.connect(widget.mTop, layout.mTop, layout.getPaddingTop());
                    widget.setVerticalChainStyle(layout.firstVerticalStyle);
                    widget.setVerticalBiasPercent(layout.rowBias);
                } else {
                    widget.connect(widget.mTop, previous.mBottom, layout.verticalGap);
                    previous.connect(previous.mBottom, widget.mTop, 0);
                }
                if (i == visible.size() - 1) {
                    widget.connect(widget.mBottom, layout.mBottom, layout.getPaddingBottom());
                }
                crossConnect(widget, head, index, isLast, false);
            }
            previous = widget;
        }
    }

    /**
     * On the other axis the chains' first widgets form a chain from the layout's start to its end;
     * the other widgets line up with their chain's first widget.
     */
    private void crossConnect(ConstraintWidget widget, ConstraintWidget head, int index, boolean isLast, boolean horizontal) {
        // Non-head widgets align their top (or left) with the head at zero margin, so the group
        // forms a straight row or column.
        if (widget != head) {
            if (horizontal) {
                widget.connect(widget.mTop, head.mTop, 0);
            } else {
                widget.connect(widget.mLeft, head.mLeft, 0);
            }
            return;
        }
        ConstraintWidget before = null;
        // Walks back past groups whose widgets are all GONE. For example, if group 2 is empty,
        // group 3's head links to group 1's head.
        for (int j = index - 1; j >= 0 && before == null; j--) {
            before = ((ChainHelper) layout.helperList.get(j)).head();
        }
        if (horizontal) {
            // With no earlier visible head, this head starts the cross chain and takes its first
            // style and bias; in that case the column bias is not mirrored for RTL.
            if (before == null) {
                widget.connect(widget.mTop, layout.mTop, layout.getPaddingTop());
                widget.setVerticalChainStyle(layout.firstVerticalStyle);
                widget.setVerticalBiasPercent(layout.rowBias);
            } else {
                widget.connect(widget.mTop, before.mBottom, layout.verticalGap);
                before.connect(before.mBottom, widget.mTop, 0);
            }
            // Only the group passed as last closes the cross chain at the layout's end padding.
            if (isLast) {
                widget.connect(widget.mBottom, layout.mBottom, layout.getPaddingBottom());
            }
        } else {
            if (before == null) {
                widget.connect(widget.mLeft, layout.mLeft, layout.getPaddingLeft());
                widget.setHorizontalChainStyle(layout.firstHorizontalStyle);
                widget.setHorizontalBiasPercent(layout.columnBias);
            } else {
                widget.connect(widget.mLeft, before.mRight, layout.horizontalGap);
                before.connect(before.mRight, widget.mLeft, 0);
            }
            if (isLast) {
                widget.connect(widget.mRight, layout.mRight, layout.getPaddingRight());
            }
        }
    }

    /** The chain's first visible widget, or null. */
    private ConstraintWidget head() {
        // Gives the same widget as visible.get(0) in apply; it is used when other groups look back
        // for this group's head.
        for (ConstraintWidget widget : widgets) {
            if (widget.getVisibility() != ConstraintWidget.GONE) {
                return widget;
            }
        }
        return null;
    }
}
