/*
 * Builds and drives a popup month calendar. show records the preselected date and theme colors,
 * points the shared Calendar at that date, and loads the enabled-weekday list. It then wires the
 * arrow and today buttons and calls renderMonth to fill the day table before the popup appears.
 * shiftMonth moves that same Calendar one month, within the years 1970 to 2100, then rewrites the
 * header and renders again, so calendar is the state every render reads. renderMonth uses
 * isDayEnabled and the selected-date fields to style each day. The class also holds a
 * ConstraintLayout child-measurement routine, measureChild, for which daysOrLayout holds the
 * layout and the int fields act as parent specs and paddings.
 */
package app.reservations.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.view.Gravity;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.reservations.ui.PopupBuilder;

import app.reservations.ui.ConfigStore;

import gmin.app.reservations.ts.free.R;

import java.util.Calendar;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.solver.widgets.Optimizer;

import androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure;

import androidx.constraintlayout.widget.VirtualLayout;

public final class DatePickerController {
    /**
     * With the default constructor this holds the Calendar whose year and month are displayed, and
     * it keeps its value across show calls. The layout constructor stores the container
     * ConstraintLayout here instead.
     */
    public final Object calendar;
    /**
     * For the picker this is a comma-separated list of enabled weekdays numbered 1 for Monday
     * through 7 for Sunday, as isDayEnabled reads it. For measureChild it must be the
     * ConstraintLayout given to the layout constructor.
     */
    public Object daysOrLayout;
    /**
     * Set by show and starts at -1; no method in this class reads it, though PickerClickListener
     * receives the whole controller.
     */
    public int pickerMode;

    /**
     * selectedYear, selectedMonth and selectedDay hold the preselected date, with the month
     * zero-based like Calendar.MONTH. show treats -1 in any of them as no preselection.
     * measureChild reuses selectedDay as horizontal padding and selectedYear plus selectedMonth as
     * vertical padding.
     */
    public int selectedDay;
    public int selectedMonth;
    public int selectedYear;
    /**
     * The color for the Sunday header label; measureChild passes it to getChildMeasureSpec as the
     * parent height spec.
     */
    public int sundayTextColor;
    /**
     * The color for the other header labels; measureChild passes it to getChildMeasureSpec as the
     * parent width spec.
     */
    public int textColor;

    /**
     * Starts on the current date with all seven weekdays enabled, so renderMonth and isDayEnabled
     * work even before show replaces the weekday list.
     */
    public DatePickerController() {
        this.calendar = Calendar.getInstance();
        this.daysOrLayout = "1,2,3,4,5,6,7";
        this.pickerMode = -1;
        this.textColor = -1;
        this.sundayTextColor = -43691;
    }

    /**
     * Sets up the measuring role only. The int fields keep their default 0, so measureChild sees
     * zero parent specs and zero padding until they are assigned.
     */
    public DatePickerController(ConstraintLayout layout, ConstraintLayout container) {
        this.daysOrLayout = layout;
        this.calendar = container;
    }

    /**
     * Steps one month back when the clicked view is the left arrow and one month forward for any
     * other view, then refreshes the header and the day table.
     */
    public static void shiftMonth(DatePickerController datePickerController, Activity activity, View view, PopupWindow popupWindow, Handler.Callback callback, View clickedView) {
        Calendar calendar = (Calendar) datePickerController.calendar;
        int delta = clickedView.getId() == R.id.date_arr_left ? -1 : 1;
        Calendar next = Calendar.getInstance();
        // The step is tried on a copy first, so the shared Calendar stays untouched when the
        // result would leave the allowed years.
        next.setTimeInMillis(calendar.getTimeInMillis());
        next.add(2, delta);
        // Field 1 is YEAR and field 2 is MONTH. Calendar carries the year over, so January 1970
        // minus one gives December 1969, which fails 1969 < 1970, and nothing changes. December
        // 2100 plus one gives 2101, which is also rejected.
        if (next.get(1) < 1970 || next.get(1) > 2100) {
            return;
        }
        calendar.add(2, delta);
        ((TextView) view.findViewById(R.id.top_center_tv)).setText(ReservationUtil.formatMonthShort(calendar) + " " + calendar.get(1));
        datePickerController.renderMonth(activity, view, popupWindow, callback);
    }

