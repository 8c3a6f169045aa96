/*
 * Lays out a set of captured child widgets inside a virtual layout for the constraint solver,
 * either through helper objects that each handle one chain or as a grid of row and column widgets.
 * addToSolver reads layoutMode to pick the path. In grid mode it chains the column widgets
 * horizontally between this layout's left and right anchors and chains the row widgets vertically
 * between top and bottom. It then pins each cell's edges to its column and row. getWidthFor and
 * getHeightFor resolve a child's size, and setChildFrame remeasures a child through the shared
 * mMeasure request, using a measurer borrowed from the parent container on first use.
 */
package layout.grid;

import java.util.ArrayList;

import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.solver.widgets.VirtualLayout;
import androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure;

public final class GridLayout extends VirtualLayout {
    /**
     * Grid-mode tracks: each row or column widget becomes one link in a vertical or horizontal
     * chain, cells copy its edges, and null entries are skipped when chaining.
     */
    public ConstraintWidget[] rows;
    public ConstraintWidget[] columns;
    /**
     * Cells in reading order, row-major by default and column-major when orientation is 1.
     */
    public ConstraintWidget[] cells;
    /**
     * In grid mode, index 0 holds the column count and index 1 the row count; grid mode adds
     * nothing while this array or either track array is null.
     */
    public int[] gridSizes;
    public float rowBias;
    public float columnBias;
    public float verticalWeight;
    public float horizontalWeight;
    public int verticalSpacing;
    public int horizontalGap;
    public int verticalGap;
    public int minRows;
    public int minColumns;
    public int maxRows;
    public int orientation;
    public BasicMeasure.Measurer measurer;
    public int rowChainStyle;
    public int columnChainStyle;
    /**
     * 0 applies only the first helper, 1 applies every helper in helperList, and 2 builds the
     * grid; other values add no constraints of this class's own.
     */
    public int layoutMode;
    public float verticalSpan;
    public float horizontalSpan;
    public int horizontalSpacing;
    /**
     * Raw list whose entries addToSolver casts to ChainHelper in modes 0 and 1.
     */
    public ArrayList helperList;
    /**
     * Number of leading cells whose anchors are reset in grid mode, so it must not exceed
     * cells.length.
     */
    public int cellCount;
    public int horizontalAlign;
    public int verticalAlign;
    public int firstHorizontalStyle;
    public int firstVerticalStyle;
    public int maxColumns;
    public int wrapCount;

    @Override
    public final void captureWidgets() {
        // Flags every non-null captured child so it is marked as placed by a virtual layout.
        for (int index = 0; index < this.mWidgetsCount; index++) {
            ConstraintWidget widget = this.mWidgets[index];
            if (widget != null) {
                widget.setInVirtualLayout(true);
            }

        }

    }

    /**
     * Null gives 0. The current width is used unless it is MATCH_CONSTRAINT horizontally, in which case
     * mMatchConstraintDefaultWidth decides.
     */
    public final int getWidthFor(ConstraintWidget widget, int maxWidth) {
        if (widget == null) {
            return 0;
        } else if (widget.getHorizontalDimensionBehaviour() != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return widget.getWidth();
        } else if (widget.mMatchConstraintDefaultWidth == 0) {
            return 0;
        } else if (widget.mMatchConstraintDefaultWidth == 2) {
            // Example: maxWidth 400 and percent 0.25 give 100; if the widget is not already 100
            // wide, it is remeasured at a fixed width of 100.
            int max = (int) ((float) maxWidth * widget.mMatchConstraintPercentWidth);
            if (max != widget.getWidth()) {
                widget.setMeasureRequested(true);
                setChildFrame(ConstraintWidget.DimensionBehaviour.FIXED, max, widget.getVerticalDimensionBehaviour(), widget.getHeight(), widget);
            }
            return max;
        } else if (widget.mMatchConstraintDefaultWidth == 1) {
            return widget.getWidth();
        } else {
            // Mode 3 derives width from height by the dimension ratio, rounded half up: height 50
            // and ratio 1.5 give 75. Unknown modes keep the current width.
            return widget.mMatchConstraintDefaultWidth == 3 ? (int) ((float) widget.getHeight() * widget.mDimensionRatio + 0.5F) : widget.getWidth();
        }
    }

