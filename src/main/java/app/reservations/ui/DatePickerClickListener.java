/*
 * Handles clicks in DatePickerAct: two actions step the calendar through onArrowClick, one returns
 * today's date, and any other treats the view as an IndexedButton2 day cell and returns its date.
 * Both returning paths echo the caller's "svi" extra, the current selection and the event id, set
 * RESULT_OK and finish through the activity's activity field.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.DatePickerAct;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
   public final int action;
   public final DatePickerAct activity;

   public DatePickerClickListener(DatePickerAct activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         DatePickerAct.onArrowClick(this.activity, view);
         break;
      case 1:
         DatePickerAct.onArrowClick(this.activity, view);
         break;
      case 2: {
         // Calendar fields 1, 2 and 5 are year, month and day of month; the month is zero-based,
         // so January is sent as 0.
         Calendar today = Calendar.getInstance();
         Intent result = new Intent();
         DatePickerAct act = this.activity;
         result.putExtra("svi", act.getIntent().getIntExtra("svi", -1));
         result.putExtra("y", today.get(1));
         result.putExtra("m", today.get(2));
         result.putExtra("d", today.get(5));
         result.putExtra("fy", act.selYear);
         result.putExtra("fm", act.selMonth);
         result.putExtra("fd", act.selDay);
         result.putExtra("eid", act.eventId);
         act.setResult(Activity.RESULT_OK, result);
         act.activity.finish();
         break;
      }
      default: {
         Intent result = new Intent();
         DatePickerAct act = this.activity;
         result.putExtra("svi", act.getIntent().getIntExtra("svi", -1));
         // The view must be an IndexedButton2, otherwise the cast throws; its row index, column
         // index and slot are sent as year, month and day.
         IndexedButton2 button = (IndexedButton2)view;
         result.putExtra("y", button.rowIndex);
         result.putExtra("m", button.columnIndex);
         result.putExtra("d", button.slot);
         result.putExtra("fy", act.selYear);
         result.putExtra("fm", act.selMonth);
         result.putExtra("fd", act.selDay);
         result.putExtra("eid", act.eventId);
         act.setResult(Activity.RESULT_OK, result);
         act.activity.finish();
      }
      }

   }
}
