/*
 * Shows a list of people from the user table, each row a check box plus a formatted name, so the
 * user can pick a set of person ids. onCreate reads the filter mode, start index and preselected
 * ids from the launching Intent and builds the layout params that every row shares. onStart then
 * queries all people into the static personList and calls populateRows, which rebuilds the rows
 * from that list, the filter text box and filterMode. The check boxes, filter box and OK button
 * pass their events to listener objects that receive this activity. The spinner shown in onCreate
 * is hidden once onStart has built the rows.
 */
package gmin.app.reservations.ts.free;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reports.widgets.CheckAllChangeListener;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.SelPersonCheckListener;

import gmin.app.reservations.ts.free.timeline_rsv.AddClickListener;

import gmin.app.reservations.ts.free.SelectableCheckBox;

import gmin.app.reservations.ts.free.timeline.SearchTextWatcher;

import app.reservations.ui.ConfigStore;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SelPersonsAct extends Activity {
    public final SelPersonsAct selfActivity = this;
    /**
     * checkParams and labelParams are built in onCreate and reused for every row, so populateRows
     * must not run before onCreate has set them.
     */
    public LinearLayout.LayoutParams checkParams;
    public LinearLayout.LayoutParams labelParams;

    public DatabaseHelper dbHelper = null;
    /**
     * Static, so one list is shared by every instance of this activity. onStart replaces it
     * wholesale and sets it to null when the query returns no rows. Entries are PendingUpdate
     * objects whose values hold the person's columns keyed by column name.
     */
    public static ArrayList personList = new ArrayList();

    /**
     * Ids to show as checked, parsed from the "idss" extra; populateRows checks a row when its
     * person id is in this list. The long id is boxed to Long, so only Long entries can compare
     * equal in contains.
     */
    public ArrayList selectedIds = new ArrayList();
    /**
     * Set from the "ct" extra: 1 keeps only people with a telephone number, 2 only those with an
     * email, and any other value keeps everyone.
     */
    public int filterMode = 0;

    public int startValueIndex = -1;

    /**
     * Rebuilds the row container from scratch. It first adds a header row with an empty label and
     * a check box handled by CheckAllChangeListener, then one row per person in personList that
     * passes both the text filter and filterMode. onStart calls it after loading; any other caller
     * must be on the UI thread and after onCreate.
     */
    public final void populateRows() {
        // clear all data rows
        ((LinearLayout)(findViewById( R.id.data_rows_ll ))).removeAllViews();
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_params.topMargin = ll_params.bottomMargin = getResources().getDimensionPixelSize( R.dimen.dialog_btn_margin );

        int cbBtnDrawable = AppDataUtils.getThemeResourceId(selfActivity, R.attr.cb_custom );
        SelectableCheckBox cb = new SelectableCheckBox( selfActivity );

        LinearLayout.LayoutParams chkll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chkll_params.topMargin = ll_params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);

        cb = new SelectableCheckBox( selfActivity );
        cb.setButtonDrawable( cbBtnDrawable );
        cb.setChecked( false );
        cb.setSingleLine();
        cb.setText("");
        cb.setPadding(0,0,0,0);
        cb.setOnCheckedChangeListener( new CheckAllChangeListener( this, 3 ) );

        TextView tv = new TextView( selfActivity );
        tv.setTextAppearance( selfActivity, R.style.dataForm_labelStyle );
        tv.setSingleLine();
        tv.setText("");
        tv.setTextColor( AppDataUtils.getThemeColor(selfActivity, R.attr.textWhiteColor ) );
        tv.setPadding(getResources().getDimensionPixelSize( R.dimen.dialog_layout_padding ), getResources().getDimensionPixelSize( R.dimen.dialog_btn_margin ), getResources().getDimensionPixelSize( R.dimen.dialog_btn_margin ), getResources().getDimensionPixelSize( R.dimen.dialog_btn_margin ));

        LinearLayout ll = new LinearLayout( selfActivity );
        ll.setOrientation(LinearLayout.HORIZONTAL );

        // The header row is added before the null check below, so it appears even when no people
        // were loaded.
        ll.addView( cb, checkParams);
        ll.addView( tv );

        ((LinearLayout)(findViewById( R.id.data_rows_ll ))).addView( ll, chkll_params );

        // no people loaded
        if ( personList == null )
            return;

        for ( int i = 0; i < personList.size(); i++ )
        {
            // prepare list item
            PendingUpdate person = (PendingUpdate) personList.get( i );
            long personId = person.id;
            ContentValues row = person.values;

            ll = new LinearLayout( selfActivity );
            ll.setOrientation(LinearLayout.HORIZONTAL );
            ll.setPadding(0,0,0,0);

            // The filter box is read again for each person, so one pass always applies the box's
            // current text to every row.
            String filterText = ((EditText)findViewById( R.id.filter_edit )).getText().toString().trim();
            if ( filterText.length() > 0 )
            {
                // Pattern.quote makes the typed text literal, and the surrounding .* turns matches
                // into a substring test on lowercased text. For example, typing "Ann" keeps a
                // person named "Joanna" because "joanna" contains "ann". A row is skipped only
                // when neither surname nor name contains the text, and a null field counts as no
                // match.
                String pattern = ".*" + Pattern.quote( ((EditText)findViewById( R.id.filter_edit )).getText().toString().trim().toLowerCase() ) + ".*";
                if ( ( row.getAsString(getString(R.string.tc_user_surname)) == null || !row.getAsString(getString(R.string.tc_user_surname)).toLowerCase().matches(pattern) ) &&
                     ( row.getAsString(getString(R.string.tc_user_name)) == null || !row.getAsString(getString(R.string.tc_user_name)).toLowerCase().matches(pattern) ))
                    continue;
            }

            // create item check box
            SelectableCheckBox chk = new SelectableCheckBox( selfActivity );
            chk.setButtonDrawable( cbBtnDrawable );
            chk.setChecked( false );
            chk.setSingleLine();
            chk.setText("");
            chk.setTextColor( AppDataUtils.getThemeColor(selfActivity, R.attr.textWhiteColor ) );
            chk.setPadding(0,0,0,0);
            // The listener is attached before the preselection below, so checking a preselected
            // box here also fires SelPersonCheckListener for that person.
            chk.setOnCheckedChangeListener( new SelPersonCheckListener(this, personId ) );
            if (( selectedIds.size() > 0 ) && ( selectedIds.contains(personId) ))
                chk.setChecked( true );

            ll.addView( chk, checkParams );

            String name = row.getAsString(getString(R.string.tc_user_surname));
            if (( name != null ) && !name.isEmpty() )
                name += " ";
            else
                name = "";
            name += row.getAsString(getString(R.string.tc_user_name));

            // This test runs after the check box was added to ll. A row skipped here is never
            // attached to the container, so nothing of it is shown.
            if ( filterMode == 1 )
            {
                if (( row.getAsString(getString(R.string.tc_user_tel_no)) == null ) || row.getAsString(getString(R.string.tc_user_tel_no)).isEmpty())
                    continue;
            }

            else if ( filterMode == 2 )
            {
                if (( row.getAsString(getString(R.string.tc_user_email)) == null ) || row.getAsString(getString(R.string.tc_user_email)).isEmpty())
                    continue;
            }

            // display item name
            tv = new TextView( selfActivity );
            tv.setTextAppearance( selfActivity, R.style.dataForm_labelStyle );
            tv.setSingleLine();
            tv.setGravity( Gravity.CENTER_VERTICAL );
            // The label text comes from AppDataUtils.formatUserName, which is given the id and
            // dbHelper, not from the values held in row.
            tv.setText(AppDataUtils.formatUserName(2, personId, selfActivity, dbHelper));
            tv.setTextColor( AppDataUtils.getThemeColor(selfActivity, R.attr.textWhiteColor ) );
            ll.addView( tv, labelParams );

            ll.setOnClickListener( new AddClickListener(4) );

            // add data row
            ((LinearLayout)(findViewById( R.id.data_rows_ll ))).addView( ll, chkll_params );
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before setContentView. The theme is applied before
        // the layout is inflated as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppDataUtils.applyAppTheme(selfActivity);

        setContentView( R.layout.sel_persons_act );

        // Without these extras filterMode stays 0, so everyone is shown, and startValueIndex stays
        // -1.
        if ( getIntent() != null )
        {
            filterMode = getIntent().getIntExtra("ct", 0 );
            startValueIndex = getIntent().getIntExtra( "svi", -1 );
        }

        ConfigStore.load(getApplicationContext());
        // onStart and populateRows use this helper, and onDestroy closes it.
        dbHelper = new DatabaseHelper(getApplicationContext());

        selectedIds = ReservationUtil.parseIdList( getIntent().getStringExtra( "idss" ) );

        {
            // Each check box is as tall as an edit text and centred vertically, so it lines up
            // with its label in the row.
            checkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(1.0f*getResources().getDimensionPixelSize(R.dimen.edit_text_height)));
            checkParams.setMargins( getResources().getDimensionPixelSize( R.dimen.dialog_layout_padding ), 0, getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin), 0 );
            checkParams.gravity = Gravity.CENTER_VERTICAL;
        }

        {
            labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins( getResources().getDimensionPixelSize( R.dimen.dialog_btn_paddingLeftRight ), 0, getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin), 0 );
            labelParams.gravity = Gravity.CENTER_VERTICAL;
        }

        ((EditText)findViewById(R.id.filter_edit)).setText("");
        ((EditText)findViewById(R.id.filter_edit)).setHint(getApplicationContext().getResources().getString(R.string.text_enter_name_prompt));
        ((EditText)findViewById(R.id.filter_edit)).addTextChangedListener( new SearchTextWatcher(this, 6) );

        findViewById(R.id.ok_btn).setOnClickListener(new OkClickListener(13, this));

        // show progress until the data rows are ready
        findViewById( R.id.running_circle_progress_rl ).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDestroy() {
        // Closing the helper here releases the database opened through getWritableDatabase in
        // onStart.
        if ( dbHelper != null )
            dbHelper.close();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        // Runs each time the activity becomes visible, so the people are reloaded from the
        // database and every row is rebuilt. selectedIds is not reset here, so it carries over
        // between passes.
        super.onStart();
        // clear list of people
        ((LinearLayout)(findViewById( R.id.data_rows_ll ))).removeAllViews();

        // load people sorted by surname and name
        ArrayList list = new ArrayList();
        String table = getResources().getString( R.string.db_tbl_user );
        String[] columns = new String[6];
        columns[0] = getResources().getString( R.string.tc_id );
        columns[1] = getResources().getString( R.string.tc_user_group_id );
        columns[2] = getResources().getString( R.string.tc_user_surname );
        columns[3] = getResources().getString( R.string.tc_user_name );
        columns[4] = getResources().getString( R.string.tc_user_tel_no );
        columns[5] = getResources().getString( R.string.tc_user_email );
        String orderBy = getResources().getString( R.string.tc_user_surname ) + ","
                + getResources().getString( R.string.tc_user_name ) + " COLLATE NOCASE";
        // No selection arguments are passed, so every row of the user table is returned in the
        // orderBy order.
        Cursor cursor = dbHelper.getWritableDatabase().query( table, columns, null, null, null, null, orderBy, null );
        // moveToFirst is false on an empty result, which takes the else branch and leaves
        // personList null.
        if (( cursor != null ) && cursor.moveToFirst() )
        {
            // i always equals list.size(), so add(i++, ...) appends in cursor order.
            int i = 0;
            do
            {
                Long id = Long.valueOf( cursor.getLong( cursor.getColumnIndex( getResources().getString( R.string.tc_id ) ) ) );
                ContentValues values = new ContentValues();
                values.put( getResources().getString( R.string.tc_user_surname ),
                        cursor.getString( cursor.getColumnIndex( getResources().getString( R.string.tc_user_surname ) ) ) );
                values.put( getResources().getString( R.string.tc_user_name ),
                        cursor.getString( cursor.getColumnIndex( getResources().getString( R.string.tc_user_name ) ) ) );
                values.put( getResources().getString( R.string.tc_user_group_id ),
                        Long.valueOf( cursor.getLong( cursor.getColumnIndex( getResources().getString( R.string.tc_user_group_id ) ) ) ) );
                values.put( getResources().getString( R.string.tc_user_tel_no ),
                        cursor.getString( cursor.getColumnIndex( getResources().getString( R.string.tc_user_tel_no ) ) ) );
                values.put( getResources().getString( R.string.tc_user_email ),
                        cursor.getString( cursor.getColumnIndex( getResources().getString( R.string.tc_user_email ) ) ) );
                // Only these five columns are copied. The keys are the column names, which
                // populateRows reads back with getAsString.
                list.add( i++, new PendingUpdate( id, values ) );
            }
            while ( cursor.moveToNext() );
        }
        else
            list = null;
        // The cursor is closed on both branches, after its rows have been copied into list.
        if ( cursor != null )
            cursor.close();
        personList = list;

        // personList and the filter box are both set by this point, so populateRows reads current
        // data.
        populateRows();

        // hide spinning progress bar, data rows are ready by now
        findViewById( R.id.running_circle_progress_rl ).setVisibility(View.GONE);
    }
}