    /**
     * Adds one empty row so short months keep a similar table height. renderMonth calls this once
     * above the day rows and once below them. With 4 week rows each call adds a full-height cell,
     * giving 6 rows in all. With 5 week rows each call adds a half-height spacer, together one
     * row's height. With 6 or more it adds nothing.
     */
    public static void addBlankRow(Activity activity, int weekCount, TableLayout tableLayout, TableLayout.LayoutParams layoutParams, TableRow.LayoutParams cellParams, TableRow.LayoutParams spacerParams, int padding) {
        if (weekCount < 6) {
            TableRow tableRow = new TableRow(activity);
            tableRow.setPadding(padding, padding, padding, padding);
            // A placeholder button with no text and no click listener, used only to give the row
            // its height.
            IndexedButton2 indexedButton2 = new IndexedButton2(activity, 1, 1, 1);
            indexedButton2.setTextAppearance(R.style.dataForm_labelStyle);
            indexedButton2.setBackgroundColor(1122867);
            indexedButton2.setPadding(0, 0, 0, 0);
            if (weekCount == 4) {
                tableRow.addView(indexedButton2, cellParams);
            } else {
                tableRow.addView(indexedButton2, spacerParams);
            }
            tableLayout.addView(tableRow, layoutParams);
        }
    }

    /**
     * Decides whether a spec stored from an earlier measurement still satisfies a new one.
     * Identical specs match. Otherwise the new spec must be EXACTLY (1073741824), the old one
     * AT_MOST (Integer.MIN_VALUE) or UNSPECIFIED (0), and the size must equal the new exact size.
     * For example, old AT_MOST 300 with a current width of 120 and a new EXACTLY 120 gives true.
     */
    public static boolean isMeasureResolved(int spec, int expectedSpec, int size) {
        if (spec == expectedSpec) return true;
        int actualMode = View.MeasureSpec.getMode(spec);
        View.MeasureSpec.getSize(spec);
        int expectedMode = View.MeasureSpec.getMode(expectedSpec);
        int expectedSize = View.MeasureSpec.getSize(expectedSpec);
        return expectedMode == 1073741824 && (actualMode == Integer.MIN_VALUE || actualMode == 0) && size == expectedSize;
    }

