/*
 * Plain JUnit tests, with no Robolectric, of the GridLayout helper working with the constraint
 * solver's widgets. grid() sets up a 300x200 container with optimizations off and adds a helper of
 * the same size in the given layout mode. widget() adds each widget both to that container and to
 * the helper. The first test uses mode 2 in right-to-left with explicit columns, a row and a cell.
 * The second uses mode 1 with two ChainHelpers and checks where the packed widgets land.
 */
package layout.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import java.util.ArrayList;
import org.junit.Test;

public class GridLayoutTest {

    private static ConstraintWidget widget(ConstraintWidgetContainer container, GridLayout grid, int width, int height) {
        ConstraintWidget widget = new ConstraintWidget(width, height);
        // A widget has to be in the container for the solver to place it, and in the grid for the
        // helper to lay it out.
        container.add(widget);
        grid.add(widget);
        return widget;
    }

    private static GridLayout grid(ConstraintWidgetContainer container, int mode) {
        container.setWidth(300);
        container.setHeight(200);
        // Level 0 turns off the solver's optimizations, so every widget goes through the full
        // solve.
        container.setOptimizationLevel(0);
        GridLayout grid = new GridLayout();
        grid.setWidth(300);
        grid.setHeight(200);
        grid.layoutMode = mode;
        // The helper list starts empty; the chain test adds its ChainHelpers to it later.
        grid.helperList = new ArrayList();
        container.add(grid);
        return grid;
    }

    /** Grid mode in RTL walks the columns from the last, and each cell takes its column's and row's place. */
    @Test
    public void gridModeMirrorsColumnsInRtlAndPlacesCells() {
        ConstraintWidgetContainer container = new ConstraintWidgetContainer();
        // Right-to-left has to be set before layout() to affect the column order.
        container.setRtl(true);
        GridLayout grid = grid(container, 2);
        ConstraintWidget left = widget(container, grid, 100, 50);
        ConstraintWidget right = widget(container, grid, 100, 50);
        ConstraintWidget row = widget(container, grid, 10, 50);
        ConstraintWidget cell = widget(container, grid, 100, 50);
        grid.columns = new ConstraintWidget[] {left, right};
        grid.rows = new ConstraintWidget[] {row};
        grid.cells = new ConstraintWidget[] {cell};
        grid.cellCount = 1;
        grid.gridSizes = new int[] {2, 1};
        container.layout();

        // In right-to-left the second column lies to the left of the first.
        assertTrue(right.getX() < left.getX());
        // The single cell takes left's x and row's y.
        assertEquals(left.getX(), cell.getX());
        assertEquals(row.getY(), cell.getY());
    }

    /** Several chains are stacked: the second starts below the first. */
    @Test
    public void chainModeStacksChains() {
        ConstraintWidgetContainer container = new ConstraintWidgetContainer();
        GridLayout grid = grid(container, 1);
        // Packed chains leave no gaps, so within a chain the next widget starts exactly one width
        // later: x + 100.
        grid.firstHorizontalStyle = ConstraintWidget.CHAIN_PACKED;
        grid.firstVerticalStyle = ConstraintWidget.CHAIN_PACKED;
        ChainHelper first = new ChainHelper(grid);
        ChainHelper second = new ChainHelper(grid);
        first.widgets.add(widget(container, grid, 100, 40));
        first.widgets.add(widget(container, grid, 100, 40));
        second.widgets.add(widget(container, grid, 100, 40));
        grid.helperList.add(first);
        grid.helperList.add(second);
        container.layout();

        assertEquals(first.widgets.get(0).getX() + 100, first.widgets.get(1).getX());
        // The second chain starts one widget height, 40, below the first.
        assertEquals(first.widgets.get(0).getY() + 40, second.widgets.get(0).getY());
    }
}
