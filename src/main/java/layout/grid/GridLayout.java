package layout.grid;

import java.util.ArrayList;

import app.reservations.ui.DatePickerController;
import measuring.Measure;
import solver.Solver;

/**
 * layoutMode chooses the layout: one chain helper, several chain helpers, or a grid of row and
 * column widgets.
 */
public final class GridLayout extends LayoutBase {
    public Widget[] rows;
    public Widget[] columns;
    public Widget[] cells;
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
    public boolean needsLayout;
    public DatePickerController measurer;
    public int rowChainStyle;
    public int columnChainStyle;
    public int layoutMode;
    public float verticalSpan;
    public float horizontalSpan;
    public Measure measure;
    public int horizontalSpacing;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;
    public ArrayList helperList;
    public int cellCount;
    public int horizontalAlign;
    public int verticalAlign;
    public int firstHorizontalStyle;
    public int firstVerticalStyle;
    public int maxColumns;
    public int wrapCount;

    @Override
    public final void resetAnchors() {
        for (int index = 0; index < this.widgetCount; index++) {
            Widget widget = this.widgets[index];
            if (widget != null) {
                widget.anchorsReset = true;
            }

        }

    }

    /**
     * Null gives 0. The current width is used unless dimensionBehaviors[0] is 3, in which case
     * horizontalMatchMode decides.
     */
    public final int getWidthFor(Widget widget, int maxWidth) {
        if (widget == null) {
            return 0;
        } else if (widget.dimensionBehaviors[0] != 3) {
            return widget.getWidth();
        } else if (widget.horizontalMatchMode == 0) {
            return 0;
        } else if (widget.horizontalMatchMode == 2) {
            // Mode 2 takes a share of maxWidth, for example 400 * 0.25 = 100. A changed value
            // marks the widget dirty and remeasures it at once.
            int max = (int) ((float) maxWidth * widget.horizontalPercent);
            if (max != widget.getWidth()) {
                widget.dirty = true;
                setChildFrame(1, max, widget.dimensionBehaviors[1], widget.getHeight(), widget);
            }
            return max;
        } else if (widget.horizontalMatchMode == 1) {
            return widget.getWidth();
        } else {
            // Mode 3 derives the width from the height: 50 * 1.5 + 0.5 = 75.5, truncated to 75.
            // The 0.5 rounds to the nearest pixel.
            return widget.horizontalMatchMode == 3 ? (int) ((float) widget.getHeight() * widget.dimensionRatio + 0.5F) : widget.getWidth();
        }
    }

    /**
     * Follows the same rules as getWidthFor, on the vertical axis.
     */
    public final int getHeightFor(Widget widget, int maxHeight) {
        if (widget == null) {
            return 0;
        } else if (widget.dimensionBehaviors[1] != 3) {
            return widget.getHeight();
        } else if (widget.verticalMatchMode == 0) {
            return 0;
        } else if (widget.verticalMatchMode == 2) {
            int height = (int) ((float) maxHeight * widget.verticalPercent);
            if (height != widget.getHeight()) {
                widget.dirty = true;
                setChildFrame(widget.dimensionBehaviors[0], widget.getWidth(), 1, height, widget);
            }

            return height;
        } else if (widget.verticalMatchMode == 1) {
            return widget.getHeight();
        } else {
            return widget.verticalMatchMode == 3 ? (int) ((float) widget.getWidth() * widget.dimensionRatio + 0.5F) : widget.getHeight();
        }
    }

    /**
     * Fills the shared measure request, asks the measurer to measure the child, then copies back
     * size, baseline and the baseline flag.
     */
    public final void setChildFrame(int horizontalBehavior, int width, int verticalBehavior, int height, Widget widget) {
        Measure request = this.measure;

        // Borrow the measurer of the enclosing container when none is set yet.
        DatePickerController currentMeasurer;
        while (true) {
            currentMeasurer = this.measurer;
            if (currentMeasurer != null) {
                break;
            }
            Widget parentWidget = this.parent;
            if (parentWidget == null) {
                break;
            }
            // The parent must be a Container for this cast to succeed.
            this.measurer = ((Container) parentWidget).measurer;
        }

        // All four fields are set on every call because the same Measure object is reused for
        // every child.
        request.horizontalBehavior = horizontalBehavior;
        request.verticalBehavior = verticalBehavior;
        request.width = width;
        request.height = height;
        currentMeasurer.measureChild(widget, request);
        widget.setWidth(request.measuredWidth);
        widget.setHeight(request.measuredHeight);
        widget.baselineDistance = request.baseline;
        widget.setHasBaseline(request.hasBaseline);
    }