    /**
     * Vertical counterpart of getWidthFor: null gives 0, a non-MATCH_CONSTRAINT height is kept,
     * mode 0 gives 0, mode 2 takes a percent of maxHeight and remeasures on change, mode 1 keeps
     * the height, and mode 3 derives the height from width times the ratio.
     */
    public final int getHeightFor(ConstraintWidget widget, int maxHeight) {
        if (widget == null) {
            return 0;
        } else if (widget.getVerticalDimensionBehaviour() != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return widget.getHeight();
        } else if (widget.mMatchConstraintDefaultHeight == 0) {
            return 0;
        } else if (widget.mMatchConstraintDefaultHeight == 2) {
            int height = (int) ((float) maxHeight * widget.mMatchConstraintPercentHeight);
            if (height != widget.getHeight()) {
                widget.setMeasureRequested(true);
                setChildFrame(widget.getHorizontalDimensionBehaviour(), widget.getWidth(), ConstraintWidget.DimensionBehaviour.FIXED, height, widget);
            }

            return height;
        } else if (widget.mMatchConstraintDefaultHeight == 1) {
            return widget.getHeight();
        } else {
            return widget.mMatchConstraintDefaultHeight == 3 ? (int) ((float) widget.getWidth() * widget.mDimensionRatio + 0.5F) : widget.getHeight();
        }
    }

    /**
     * Asks the measurer to size widget with the given behaviours and dimensions, then copies the
     * measured size and baseline back onto it. The single mMeasure object is reused, so its fields
     * are overwritten on every call.
     */
    public final void setChildFrame(ConstraintWidget.DimensionBehaviour horizontalBehavior, int width, ConstraintWidget.DimensionBehaviour verticalBehavior, int height, ConstraintWidget widget) {
        BasicMeasure.Measure request = this.mMeasure;

        // Borrow the measurer of the enclosing container when none is set yet.
        BasicMeasure.Measurer currentMeasurer;
        while (true) {
            // Once found, the parent's measurer is stored in the field, so later calls skip the
            // parent lookup.
            currentMeasurer = this.measurer;
            if (currentMeasurer != null) {
                break;
            }
            ConstraintWidget parentWidget = getParent();
            if (parentWidget == null) {
                break;
            }
            // The parent must be a ConstraintWidgetContainer for this cast to succeed.
            this.measurer = ((ConstraintWidgetContainer) parentWidget).getMeasurer();
        }

        request.horizontalBehavior = horizontalBehavior;
        request.verticalBehavior = verticalBehavior;
        request.horizontalDimension = width;
        request.verticalDimension = height;
        currentMeasurer.measure(widget, request);
        // The measured values, not the requested ones, are written back, so the measurer may
        // settle on a size other than the one asked for.
        widget.setWidth(request.measuredWidth);
        widget.setHeight(request.measuredHeight);
        widget.setBaselineDistance(request.measuredBaseline);
        widget.setHasBaseline(request.measuredHasBaseline);
    }

