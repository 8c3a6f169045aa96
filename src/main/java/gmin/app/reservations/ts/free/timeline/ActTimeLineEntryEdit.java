/*
 * Edits one timeline entry, or creates one, under the parent id given by "pi". onCreate finishes
 * when that id is missing. An "id" extra selects edit mode and keeps the delete button, while
 * without it the button is removed from the footer. Ok, cancel and delete are wired to
 * TimelineEntryClickListener. On ok, handleButtonClick saves the title and note, updating the row
 * by _id or inserting a new row stamped with the current minute, then returns RESULT_OK.
 */
package gmin.app.reservations.ts.free.timeline;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.reservations.ui.BaseActivity;

import app.reservations.ui.ActionCallback;

import gmin.app.reservations.ts.free.R;

import app.timeline.TimelineEntryClickListener;

import java.util.Calendar;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

public class ActTimeLineEntryEdit extends BaseActivity {
  public final ActTimeLineEntryEdit self = this;
  public long parentId = -1;
  public long entryId = -1;
  public DatabaseHelper dbHelper;
  public final ActionCallback clickHandler = new ActionCallback(14, this);
  /**
   * Set after the first onStart, so later starts leave the user's unsaved edits in place.
   */
  private boolean fieldsLoaded = false;

  /**
   * Returns false only when ok is pressed with both fields empty; the activity then stays open.
   * Any other view, or a successful save, returns true, and only ok writes anything.
   */
  public final boolean handleButtonClick(View v) {
    Intent data = new Intent();
    if (v.getId() == R.id.ok_btn) {
      ContentValues values = new ContentValues();
      EditText editText = findViewById(R.id.title_et);
      String title = editText.getText().toString();
      if (title == null) {
        title = "";
      }

      values.put(getString(R.string.tc_tmln_title), title);
      // Sum of both lengths, so it is zero only when title and note are both empty. Example: an
      // empty title with note "x" gives 1, and the entry is saved.
      int hasData = title.length();

      editText = findViewById(R.id.note_et);
      String note = editText.getText().toString();
      if (note == null) {
        note = "";
      }
      values.put(getString(R.string.tc_tmln_note), note);
      hasData += note.length();

      if (hasData == 0) {
        AppDataUtils.showMessageDialog(self, "?");
        return false;
      }

      values.put(getString(R.string.tc_tmln_note), note);
      values.put(getString(R.string.tc_tmln_parent_id), parentId);

      // entryId stays -1 unless an "id" extra was given, so -1 means a new entry.
      if (entryId != -1) {
        SQLiteOpenHelper dbHelper1 = dbHelper;
        String tableResStr = getResources().getString(R.string.tbl_timeline);
        long entryId1 = entryId;
        String[] args = {"" + entryId1};
        // The update leaves the stored timestamp unchanged, since values carries no timestamp
        // column.
        dbHelper1.getWritableDatabase().update(tableResStr, values, "_id = ?", args);
      } else {
        // New entries are stamped with the current time cut to the whole minute. Example:
        // 14:37:42.512 is stored as 14:37:00.000.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.MILLISECOND, 0);
        instance.set(Calendar.SECOND, 0);
        values.put(getString(R.string.tc_tmln_ts), instance.getTimeInMillis());
        // insertOrThrow raises an SQLException on failure, so the result is not set and the
        // activity does not finish.
        dbHelper.getWritableDatabase().insertOrThrow(getResources().getString(R.string.tbl_timeline), null, values);
      }
      setResult(Activity.RESULT_OK, data);
      finish();
    }
    return true;
  }

  @Override
  public final void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
  }


  @Override
  public final void onCreate(Bundle cIS) {
    super.onCreate(cIS);
    AppDataUtils.applyAppTheme(self);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.act_timeline_item);
    AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
    if(getIntent() != null) {
      parentId = getIntent().getLongExtra("pi", -1);
    }
    // A missing "pi" extra yields the -1 default, and the editor closes at once.
    if (parentId== -1) {
      finish();
      return;
    }

    if (getIntent() != null && getIntent().hasExtra("id")) {
      entryId = getIntent().getLongExtra("id", -1);
      ImageButton deleteBtn;
      deleteBtn = findViewById(R.id.delete_btn);
      deleteBtn.setOnClickListener(new TimelineEntryClickListener(this, 0));
    } else {
      LinearLayout footerBtnsLayout = findViewById(R.id.footer_btns_layout);
      footerBtnsLayout.removeView(findViewById(R.id.delete_btn));
    }

    dbHelper = new DatabaseHelper(self);
    ImageButton okBtn = findViewById(R.id.ok_btn);
    okBtn.setOnClickListener(new TimelineEntryClickListener(this, 1));
    ImageButton cancelBtn = findViewById(R.id.cancel_btn);
    cancelBtn.setOnClickListener(new TimelineEntryClickListener(this, 2));

    ActivityUtils utils = new ActivityUtils();
    utils.init(this);
  }


  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The database helper opened in onCreate is closed here, after the superclass teardown.
    if (dbHelper != null) {
      dbHelper.close();
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Fields are filled on the first start only, so unsaved text is kept. The header shows the entry's
    // date, or the current time for a new entry.
    ContentValues values = null;
    Calendar instance = Calendar.getInstance();
    if (entryId != -1) {
      DatabaseHelper dbHelper1 = dbHelper;
      // Loaded on every start, even when the fields are already filled, because the header date
      // comes from the stored timestamp.
      values = AppDataUtils.loadTimeline((long) entryId, self, dbHelper1);
      long entryTs = values.getAsLong(getString(R.string.tc_tmln_ts));
      instance.setTimeInMillis(entryTs);
      if (!fieldsLoaded) {
        ((EditText) findViewById(R.id.title_et)).setText(values.getAsString(getString(R.string.tc_tmln_title)));
        ((EditText) findViewById(R.id.note_et)).setText(values.getAsString(getString(R.string.tc_tmln_note)));
      }
    } else if (!fieldsLoaded) {
      ((EditText) findViewById(R.id.title_et)).setText("");
      ((EditText) findViewById(R.id.note_et)).setText("");
    }
    fieldsLoaded = true;
    TextView hdrLbl = findViewById(R.id.hdr_label);
    String s1 = ReservationUtil.formatDate(instance);
    hdrLbl.setText(s1);
  }
}