    @Override
    public final void layoutChildren(Solver solver, boolean optimize) {
        ArrayList helpers = this.helperList;
        super.layoutChildren(solver, optimize);
        Widget parentWidget = this.parent;
        boolean isRtl;
        if (parentWidget != null && ((Container) parentWidget).isRtl) {
            isRtl = true;
        } else {
            isRtl = false;
        }

        int mode = this.layoutMode;
        // Mode 0 applies only the first helper, flagged as last. Mode 1 applies every helper with
        // its index and flags the final one.
        if (mode != 0) {
            if (mode != 1) {
                // Grid mode adds no constraints unless gridSizes, columns and rows are all set.
                // gridSizes[0] is the column count and gridSizes[1] the row count.
                if (mode == 2 && this.gridSizes != null && this.columns != null && this.rows != null) {
                    for (int index = 0; index < this.cellCount; index++) {
                        this.cells[index].reset();
                    }

                    int[] sizes = this.gridSizes;
                    int columnCount = sizes[0];
                    int rowCount = sizes[1];
                    float bias = this.columnBias;
                    Widget previous = null;

                    for (int col = 0; col < columnCount; col++) {
                        int index;
                        // In RTL the columns are walked from last to first, so columns[columnCount
                        // - 1] is tied to the left edge. The bias is mirrored, so 0.3 becomes 0.7.
                        if (isRtl) {
                            index = columnCount - col - 1;
                            bias = 1.0F - this.columnBias;
                        } else {
                            index = col;
                        }

                        Widget column = this.columns[index];
                        if (column != null) {
                            Anchor start = column.left;
                            // Widgets with visibility 8 are skipped and left out of the chain.
                            if (column.visibility != 8) {
                                // Only the first column visited carries the chain style and bias.
                                if (col == 0) {
                                    column.connect(start, this.left, this.leftMargin);
                                    column.horizontalChainStyle = this.columnChainStyle;
                                    column.horizontalBias = bias;
                                }

                                if (col == columnCount - 1) {
                                    column.connect(column.right, this.right, this.rightMargin);
                                }

                                // Neighbours are linked in both directions, which joins them into
                                // a chain.
                                if (col > 0 && previous != null) {
                                    Anchor previousEnd = previous.right;
                                    column.connect(start, previousEnd, this.horizontalSpacing);
                                    previous.connect(previousEnd, start, 0);
                                }

                                previous = column;
                            }
                        }
                    }

                    // Rows are chained top to bottom in the same way, with no RTL reversal.
                    for (int row = 0; row < rowCount; row++) {
                        Widget rowWidget = this.rows[row];
                        if (rowWidget != null) {
                            Anchor start = rowWidget.top;
                            if (rowWidget.visibility != 8) {
                                if (row == 0) {
                                    rowWidget.connect(start, this.top, this.topMargin);
                                    rowWidget.verticalChainStyle = this.rowChainStyle;
                                    rowWidget.verticalBias = this.rowBias;
                                }

                                if (row == rowCount - 1) {
                                    rowWidget.connect(rowWidget.bottom, this.bottom, this.bottomMargin);
                                }

                                if (row > 0 && previous != null) {
                                    Anchor previousEnd = previous.bottom;
                                    rowWidget.connect(start, previousEnd, this.verticalSpacing);
                                    previous.connect(previousEnd, start, 0);
                                }

                                previous = rowWidget;
                            }
                        }
                    }

                    for (int col = 0; col < columnCount; col++) {
                        for (int row = 0; row < rowCount; row++) {
                            // Cells are row-major by default and column-major when orientation is
                            // 1. With 3 columns and 2 rows, col 1 row 1 is cell 4, or cell 3 when
                            // column-major.
                            int cellIndex = row * columnCount + col;
                            if (this.orientation == 1) {
                                cellIndex = col * rowCount + row;
                            }

                            Widget[] cellArray = this.cells;
                            // Indices past the end of the cell array are skipped, so a short array
                            // leaves the last grid slots empty.
                            if (cellIndex < cellArray.length) {
                                Widget cell = cellArray[cellIndex];
                                if (cell != null && cell.visibility != 8) {
                                    Widget column = this.columns[col];
                                    Widget rowWidget = this.rows[row];
                                    // A cell that is itself the column or row widget is not tied
                                    // to itself.
                                    if (cell != column) {
                                        cell.connect(cell.left, column.left, 0);
                                        cell.connect(cell.right, column.right, 0);
                                    }

                                    if (cell != rowWidget) {
                                        cell.connect(cell.top, rowWidget.top, 0);
                                        cell.connect(cell.bottom, rowWidget.bottom, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                int size = helpers.size();

                for (int index = 0; index < size; index++) {
                    ((ChainHelper) helpers.get(index)).apply(index, isRtl, index == size - 1);
                }
            }
        } else if (helpers.size() > 0) {
            ((ChainHelper) helpers.get(0)).apply(0, isRtl, true);
        }

        // Cleared in every mode, including when the grid data is missing.
        this.needsLayout = false;
    }
}
