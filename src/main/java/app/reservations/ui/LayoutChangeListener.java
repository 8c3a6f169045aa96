/*
 * Keeps a day grid's layout in step after each layout pass, using static lists and counters in
 * DayViewHelper that other code shares. The first pass walks root, then row, then column, then
 * item. It gives the n-th CustomerItemView the n-th width in DayViewHelper.columnWidths and raises
 * DayViewHelper.emptyColumnCount, so each index is sized once. The second pass reads the screen x
 * positions of DayViewHelper.employeeRows, turns them into start margins on the matching dayRows,
 * and posts an HourRowVisibilityRunnable for each row. An exception in the first pass skips the
 * second.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.reservations.ui.CustomerItemView;
import gmin.app.reservations.ts.free.R;

import java.util.ArrayList;

/**
 * On every layout pass, sizes the CustomerItemViews found under root, row and column using the
 * shared DayViewHelper. It then lines up each day row with its employee row.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final RelativeLayout layout;
    private final Activity activity;
    private final float density;
    /**
     * Output buffer reused by every getLocationOnScreen call. That call needs at least two
     * elements, and after it index 0 holds the view's x position on screen.
     */
    private final int[] positions;
    /**
     * Receives each row's HourRowVisibilityRunnable, posted 100 ms after alignment.
     */
    private final Handler handler;

    public LayoutChangeListener(RelativeLayout layout, Activity activity, float density, int[] positions, Handler handler) {
        this.layout = layout;
        this.activity = activity;
        this.density = density;
        this.positions = positions;
        this.handler = handler;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Context ctx = this.activity;
        ViewGroup root = this.layout;
        try {
            // Counts sized items across the whole walk rather than per row, so it is the 1-based
            // index into columnWidths. With widths [120, 90], the first item found gets 120, the
            // second gets 90, and any later items are left alone.
            int emptyCounter = 0;
            for (int w = 0; w < root.getChildCount(); w++) {
                if (root.getChildAt(w) instanceof LinearLayout) {
                    LinearLayout row = (LinearLayout) root.getChildAt(w);
                    for (int x = 0; x < row.getChildCount(); x++) {
                        if (row.getChildAt(x) instanceof LinearLayout) {
                            LinearLayout column = (LinearLayout) row.getChildAt(x);
                            for (int y = 0; y < column.getChildCount(); y++) {
                                if (column.getChildAt(y) instanceof CustomerItemView) {
                                    CustomerItemView item = (CustomerItemView) column.getChildAt(y);
                                    ArrayList<Integer> widths = DayViewHelper.columnWidths;
                                    if (emptyCounter < widths.size()) {
                                        emptyCounter++;
                                        int width = widths.get(emptyCounter - 1);
                                        // density is the view scale divider (shPref_scaleDivider, 1 unless
                                        // set) that DaysBarLoader divides its other sizes by, not the
                                        // display density. For example, 48 px plus 8 px at 2.0 gives 28.
                                        int height = ctx.getResources().getDimensionPixelSize(R.dimen.date_btn_minHeight) + ctx.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (height / this.density));
                                        params.topMargin = ctx.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin);
                                        // setLayoutParams requests a new layout, which fires this
                                        // listener again. Only indices above the stored
                                        // emptyColumnCount are set, so the repeat pass finds
                                        // nothing new and the cycle stops.
                                        if (emptyCounter > DayViewHelper.emptyColumnCount) {
                                            item.setLayoutParams(params);
                                            DayViewHelper.emptyColumnCount = emptyCounter;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the row alignment below as well.
            return;
        }
        // Align each day row with the screen position of its employee row
        try {
            // -1 stands for no employee rows; alignment is then skipped.
            int paddingStart = -1;
            if (DayViewHelper.employeeRows.size() > 0) {
                ((LinearLayout) DayViewHelper.employeeRows.get(0)).getLocationOnScreen(this.positions);
                paddingStart = this.positions[0];
            }
            // Alignment runs only when there are exactly as many day rows as employee rows, so
            // each index pairs an employee row with a day row.
            if (paddingStart != -1 && DayViewHelper.employeeRows.size() == DayViewHelper.dayRows.size()) {
                for (int w = DayViewHelper.employeeRows.size() - 1; w >= 0; w--) {
                    ((LinearLayout) DayViewHelper.employeeRows.get(w)).getLocationOnScreen(this.positions);
                    if (DayViewHelper.dayRows.size() >= w) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Margins are measured from the first employee row. If it sits at x 40 and
                        // row w at x 160, day row w gets a start margin of 120.
                        params.setMarginStart(this.positions[0] - paddingStart);
                        ViewGroup.LayoutParams current = ((HourRowHolder) DayViewHelper.dayRows.get(w)).layout.getLayoutParams();
                        // Params are replaced only when their type, size or margin differ, because
                        // setting them requests layout and would fire this listener again without
                        // end.
                        if (!(current instanceof RelativeLayout.LayoutParams) || current.width != RelativeLayout.LayoutParams.WRAP_CONTENT || current.height != RelativeLayout.LayoutParams.WRAP_CONTENT
                                || ((RelativeLayout.LayoutParams) current).getMarginStart() != params.getMarginStart()) {
                            ((HourRowHolder) DayViewHelper.dayRows.get(w)).layout.setLayoutParams(params);
                            ((HourRowHolder) DayViewHelper.dayRows.get(w)).layout.invalidate();
                        }
                        // Posted for every row on each pass, whether or not its params changed.
                        this.handler.postDelayed(new HourRowVisibilityRunnable(w), 100L);
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
