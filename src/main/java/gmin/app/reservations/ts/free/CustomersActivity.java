/*
 * Shows the customer table as a tappable, filterable list and carries out the actions offered for
 * one customer. populateList reads every user row into pipe-joined records in customerRows, then
 * rebuilds rowsLayout from the records whose surname, name or phone contains the filter text,
 * colouring that text where it occurs. onCreate creates the database helper and views, onStart and
 * onConfigurationChanged refresh the list with the current filter, onActivityResult refreshes it
 * unfiltered, and onDestroy closes the helper. showCustomerItemMenuPopup and handleMenuAction both
 * read selectedItem, so it has to point at the tapped row before either runs.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.CustomerItemView;

import gmin.app.reservations.ts.free.timeline.SearchTextWatcher;

import app.reservations.ui.PopupBuilder;

import app.reservations.DisplayUtils;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.CustomersButtonClickListener;
import app.reservations.ui.CustomersPopupClickListener;
import app.reservations.ui.ClickHandler;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.wellavia.ActWellaVia;
import gmin.app.reservations.ts.free.srch2.SearchResourceRsv_v2;
import gmin.app.reservations.ts.free.timeline.ActTimeLine;

import app.reservations.ui.ConfigStore;

import java.util.ArrayList;
import java.util.regex.Pattern;

import strings.StringUtils;

public class CustomersActivity extends BaseActivity {

    /**
     * Opened in onCreate and closed in onDestroy; populateList and several actions query through
     * it, so they must run between those two calls.
     */
    public DatabaseHelper dbHelper = null;
    public LinearLayout rowsLayout = null;
    public AutoCompleteTextView filterInput = null;

    /**
     * One record per user from the last query, shaped id|surname|name|tel|groupId plus a trailing
     * space, for example 7|Doe|Jane|600|2 followed by a space; null when the table has no rows.
     */
    public String [] customerRows=null;
    public final CustomersActivity thisActivity=this;

    /**
     * Set from the boolean "ppm" intent extra; when true the import button is hidden and gets no
     * listener.
     */
    public boolean ppmMode = false;

    public static final int DEFAULT_FLAG = 0;

    /**
     * Re-reads all users on each call, so changes made on other screens appear on the next
     * refresh; newText only decides which rows are kept, while the coloured highlight is taken
     * from the filter field's current text.
     */
    public void populateList(String newText) {

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(0, 0, 0, 0);

        // Left margin of the group colour box and the gap between the box and the name.
        int ms = getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight);
        int ps = getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);

        LinearLayout.LayoutParams ftParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.grpColorBox_w),
                getResources().getDimensionPixelSize(R.dimen.grpColorBox_h));
        ftParams.setMargins(
                ms, 0, ps, 0
        );
        ftParams.gravity = Gravity.CENTER_VERTICAL;

        int color = AppDataUtils.getThemeColor(this, R.attr.textWhiteColor);

        Context ct = this.getApplicationContext();

        // Sorts on surname concatenated with name, so rows order by surname first and then by
        // name; in SQLite a null in either column makes name_s null.
        String sql = "select  _id,"
                + ct.getResources().getString(R.string.tc_user_group_id) + ","
                + ct.getResources().getString(R.string.tc_user_name) + ","
                + ct.getResources().getString(R.string.tc_user_surname) + ","
                + ct.getResources().getString(R.string.tc_user_tel_no)
                + ",("
                + ct.getResources().getString(R.string.tc_user_surname) + "||"
                + ct.getResources().getString(R.string.tc_user_name) + ") as name_s "
                + " from " + ct.getResources().getString(R.string.db_tbl_user)
                + " order by name_s";
        SQLiteOpenHelper dbHelper = this.dbHelper;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor   cursor = db.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst()) {

            Long idBg = 0l;

            // Sized to the row count and filled by cursor position, so records keep the query's
            // sort order.
            String[] rowStr = new String[cursor.getCount()];
            do {
                // A null column is appended as the text null by Java string concatenation; the
                // trailing space keeps the last field non-empty, so split does not drop it as a
                // trailing empty string.
                rowStr[cursor.getPosition()] = cursor.getLong(cursor.getColumnIndex("_id")) + "|"
                        + cursor.getString(cursor.getColumnIndex(ct.getResources().getString(R.string.tc_user_surname))) + "|"
                        + cursor.getString(cursor.getColumnIndex(ct.getResources().getString(R.string.tc_user_name))) + "|"
                        + cursor.getString(cursor.getColumnIndex(ct.getResources().getString(R.string.tc_user_tel_no))) + "|"
                        + cursor.getString(cursor.getColumnIndex(ct.getResources().getString(R.string.tc_user_group_id))) + " ";
            } while (cursor.moveToNext());
            customerRows = rowStr;
        } else {
            customerRows = null;
        }
        // Closed whether or not rows were read; the data has already been copied into
        // customerRows.
        if (cursor != null) {
            cursor.close();
        }

        // Each call starts from an empty layout, so rows from earlier calls do not stay behind.
        rowsLayout.removeAllViews();

        // Rows are stretched to the screen width less the dialog margin on each side; a rotation
        // reruns this through onConfigurationChanged to pick up the new width.
        int rowWidth = DisplayUtils.getScreenWidth(thisActivity) -
                getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin) * 2;


        if (customerRows != null) {

            // the typed text is matched literally, not as a regular expression
            String filterString = (newText == "") ? ".*" : ".*" + Pattern.quote(((String)newText).toLowerCase()) + ".*" ;
            // An empty newText yields a pattern that matches every record; for the record Doe, the
            // filter oe becomes .*\Qoe\E.* and matches the lowercased surname doe.
            for (String s : customerRows) {

                // The brackets make the pipe a literal separator rather than the regex alternation
                // operator.
                String[] row = s.split("[|]");
                // Id, surname, name and phone must all be present; shorter records are skipped
                // without a row.
                if (row.length >= 4) { //0=id, 1=surn, 2=name, 3=tel

                    // The group id is the last field; a missing or non-numeric value falls back to 0.
                    Long idBg = 0l;
                    try {
                        // Trimming removes the trailing space added when the record was built, so
                        // 2 followed by a space parses as 2.
                        idBg = Long.parseLong(row[row.length - 1].trim());
                    } catch (Exception e) {
                    }
                    // An id that fails to parse stays -1 and the id>=0 test below drops the row.
                    Long id = -1l;
                    try {
                        id = Long.parseLong(row[0]);
                    } catch (Exception e) {
                    }

                    // Only surname, name and phone are tested; the record id and group id do not
                    // take part in filtering.
                    if (  id>=0 && (
                            row[1].toLowerCase().matches(filterString)
                            || row[2].toLowerCase().matches(filterString)
                            || row[3].toLowerCase().matches(filterString)
                    )
                    ) {

                        // Colour box for the customer's group; if building the drawable throws,
                        // the box is still added, just without a background.
                        View iView = new View(this.thisActivity );
                        iView.setClickable(false);
                        try {
                            Drawable cd = AppDataUtils.createGroupDrawable(idBg, this.thisActivity, this.dbHelper);
                            iView.setBackground(cd);
                        } catch (Exception e) {

                        }

                        LinearLayout ll = new LinearLayout(this.thisActivity );
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setBackgroundResource(
                                AppDataUtils.getThemeResourceId(this.thisActivity, R.attr.todoRowBackground)
                        );

                        // A tap anywhere in the row goes to ClickHandler together with this row's
                        // customer id.
                        ll.setOnClickListener(
                                new ClickHandler(this, ll, id)
                        );

                        ll.setPadding(this.thisActivity .getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                                , this.thisActivity .getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                                , this.thisActivity .getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                                , this.thisActivity .getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                        );

                        ll.addView(iView, ftParams);

                        // For surname Doe, name Jane and phone 600 the text is Doe Jane  /  600; a
                        // blank phone leaves only surname and name.
                        String s2disp = row[1] + " " + row[2];
                        if (row.length > 3 )  {
                            s2disp = (row[3].trim().isEmpty()) ? s2disp : StringUtils.builder(s2disp, "  /  ").append(row[3]).toString();
                        }

                        // Carries the customer id on the view itself, where the action methods
                        // read it back as selectedItem.itemId.
                        final CustomerItemView cItem = new CustomerItemView(this);
                        cItem.itemId = id;
                        cItem.itemType = 0;
                        cItem.excludedId = 0;
                        cItem.itemFlags = 0;

                        cItem.setTextAppearance(R.style.dataForm_labelStyle);
                        cItem.setTextColor(color);
                        cItem.setSingleLine(true);
                        cItem.setGravity(Gravity.CENTER_VERTICAL);
                        cItem.setText(s2disp) ;

                        // highlight the filter text in the row
                        SpannableString spanString = new SpannableString(cItem.getText());
                        // Read from the field, not from newText, so after onActivityResult passes
                        // an empty filter the text still typed in the field is coloured wherever
                        // it occurs in the shown rows.
                        TextView searchET = (AutoCompleteTextView) this.findViewById(R.id.cu_filter_input);
                        String keyToSearch =  searchET.getText().toString();

                        if (keyToSearch != null && !keyToSearch.isEmpty()) {
                            int searchedTextColor = AppDataUtils.getThemeColor(this.thisActivity, R.attr.textGreenColor);

                            // Keys with fewer than two non-blank characters filter rows but colour
                            // nothing.
                            if (keyToSearch.trim().length() >= 2) {
                                ArrayList cindex = new ArrayList();
                                cindex.clear();
                                int i = 0;
                                int found = 0;
                                // The search resumes one character after each hit, so overlapping
                                // hits are all coloured: for Doe Jane  /  6000 and key 00 it finds
                                // 14, then 15, then nothing from 16, giving two overlapping spans;
                                // a miss moves i to the end and ends the loop.
                                while (i < cItem.getText().length()) {
                                    int pos = cItem.getText().toString().toLowerCase().indexOf(keyToSearch.toLowerCase(), i);
                                    if (pos >= 0) {
                                        i = pos + 1;
                                        cindex.add(found, new Integer(pos));

                                        spanString.setSpan(new ForegroundColorSpan(searchedTextColor)
                                                , pos, pos + keyToSearch.length()
                                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        );

                                        found++;
                                    } else {
                                        i = cItem.getText().length();
                                    }
                                }
                                cItem.setText(spanString);
                            }
                        }


                        // The description is cu_ plus the record id, so each row carries a
                        // distinct label.
                        cItem.setContentDescription("cu_"+row[0]);

                        cItem.setPadding(this.thisActivity .getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding)
                                , this.thisActivity .getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                                , this.thisActivity .getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                                , this.thisActivity .getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                        );
                        // The minimum width is applied only when the computed width exceeds 100
                        // pixels.
                        if (rowWidth > 100)  ll.setMinimumWidth(rowWidth);

                        ll.addView(cItem);

                        rowsLayout.addView(ll,
                                listParams);
                    }

                }
            }
        }
        rowsLayout.invalidate();
    }



    /**
     * Rebuilds with an empty filter for every request and result code, so each return from a
     * screen started for result lists every customer, whatever the filter field still holds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        populateList ("" );
    }


    /**
     * The theme is applied and the title feature requested before setContentView, as Android
     * requires for requestWindowFeature; dbHelper and rowsLayout set here must exist before
     * onStart calls populateList.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CustomersActivity thisActivity = this;

        AppDataUtils.applyAppTheme(this);

        Intent intent = getIntent();

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.customers_list);

        AppDataUtils.adjustLayout(thisActivity, R.id.act_layout);

        // The extra is read only when present, so ppmMode stays false without it and the import
        // button keeps its listener.
        if (getIntent() != null && getIntent().hasExtra("ppm") ) {
            this.ppmMode = getIntent().getBooleanExtra("ppm", false);
            this.findViewById(R.id.import_btn).setVisibility(View.GONE) ;
        }


        this.dbHelper = new DatabaseHelper(this.getApplicationContext());

        setTitle(this.getApplicationContext().getResources().getString(R.string.app_name));

        final Handler handler = new Handler();

        this.rowsLayout = findViewById(R.id.customerRows_layout);


        this.filterInput = ((AutoCompleteTextView) this.findViewById(R.id.cu_filter_input));
        this.filterInput.setHint( this.getApplicationContext().getResources().getString(R.string.text_name_tel_prompt) );
        this.filterInput.addTextChangedListener(new SearchTextWatcher(this, 3));


        ((ImageButton) this.findViewById(R.id.add_new_btn)).setOnClickListener(
                new CustomersButtonClickListener(this, 0));

        // Import gets listener code 1 only outside ppm mode; the add button gets code 0 in both
        // modes.
        if (! ppmMode) {
            this.findViewById(R.id.import_btn).setOnClickListener(
                    new CustomersButtonClickListener(this, 1));
        }

        ActivityUtils au = new ActivityUtils();
        au.init(thisActivity);
    }

    /**
     * Refreshes with the trimmed filter text, so a list rebuilt when the screen comes back keeps
     * the user's filter; an empty field shows every customer.
     */
    @Override
    public void onStart() {
        super.onStart();


        if (  this.filterInput != null
                && this.filterInput.getEditableText().toString() != null  ) {
            this.populateList (
                    this.filterInput.getEditableText().toString().trim()  );
        } else {
            this.populateList ("" );
        }

    }

    /**
     * Redoes the layout adjustment and the whole list, since the row width taken in populateList
     * depends on the current screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig) ;

        AppDataUtils.adjustLayout(thisActivity, R.id.act_layout);

        if (  this.filterInput != null
                && this.filterInput.getEditableText().toString() != null  ) {
            this.populateList (
                    this.filterInput.getEditableText().toString().trim()   );
        } else {
            this.populateList ("" );
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Closes the helper opened in onCreate; no refresh or action may query through it afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dbHelper.close();

    }


    /**
     * Row the popup and the menu actions work on; both dereference it without a null check, so it
     * must be assigned before they are called.
     */
    public CustomerItemView selectedItem = null;

    /**
     * When AppDataUtils reports 0 for the permission result, the stored row is clicked again; any
     * other result, or no stored row, does nothing.
     */
    @Override
    public  void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Handler handl = new Handler();
        int yes = AppDataUtils.onPermissionsResult(this, requestCode, permissions, grantResults);
        if (yes == 0 ) {
            if (this.selectedItem != null)  this.selectedItem.performClick();
        }

    }

    /**
     * Dispatches on the id of the tapped view and returns true on every path, including when an
     * action is dropped because the phone number or e-mail address is too short.
     */
    public boolean handleMenuAction(View view) {
        final CustomersActivity thisActivity  = this;

        Intent intent;
        switch (view.getId()) {
            case R.id.timeline_btn:
                Intent i2 = new Intent(thisActivity, ActTimeLine.class);
                i2.putExtra("pi", Long.valueOf(this.selectedItem.itemId));
                // Started for result, so closing the timeline triggers onActivityResult and an
                // unfiltered rebuild.
                startActivityForResult(i2, 19492 );
                break ;

            case R.id.edit_btn:
                // Edits the selected user by database id; its return also rebuilds the list
                // through onActivityResult.
                intent = new Intent(this.getApplicationContext(), CreateUserActivity.class);
                intent.putExtra("user_db_id", this.selectedItem.itemId );
                startActivityForResult(intent,
                        this.getApplicationContext().getResources().getInteger(R.integer.ADD_USER_ACTIVITY_ID) );
                break ;

            case R.id.search_btn:
                intent = new Intent(this.getApplicationContext(), SearchResourceRsv_v2.class);
                intent.putExtra("cid", this.selectedItem.itemId );
                intent.putExtra("m", 3);
                startActivity(intent);
                break ;

            case R.id.cu_files_btn:
            case R.id.cu_files_ll:
                // The files screen receives the customer as pid and the type 101 that
                // showCustomerItemMenuPopup checks for an existing file link.
                intent = new Intent(thisActivity, ActWellaVia.class);
                intent.putExtra("pid", this.selectedItem.itemId);
                intent.putExtra("pt", 101);
                startActivity(intent);
                break;


            case R.id.sms_btn:
            case R.id.email_btn:
            case R.id.call_btn: {

                // The user is reloaded from the database rather than taken from customerRows, so
                // phone and e-mail are current; if no row comes back the action does nothing.
                ContentValues exrow = AppDataUtils.loadUser(
                        this.selectedItem.itemId, thisActivity, dbHelper
                );
                if (exrow != null) {
                    String tel = exrow.getAsString(
                            this.getApplicationContext().getResources().getString(R.string.tc_user_tel_no)
                    ).trim();

                    // The stored simple template has its fname placeholder replaced with
                    // formatUserName mode 0, its name placeholder with mode 1 and its signature
                    // placeholder with the configured SMS signature; the same text goes into both
                    // e-mail and SMS.
                    String pattern  = ConfigStore.getValue(this.thisActivity, this.thisActivity.getString(R.string.appCfg_msgSimpleTemplate) )
                            .replace( this.thisActivity.getString(R.string.smsPattern_fname), AppDataUtils.formatUserName(0, this.selectedItem.itemId, thisActivity, dbHelper))
                            .replace( this.thisActivity.getString(R.string.smsPattern_name), AppDataUtils.formatUserName(1, this.selectedItem.itemId, thisActivity, dbHelper))
                            .replace( thisActivity.getString(R.string.smsPattern_signature), ConfigStore.getValue(this.thisActivity,  this.thisActivity.getString(R.string.app_cfg_param_sms_sign)));

                    switch(view.getId()) {
                        case R.id.email_btn:

                            String email = exrow.getAsString( this.thisActivity.getString(R.string.tc_user_email)).trim();
                            // Addresses shorter than four characters after trimming end the action
                            // without opening a chooser.
                            if (email.length() < 4) return true;

                            String[] to = { email  };

                            Intent emLintent = new Intent(Intent.ACTION_SEND);
                            emLintent.putExtra(Intent.EXTRA_EMAIL, to);
                            emLintent.putExtra(Intent.EXTRA_SUBJECT, " ... ?" );
                            emLintent.putExtra(Intent.EXTRA_TEXT, pattern );

                            emLintent.setType("message/rfc822");
                            thisActivity.startActivity ( Intent.createChooser(emLintent,
                                    this.getApplicationContext().getResources().getString(R.string.text_email)));

                            break;

                        case  R.id.sms_btn:
                            // Numbers shorter than four characters after trimming stop the SMS;
                            // the call branch below applies the same limit.
                            if (tel.length() < 4) return true;
                            PhoneActions.sendSms(this, tel, pattern );
                            break;

                        case  R.id.call_btn:
                        default:
                            if (tel.length() < 4) return true;
                            PhoneActions.callNumber(this, tel );
                            break;
                    }
                }
            }
            break;

            case R.id.whatsapp_btn:
            case R.id.whatsapp_ll:
            {

                ContentValues exrow = AppDataUtils.loadUser(
                        this.selectedItem.itemId, thisActivity, dbHelper
                );
                if (exrow != null) {
                    String  phoneNo = exrow.getAsString(
                            this.getApplicationContext().getResources().getString(R.string.tc_user_tel_no)
                    ).trim();

                    // Display name is surname, a space, then name; a null surname becomes the text
                    // null through concatenation, so the name is still appended.
                    String userName = ""
                            + exrow.getAsString(this.getString(R.string.tc_user_surname));
                    if (!userName.isEmpty()) {
                        userName = StringUtils.builder(userName, " ")
                                .append(exrow.getAsString(this.getString(R.string.tc_user_name))).toString();
                    }

                    ReservationUtil.showWhatsAppDialog(thisActivity, phoneNo, userName) ;

                }
            }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Builds the action popup for the tapped row, titled with that row's text including any phone
     * suffix, and keeps only actions that have data, settings and device support; each button
     * passes its own code to CustomersPopupClickListener: 0 SMS, 1 call, 2 WhatsApp, 3 edit, 4
     * search, 5 timeline, 6 files, 7 e-mail.
     */
    public void showCustomerItemMenuPopup(View view) {

        // The view must be a TextView, as the CustomerItemView rows built in populateList are.
        TextView txtView = (TextView) view;

        PopupBuilder pb = new PopupBuilder(
                Gravity.CENTER_VERTICAL, false);
        pb.inflate(thisActivity, R.layout.cu_list_item_dialog);

        View cltLayout = (View) pb.contentView;
        PopupWindow popupWnd = (PopupWindow) pb.popupWindow;

        pb.setTitle(txtView.getText().toString());

        // The timeline row is hidden here, although its button still receives listener code 5
        // below.
        cltLayout.findViewById(R.id.timeline_btn_ll).setVisibility(View.GONE) ;

        cltLayout.findViewById(R.id.edit_btn).setOnClickListener(
                new CustomersPopupClickListener(this, popupWnd, 3));
        cltLayout.findViewById(R.id.search_btn).setOnClickListener(
                new CustomersPopupClickListener(this, popupWnd, 4));
        cltLayout.findViewById(R.id.search_btn_ll).setVisibility((View.VISIBLE)) ;
        cltLayout.findViewById(R.id.timeline_btn).setOnClickListener(
                new CustomersPopupClickListener(this, popupWnd, 5));

        // File type 101 matches the "pt" extra sent when opening ActWellaVia.
        if (AppDataUtils.existsFileLink( 101, this.selectedItem.itemId,  thisActivity, dbHelper)) {
            // Without a stored link the whole files row is hidden and its button gets no listener.
            cltLayout.findViewById(R.id.cu_files_btn).setOnClickListener(
                    new CustomersPopupClickListener(this, popupWnd, 6));
        } else {
            cltLayout.findViewById(R.id.cu_files_ll).setVisibility(View.GONE);
        }

        final Context ctx =  this;

        // Call and SMS need the useGsm setting to equal Y after trimming, plus a device able to
        // place calls or send SMS respectively.
        boolean showPhoneActions = ConfigStore.getValue(thisActivity,
                ctx.getString( R.string.app_cfg_param_useGsm) ).trim().equals("Y");
        if ( !showPhoneActions || !PhoneActions.isVoiceCapable(ctx)) cltLayout.findViewById(R.id.call_btn_ll).setVisibility(View.GONE);
        if ( !showPhoneActions ||  !PhoneActions.isSmsCapable(ctx)) cltLayout.findViewById(R.id.sms_btn_ll).setVisibility(View.GONE);

        // bit 2: e-mail address present, bit 1: phone number present
        int fl = AppDataUtils.getContactFlags(this.selectedItem.itemId, thisActivity, this.dbHelper) ;

        // With fl 3 e-mail, SMS, call and WhatsApp remain candidates; fl 1 hides only the e-mail
        // row; fl 0 also hides SMS, call and WhatsApp.
        if ((fl & 2)  != 0) {
            ((Button) cltLayout.findViewById(R.id.email_btn) ).setOnClickListener(
                    new CustomersPopupClickListener(this, popupWnd, 7));
        } else {
            cltLayout.findViewById(R.id.email_btn_ll).setVisibility(View.GONE);
        }

        // Tests the same setting again, so rows hidden above stay hidden, and here they are also
        // hidden when the phone bit is clear.
        if (ConfigStore.getValue(thisActivity,
                    this.getString( R.string.app_cfg_param_useGsm) ).trim().equals("Y")
                && (fl & 1)  != 0) {

            ((Button) cltLayout.findViewById(R.id.sms_btn))
                    .setOnClickListener(
                            new CustomersPopupClickListener(this, popupWnd, 0));
            ((Button) cltLayout.findViewById(R.id.call_btn))
                    .setOnClickListener(
                            new CustomersPopupClickListener(this, popupWnd, 1));
        } else {
            cltLayout.findViewById(R.id.sms_btn_ll).setVisibility(View.GONE);
            cltLayout.findViewById(R.id.call_btn_ll).setVisibility(View.GONE);
        }

        // WhatsApp needs both the app installed on the device and the phone bit in fl; otherwise
        // its row is hidden.
        if (ReservationUtil.isWhatsAppInstalled(thisActivity) && (fl & 1)  != 0) {
            cltLayout.findViewById(R.id.whatsapp_ll).setVisibility(View.VISIBLE);
            cltLayout.findViewById(R.id.whatsapp_btn).setOnClickListener(
                    new CustomersPopupClickListener(this, popupWnd, 2));
        } else {
            cltLayout.findViewById(R.id.whatsapp_ll).setVisibility(View.GONE);
        }


        pb.show(thisActivity, txtView, AppDataUtils.readStoredIndex(thisActivity));

    }

    public void showVehicleItemMenuPopup(View view) {}

}