    /**
     * Rebuilds the whole day table for the month in the shared calendar: a weekday header row,
     * then rows of seven day cells starting on Monday. When a month needs fewer than 6 week rows,
     * blank rows are placed above and below the days.
     */
    public void renderMonth(Activity act, View contentView, PopupWindow popupWindow, Handler.Callback callback) {
        int dimensionPixelSize = act.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_margins);
        // Cell side margin is 1.6 times the button margin dimension, truncated; for example, 5 px
        // gives 8 px.
        int sideMargin = (int) (dimensionPixelSize * 1.6f);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        cellParams.setMargins(sideMargin, 0, sideMargin, 0);
        cellParams.height = act.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_height);
        cellParams.width = act.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_width);

        TableRow.LayoutParams spacerParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        spacerParams.setMargins(sideMargin, 0, sideMargin, 0);
        // Spacer cells for addBlankRow are half the normal button height.
        spacerParams.height = (int) (act.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_height) * 0.5f);
        spacerParams.width = act.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_width);

        TableLayout tableLayout = (TableLayout) contentView.findViewById(R.id.month_days_table);
        int marginStart = act.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
        tableLayout.setPadding(marginStart, marginStart, marginStart, marginStart);

        // Clearing first lets repeated renders, such as after shiftMonth, replace the previous
        // month instead of appending to it.
        tableLayout.removeAllViews();

        // This local Calendar first supplies today's year, month and day. It is then repointed at
        // the displayed month and reused for the header walk and the day walk.
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(1);
        int todayMonth = calendar.get(2);
        int todayDay = calendar.get(5);

        Calendar calendarStart = (Calendar) this.calendar;
        calendar.set(1, calendarStart.get(1));
        calendar.set(2, calendarStart.get(2));
        // Day 1 of the displayed month at hour 1 (field 5 is DAY_OF_MONTH, 11 is HOUR_OF_DAY), the
        // same hour that show sets.
        calendar.set(5, 1);
        calendar.set(11, 1);

        int firstWeekday = calendar.get(7); // day of week of the month's first day

        TableRow tableRow = new TableRow(act);
        // Setting DAY_OF_WEEK to Monday (2) stays in the current week. Adding one day per label
        // then yields Monday through Sunday, so the header order matches the Monday-first day
        // rows.
        calendar.set(7, 2); // Monday
        for (int l = 0; l < 7; l++) {
            TextView textView = new TextView(act);
            textView.setTextAppearance(R.style.dataForm_labelStyle);
            // Labels get content descriptions dy0 to dy6 in column order.
            textView.setContentDescription("dy" + l);
            textView.setPadding(0, 0, 0, 0);

            if (calendar.get(7) == 1) { // Sunday
                textView.setTextColor(this.sundayTextColor);
            } else {
                textView.setTextColor(this.textColor);
            }
            textView.setGravity(Gravity.CENTER);

            switch (calendar.get(7)) {
                case 1: textView.setText(act.getString(R.string.text_weekday_Sun)); break;
                case 2: textView.setText(act.getString(R.string.text_weekday_Mon)); break;
                case 3: textView.setText(act.getString(R.string.text_weekday_Tue)); break;
                case 4: textView.setText(act.getString(R.string.text_weekday_Wed)); break;
                case 5: textView.setText(act.getString(R.string.text_weekday_Thu)); break;
                case 6: textView.setText(act.getString(R.string.text_weekday_Fri)); break;
                case 7: textView.setText(act.getString(R.string.text_weekday_Sat)); break;
            }
            calendar.add(5, 1);
            tableRow.addView(textView, cellParams);
        }
        tableLayout.addView(tableRow, layoutParams);

        // An upper bound only. A month needs at most 6 leading days plus 31 days, 37 cells, so
        // both loops always stop at the month-end break first.
        int cellLimit = 52;

        Calendar calendarStart2 = Calendar.getInstance();
        calendarStart2.set(1, calendarStart.get(1));
        calendarStart2.set(2, calendarStart.get(2));
        calendarStart2.set(5, 1);
        calendarStart2.set(11, 1);

        int monthStartWeekday = calendarStart2.get(7);
        // Walks back to the Monday on or before day 1. The days passed over belong to the previous
        // month and fill the first row's leading cells.
        while (calendarStart2.get(7) != 2) { // Monday
            calendarStart2.add(5, -1);
        }

        // count the week rows the month needs
        boolean beforeMonth = true;
        int weekCount = 1;
        // Counts week rows by walking the same cells as the drawing loop and adding a row at every
        // seventh cell. The flag keeps the move from the leading days into the 1st from counting
        // as the month end. For example, a 28-day February starting on Monday ends at j = 27 with
        // weekCount 4. A 31-day month starting on Sunday uses 37 cells and reaches 6.
        for (int j = 0; j < cellLimit; j++) {
            // Within the first seven cells each weekday appears once, so the first match of the
            // 1st's weekday is the 1st itself.
            if (calendarStart2.get(7) == monthStartWeekday) {
                beforeMonth = false;
            }
            if (j % 7 == 0 && j > 0) {
                weekCount++;
            }
            int monthBefore = calendarStart2.get(2);
            calendarStart2.add(5, 1);
            if (!beforeMonth && calendarStart2.get(2) != monthBefore) break;
        }

        if (weekCount < 6) {
            addBlankRow(act, weekCount, tableLayout, layoutParams, cellParams, spacerParams, dimensionPixelSize);
        }

        // Repositions the shared local Calendar to the first grid cell, the Monday on or before
        // day 1, for the drawing loop.
        calendar.set(1, calendarStart.get(1));
        calendar.set(2, calendarStart.get(2));
        calendar.set(5, 1);
        calendar.set(11, 1);
        while (calendar.get(7) != 2) { // Monday
            calendar.add(5, -1);
        }

        boolean outsideMonth = true;
        // A row is added to the table whenever the next one starts. The last, possibly partial,
        // row is added after the loop, so the final row may hold fewer than seven cells because
        // days after the month are never created.
        for (int k = 0; k < cellLimit; k++) {
            if (calendar.get(7) == firstWeekday) {
                outsideMonth = false;
            }
            if (k % 7 == 0) {
                if (k > 0) {
                    tableLayout.addView(tableRow, layoutParams);
                }
                tableRow = new TableRow(act);
                tableRow.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
            }
            // Each button carries its cell's year, zero-based month and day.
            IndexedButton2 indexedButton2 = new IndexedButton2(act, calendar.get(1), calendar.get(2), calendar.get(5));
            indexedButton2.setTextAppearance(R.style.dataForm_labelStyle);
            indexedButton2.setPadding(0, 0, 0, 0);

            // Only days of the displayed month get styling, text and a click listener. Leading
            // days from the previous month stay blank with a flat background.
            if (!outsideMonth) {
                indexedButton2.setTextColor(-1);
                boolean isToday = calendar.get(1) == todayYear && calendar.get(2) == todayMonth && calendar.get(5) == todayDay;
                boolean isSelected = calendar.get(1) == this.selectedYear && calendar.get(2) == this.selectedMonth && calendar.get(5) == this.selectedDay;
                
                // Enabled weekdays and disabled weekdays use different theme drawables, each with
                // a separate drawable for today. Today is also bold (typeface style 1).
                if (isDayEnabled(calendar.get(7))) {
                    if (!isToday) {
                        indexedButton2.setBackgroundResource(AppDataUtils.getThemeResourceId(act, R.attr.datePickerDay_drawable));
                        indexedButton2.setTextColor(AppDataUtils.getThemeColor(act, R.attr.textWhiteColor));
                    } else {
                        indexedButton2.setBackgroundResource(AppDataUtils.getThemeResourceId(act, R.attr.datePickerToday_drawable));
                        indexedButton2.setTextColor(AppDataUtils.getThemeColor(act, R.attr.datePickerTDtextColor));
                        indexedButton2.setTypeface(null, 1);
                    }
                } else {
                    if (!isToday) {
                        indexedButton2.setBackgroundResource(AppDataUtils.getThemeResourceId(act, R.attr.datePickerDisabledDay_drawable));
                        indexedButton2.setTextColor(AppDataUtils.getThemeColor(act, R.attr.textWhiteColor));
                    } else {
                        indexedButton2.setBackgroundResource(AppDataUtils.getThemeResourceId(act, R.attr.datePickerDisabledToday_drawable));
                        indexedButton2.setTextColor(AppDataUtils.getThemeColor(act, R.attr.datePickerTDtextColor));
                        indexedButton2.setTypeface(null, 1);
                    }
                }

                // The selected day overrides the text color and is bold. It gets the enabled or
                // disabled marker background unless it is also today, in which case the today
                // background stays.
                if (isSelected) {
                    indexedButton2.setTextColor(AppDataUtils.getThemeColor(act, R.attr.textRedColor2));
                    indexedButton2.setTypeface(null, 1);
                    if (!isToday) {
                        if (isDayEnabled(calendar.get(7))) {
                            indexedButton2.setBackgroundResource(AppDataUtils.getThemeResourceId(act, R.attr.datePickerMarker1_drawable));
                        } else {
                            indexedButton2.setBackgroundResource(AppDataUtils.getThemeResourceId(act, R.attr.datePickerDisabledMarker1_drawable));
                        }
                    }
                }
                // Day cells use PickerClickListener action 1; the go-today button in show uses
                // action 0.
                indexedButton2.setOnClickListener(new PickerClickListener(this, popupWindow, callback, 1));
            } else {
                indexedButton2.setBackgroundColor(1122867);
            }

            indexedButton2.setGravity(Gravity.CENTER);
            if (!outsideMonth) {
                indexedButton2.setText("" + calendar.get(5));
            }
            tableRow.addView(indexedButton2, cellParams);

            // Stops right after the month's last day. The leading-day transition into the 1st
            // happens while outsideMonth is still true, so it does not stop the loop.
            int monthBefore = calendar.get(2);
            calendar.add(5, 1);
            if (!outsideMonth && calendar.get(2) != monthBefore) {
                break;
            }
        }
        tableLayout.addView(tableRow, layoutParams);

        if (weekCount < 6) {
            addBlankRow(act, weekCount, tableLayout, layoutParams, cellParams, spacerParams, dimensionPixelSize);
        }

        tableLayout.refreshDrawableState();
    }

    /**
     * Takes a Calendar DAY_OF_WEEK value (1 is Sunday, 2 is Monday) and maps it to the list
     * numbering by turning Sunday into 8 and subtracting one. So Monday matches 1 and Sunday
     * matches 7. An empty list disables every day, and each entry must parse as an integer.
     */
    public boolean isDayEnabled(int day) {
        String s = (String) this.daysOrLayout;
        if (s.length() == 0) return false;
        String[] split = s.split(",");
        for (String str : split) {
            if (day == 1) day = 8;
            if (Integer.parseInt(str) == day - 1) return true;
        }
        return false;
    }

    /**
     * Writes measuredWidth, measuredHeight and measuredBaseline. measuredHasBaseline records whether a
     * baseline exists, and measuredNeedsSolverPass whether the result changed.
     */
    public void measureChild(ConstraintWidget widget, BasicMeasure.Measure measure) {
        int widthSpec;
        int heightSpec;
        // The cast needs the layout constructor; with the picker's String list here it throws
        // ClassCastException.
        ConstraintLayout constraintLayout = (ConstraintLayout) this.daysOrLayout;
        if (widget == null) return;
        ConstraintAnchor trailingAnchor = widget.mRight;
        ConstraintAnchor leadingAnchor = widget.mLeft;
        // When gone, the result is a zero size and zero baseline, and the view is not measured.
        if (widget.getVisibility() == ConstraintWidget.GONE) {
            measure.measuredWidth = 0;
            measure.measuredHeight = 0;
            measure.measuredBaseline = 0;
            return;
        }
        // Without a parent the method returns with measure left untouched.
        if (widget.getParent() == null) return;

        ConstraintWidget.DimensionBehaviour horizontalBehavior = measure.horizontalBehavior;
        ConstraintWidget.DimensionBehaviour verticalBehavior = measure.verticalBehavior;
        int width = measure.horizontalDimension;
        int height = measure.verticalDimension;
        int verticalPadding = this.selectedYear + this.selectedMonth;
        int horizontalPadding = this.selectedDay;
        View view = (View) widget.getCompanionWidget();

        // DimensionBehaviour ordinals run FIXED, WRAP_CONTENT, MATCH_CONSTRAINT, MATCH_PARENT.
        // FIXED gives an EXACTLY spec of the requested dimension. WRAP_CONTENT asks
        // getChildMeasureSpec for a wrap spec (-2). MATCH_PARENT asks for a match spec (-1) after
        // padding and margins.
        switch (horizontalBehavior.ordinal()) {
            case 0:
                widthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
                break;
            case 1:
                widthSpec = ViewGroup.getChildMeasureSpec(this.textColor, horizontalPadding, -2);
                break;
            // MATCH_CONSTRAINT starts as a wrap spec. Under measure strategy 1 or 2 it becomes
            // EXACTLY the widget's current width if any one condition holds. The conditions are
            // strategy 2, a default other than wrap (1), a measured height that already equals the
            // widget height, or a horizontally resolved widget.
            case 2:
                widthSpec = ViewGroup.getChildMeasureSpec(this.textColor, horizontalPadding, -2);
                boolean wrapWidth = widget.mMatchConstraintDefaultWidth == 1;
                int strategy = measure.measureStrategy;
                if (strategy == 1 || strategy == 2) {
                    boolean heightUnchanged = view.getMeasuredHeight() == widget.getHeight();
                    if (measure.measureStrategy == 2 || !wrapWidth || (wrapWidth && heightUnchanged) || widget.isResolvedHorizontally()) {
                        widthSpec = View.MeasureSpec.makeMeasureSpec(widget.getWidth(), 1073741824);
                    }
                }
                break;
            case 3:
                // The left margin, plus the right margin when that anchor exists, is added to the
                // padding. For example, a parent EXACTLY 300 with margins 8 and 12 and no padding
                // yields EXACTLY 280.
                int leadingMargin = leadingAnchor != null ? leadingAnchor.mMargin : 0;
                widthSpec = ViewGroup.getChildMeasureSpec(this.textColor, horizontalPadding + (trailingAnchor != null ? leadingMargin + trailingAnchor.mMargin : leadingMargin), -1);
                break;
            default:
                widthSpec = 0;
                break;
        }

        switch (verticalBehavior.ordinal()) {
            case 0:
                heightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
                break;
            case 1:
                heightSpec = ViewGroup.getChildMeasureSpec(this.sundayTextColor, verticalPadding, -2);
                break;
            case 2:
                heightSpec = ViewGroup.getChildMeasureSpec(this.sundayTextColor, verticalPadding, -2);
                boolean wrapHeight = widget.mMatchConstraintDefaultHeight == 1;
                int strategy = measure.measureStrategy;
                if (strategy == 1 || strategy == 2) {
                    boolean widthUnchanged = view.getMeasuredWidth() == widget.getWidth();
                    if (measure.measureStrategy == 2 || !wrapHeight || (wrapHeight && widthUnchanged) || widget.isResolvedVertically()) {
                        heightSpec = View.MeasureSpec.makeMeasureSpec(widget.getHeight(), 1073741824);
                    }
                }
                break;
            case 3:
                // The top margin plus the bottom margin is added to the vertical padding before
                // getChildMeasureSpec.
                int verticalMargin = leadingAnchor != null ? widget.mTop.mMargin : 0;
                heightSpec = ViewGroup.getChildMeasureSpec(this.sundayTextColor, verticalPadding + (trailingAnchor != null ? verticalMargin + widget.mBottom.mMargin : verticalMargin), -1);
                break;
            default:
                heightSpec = 0;
                break;
        }

        ConstraintWidget parent = (ConstraintWidgetContainer) widget.getParent();
        // Reuses the last measurement when several things hold: the optimization level has bit 256, the view already
        // has the widget's size and baseline, it is smaller than the parent on both axes, and the
        // last specs stored in the widget resolve to the new ones.
        if (parent != null && Optimizer.enabled(constraintLayout.getOptimizationLevel(), 256) && view.getMeasuredWidth() == widget.getWidth() && view.getMeasuredWidth() < parent.getWidth() && view.getMeasuredHeight() == widget.getHeight() && view.getMeasuredHeight() < parent.getHeight() && view.getBaseline() == widget.getBaselineDistance() && !widget.isMeasureRequested() && isMeasureResolved(widget.getLastHorizontalMeasureSpec(), widthSpec, widget.getWidth()) && isMeasureResolved(widget.getLastVerticalMeasureSpec(), heightSpec, widget.getHeight())) {
            measure.measuredWidth = widget.getWidth();
            measure.measuredHeight = widget.getHeight();
            measure.measuredBaseline = widget.getBaselineDistance();
            return;
        }

        // These flags feed the ratio step below. A ratio sets one axis only when that axis is
        // MATCH_CONSTRAINT and the other is FIXED or MATCH_PARENT.
        boolean matchWidth = horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean matchHeight = verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean heightFixed = verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_PARENT || verticalBehavior == ConstraintWidget.DimensionBehaviour.FIXED;
        boolean widthFixed = horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_PARENT || horizontalBehavior == ConstraintWidget.DimensionBehaviour.FIXED;
        boolean widthFromRatio = matchWidth && widget.mDimensionRatio > 0.0f;
        boolean heightFromRatio = matchHeight && widget.mDimensionRatio > 0.0f;

        // Without a companion view the method returns before writing any result.
        if (view == null) return;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        int strategy = measure.measureStrategy;
        int baseline;
        int measuredWidth;
        int measuredHeight;
        // When both axes are MATCH_CONSTRAINT with default 0 (spread), and strategy is neither 1 nor 2, the view
        // is not measured and zeros are reported.
        if (strategy != 1 && strategy != 2 && matchWidth && widget.mMatchConstraintDefaultWidth == 0 && matchHeight && widget.mMatchConstraintDefaultHeight == 0) {
            baseline = 0;
            measuredWidth = 0;
            measuredHeight = 0;
        } else {
            // Virtual layouts measure through their own onMeasure with the solver widget rather
            // than View.measure.
            if (view instanceof VirtualLayout && widget instanceof androidx.constraintlayout.solver.widgets.VirtualLayout) {
                androidx.constraintlayout.solver.widgets.VirtualLayout virtualWidget = (androidx.constraintlayout.solver.widgets.VirtualLayout) widget;
                ((VirtualLayout) view).onMeasure(virtualWidget, widthSpec, heightSpec);
            } else {
                view.measure(widthSpec, heightSpec);
            }
            // The widget keeps the specs used so the reuse check above can compare them next time.
            widget.setLastMeasureSpec(widthSpec, heightSpec);
            // Clearing the request flag allows the reuse check to apply on a later pass.
            widget.setMeasureRequested(false);
            int firstWidth = view.getMeasuredWidth();
            int firstHeight = view.getMeasuredHeight();
            baseline = view.getBaseline();
            // Min and max constraints apply only when positive, min first and then max, so max
            // wins on conflict. For example, width 30 with min 50 and max 40 becomes 50, then 40.
            int minWidth = widget.mMatchConstraintMinWidth;
            if (minWidth > 0) {
                measuredWidth = Math.max(minWidth, firstWidth);
            } else {
                measuredWidth = firstWidth;
            }
            int maxWidth = widget.mMatchConstraintMaxWidth;
            if (maxWidth > 0) {
                measuredWidth = Math.min(maxWidth, measuredWidth);
            }
            int minHeight = widget.mMatchConstraintMinHeight;
            if (minHeight > 0) {
                measuredHeight = Math.max(minHeight, firstHeight);
            } else {
                measuredHeight = firstHeight;
            }
            int maxHeight = widget.mMatchConstraintMaxHeight;
            if (maxHeight > 0) {
                measuredHeight = Math.min(maxHeight, measuredHeight);
            }
            // The dimension ratio applies unless the optimization level has bit 1. Width from height: 40 × 1.5 + 0.5 gives 60.
            // Height from width: 60 / 1.5 + 0.5 gives 40.
            if (!Optimizer.enabled(constraintLayout.getOptimizationLevel(), 1)) {
                if (widthFromRatio && heightFixed) {
                    measuredWidth = (int) ((measuredHeight * widget.mDimensionRatio) + 0.5f);
                } else if (heightFromRatio && widthFixed) {
                    measuredHeight = (int) ((measuredWidth / widget.mDimensionRatio) + 0.5f);
                }
            }
            // If clamping or the ratio changed a size, the view is measured again with an EXACTLY
            // spec on each changed axis. Final sizes and baseline are then read back from the
            // view. For example, width 30 raised to min 50 is remeasured with EXACTLY 50.
            if (firstWidth != measuredWidth || firstHeight != measuredHeight) {
                if (firstWidth != measuredWidth) {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824);
                }
                if (firstHeight != measuredHeight) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824);
                }
                view.measure(widthSpec, heightSpec);
                widget.setLastMeasureSpec(widthSpec, heightSpec);
                widget.setMeasureRequested(false);
                measuredWidth = view.getMeasuredWidth();
                measuredHeight = view.getMeasuredHeight();
                baseline = view.getBaseline();
            }
        }

        // View.getBaseline returns -1 when the view has no baseline.
        boolean hasBaseline = baseline != -1;
        // measuredNeedsSolverPass is set when the result differs from the requested dimensions, or
        // when the baseline differs from the widget's baseline distance.
        measure.measuredNeedsSolverPass = measuredWidth != measure.horizontalDimension || measuredHeight != measure.verticalDimension;
        // A baseline constraint at either end (what LayoutParams.needsBaseline records) forces
        // measuredHasBaseline to true even when the view reports baseline -1.
        if (widget.mBaseline.isConnected() || widget.mBaseline.hasDependents()) {
            hasBaseline = true;
        }
        if (hasBaseline && baseline != -1 && widget.getBaselineDistance() != baseline) {
            measure.measuredNeedsSolverPass = true;
        }
        measure.measuredWidth = measuredWidth;
        measure.measuredHeight = measuredHeight;
        measure.measuredHasBaseline = hasBaseline;
        measure.measuredBaseline = baseline;
    }

    /**
     * The preselected year, month and day may be -1 to leave the shared calendar where it is. That
     * is the current date on first use, or the last month shown or navigated to.
     */
    public void show(Activity activity, int defaultYear, int defaultMonth, int defaultDay, int mode, Handler.Callback callback, View anchorView) {
        Calendar calendar = (Calendar) this.calendar;
        PopupBuilder builder = new PopupBuilder(16, true);
        builder.inflate(activity, R.layout.date_picker_act);
        View contentView = (View) builder.contentView;
        PopupWindow popupWindow = (PopupWindow) builder.popupWindow;
        
        this.selectedYear = defaultYear;
        this.selectedMonth = defaultMonth;
        this.selectedDay = defaultDay;
        this.pickerMode = mode;
        this.textColor = AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor);
        this.sundayTextColor = AppDataUtils.getThemeColor(activity, R.attr.textRedColor);

        // The calendar is moved only when all three date parts are given. Calendar is lenient by
        // default, so an out-of-range day rolls into the next month.
        if (this.selectedYear != -1 && this.selectedMonth != -1 && this.selectedDay != -1) {
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.YEAR, this.selectedYear);
            calendar.set(Calendar.MONTH, this.selectedMonth);
            calendar.set(Calendar.DAY_OF_MONTH, this.selectedDay);
        }
        
        // Replaces the default all-days list with the stored enabled-weekday setting before
        // rendering.
        this.daysOrLayout = ConfigStore.getValue(activity, activity.getString(R.string.app_cfg_param_show_days));
        
        TextView headerTv = (TextView) contentView.findViewById(R.id.top_center_tv);
        headerTv.setText(ReservationUtil.formatMonthShort(calendar) + " " + calendar.get(Calendar.YEAR));
        
        View arrLeft = contentView.findViewById(R.id.date_arr_left);
        // Arrow listeners get action 0 for left and 1 for right and share this controller, content
        // view, popup and callback.
        arrLeft.setOnClickListener(new ArrowClickListener(this, activity, contentView, popupWindow, callback, 0));
        View arrRight = contentView.findViewById(R.id.date_arr_right);
        arrRight.setOnClickListener(new ArrowClickListener(this, activity, contentView, popupWindow, callback, 1));
        
        contentView.findViewById(R.id.go_today_btn).setOnClickListener(new PickerClickListener(this, popupWindow, callback, 0));
        
        // The day table is filled before the popup is shown.
        this.renderMonth(activity, contentView, popupWindow, callback);
        
        builder.show(activity, anchorView, AppDataUtils.readStoredIndex(activity));
    }
}