    /**
     * Adds the base helper constraints first and then this layout's own chains, and for every mode
     * it finishes by turning off the solver callback.
     */
    @Override
    public final void addToSolver(LinearSystem solver, boolean optimize) {
        ArrayList helpers = this.helperList;
        super.addToSolver(solver, optimize);
        ConstraintWidget parentWidget = getParent();
        boolean isRtl;
        // Direction comes from the parent container; with no parent the layout is treated as
        // left-to-right.
        if (parentWidget != null && ((ConstraintWidgetContainer) parentWidget).isRtl()) {
            isRtl = true;
        } else {
            isRtl = false;
        }

        int mode = this.layoutMode;
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2 && this.gridSizes != null && this.columns != null && this.rows != null) {
                    // Old connections on the first cellCount cells are dropped before new ones are
                    // made, so each pass starts from cleared anchors.
                    for (int index = 0; index < this.cellCount; index++) {
                        this.cells[index].resetAnchors();
                    }

                    int[] sizes = this.gridSizes;
                    int columnCount = sizes[0];
                    int rowCount = sizes[1];
                    float bias = this.columnBias;
                    ConstraintWidget previous = null;

                    for (int col = 0; col < columnCount; col++) {
                        int index;
                        // In right-to-left layouts the columns are walked from last to first and
                        // the bias is mirrored: a columnBias of 0.2 becomes 0.8.
                        if (isRtl) {
                            index = columnCount - col - 1;
                            bias = 1.0F - this.columnBias;
                        } else {
                            index = col;
                        }

                        ConstraintWidget column = this.columns[index];
                        if (column != null) {
                            ConstraintAnchor start = column.mLeft;
                            // Gone widgets are skipped and left out of the chain.
                            if (column.getVisibility() != ConstraintWidget.GONE) {
                                // The first visible column is the chain head: it is tied to the
                                // left anchor plus padding and carries the chain style and bias.
                                if (previous == null) {
                                    column.connect(start, this.mLeft, getPaddingLeft());
                                    column.setHorizontalChainStyle(this.columnChainStyle);
                                    column.setHorizontalBiasPercent(bias);
                                }

                                // The right edge is tied only when the final loop step is visible;
                                // if that column is GONE, no column reaches the right anchor.
                                if (col == columnCount - 1) {
                                    column.connect(column.mRight, this.mRight, getPaddingRight());
                                }

                                // Each later visible column links both ways with the previous
                                // visible one: start to end with horizontalSpacing as the margin,
                                // and end back to start with no margin. This forms the chain, and
                                // gone columns in between are bridged.
                                if (col > 0 && previous != null) {
                                    ConstraintAnchor previousEnd = previous.mRight;
                                    column.connect(start, previousEnd, this.horizontalSpacing);
                                    previous.connect(previousEnd, start, 0);
                                }

                                previous = column;
                            }
                        }
                    }

                    previous = null;
                    // Rows are chained the same way from top to bottom, with no RTL reversal,
                    // using rowBias, rowChainStyle and verticalSpacing.
                    for (int row = 0; row < rowCount; row++) {
                        ConstraintWidget rowWidget = this.rows[row];
                        if (rowWidget != null) {
                            ConstraintAnchor start = rowWidget.mTop;
                            if (rowWidget.getVisibility() != ConstraintWidget.GONE) {
                                if (previous == null) {
                                    rowWidget.connect(start, this.mTop, getPaddingTop());
                                    rowWidget.setVerticalChainStyle(this.rowChainStyle);
                                    rowWidget.setVerticalBiasPercent(this.rowBias);
                                }

                                if (row == rowCount - 1) {
                                    rowWidget.connect(rowWidget.mBottom, this.mBottom, getPaddingBottom());
                                }

                                if (row > 0 && previous != null) {
                                    ConstraintAnchor previousEnd = previous.mBottom;
                                    rowWidget.connect(start, previousEnd, this.verticalSpacing);
                                    previous.connect(previousEnd, start, 0);
                                }

                                previous = rowWidget;
                            }
                        }
                    }

                    for (int col = 0; col < columnCount; col++) {
                        for (int row = 0; row < rowCount; row++) {
                            // Example with 3 columns and 2 rows: the cell in column 1, row 1 is
                            // index 1*3+1 = 4 in row-major order, or 1*2+1 = 3 when orientation is
                            // 1.
                            int cellIndex = row * columnCount + col;
                            if (this.orientation == 1) {
                                cellIndex = col * rowCount + row;
                            }

                            ConstraintWidget[] cellArray = this.cells;
                            // When the grid has more slots than cells, the trailing slots stay
                            // empty.
                            if (cellIndex < cellArray.length) {
                                ConstraintWidget cell = cellArray[cellIndex];
                                if (cell != null && cell.getVisibility() != ConstraintWidget.GONE) {
                                    ConstraintWidget column = this.columns[col];
                                    ConstraintWidget rowWidget = this.rows[row];
                                    // A cell that is also its own column or row widget is not
                                    // connected to itself; every other cell copies both edges of
                                    // its column and row with zero margin.
                                    if (cell != column) {
                                        cell.connect(cell.mLeft, column.mLeft, 0);
                                        cell.connect(cell.mRight, column.mRight, 0);
                                    }

                                    if (cell != rowWidget) {
                                        cell.connect(cell.mTop, rowWidget.mTop, 0);
                                        cell.connect(cell.mBottom, rowWidget.mBottom, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Each helper gets its index, the direction and whether it is the last one in the
                // list.
                int size = helpers.size();

                for (int index = 0; index < size; index++) {
                    ((ChainHelper) helpers.get(index)).apply(index, isRtl, index == size - 1);
                }
            }
        } else if (helpers.size() > 0) {
            ((ChainHelper) helpers.get(0)).apply(0, isRtl, true);
        }

        needsCallbackFromSolver(false);
    }
}
