/*
 * Lists the groups in their stored order as draggable buttons so a group's list position can be
 * changed. onCreate takes the group id from the "id" extra, or falls back to the default group. It
 * then loads the sorted groups into itemIds (display order) and itemsById (id to GroupEntry). The
 * back, reset and OK buttons are wired to GroupPositionClickListener with codes 0, 1 and 2.
 * populateItemsList rebuilds every row from these two structures on each onStart and configuration
 * change. Each button carries its index and a "TDR_" tag, and starts a drag on long press. Every
 * button is also a drop target through ItemDragListener, which like the click listeners is handed
 * this activity and so shares its public fields.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DragStartListener;
import app.groupcolor.ItemButton;
import app.reservations.ui.GroupEntry;
import app.reservations.ui.GroupPositionClickListener;
import app.reservations.ui.PendingUpdate;

import java.util.ArrayList;
import java.util.HashMap;

public class SetGrpListPositionAct extends BaseActivity {

    /**
     * Alias of this, used as the Context and passed to listeners.
     */
    public final SetGrpListPositionAct activity = this;

    public DatabaseHelper dbHelper = null;

    /**
     * Selected group's id: from the "id" extra, else the default group's "_id".
     */
    public long itemId = -1;
    /**
     * Maps each group id to a GroupEntry with its name, constant id and available count; filled
     * once in onCreate.
     */
    public HashMap itemsById = null;
    /**
     * Group ids in the order loadSortedGroups returns; index i becomes button i's position.
     */
    public long[] itemIds;
    public int selectedPosition;
    public int lastPosition;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);
        // Rebuilds the rows after a configuration change because row widths come from the current
        // display width.
        populateItemsList();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_grp_item_position_act);
        AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);

        // The "id" extra is optional; without it itemId stays -1 and the default group is used.
        if(getIntent()!=null && getIntent().hasExtra("id")) {
            this.itemId = getIntent().getLongExtra("id", -1);
        }
        dbHelper = new DatabaseHelper(activity);
        if(itemId == -1) {
            ContentValues g0 = AppDataUtils.getDefaultGroupValues(activity, dbHelper);
            // An empty result means there is no default group, so the activity closes.
            if(g0.size()==0) { finish(); return; }
            itemId = g0.getAsLong("_id");
        }

        ArrayList<PendingUpdate> groups = AppDataUtils.loadSortedGroups(
                activity, dbHelper
        );
        if(groups.size()==0) { finish(); }

        // Raw map: readers cast each value back to GroupEntry.
        itemsById = new HashMap();
        itemIds = new long[groups.size()];
        for(int i=0; i<groups.size(); i++) {
            itemIds[i] = groups.get(i).id;
            // The group's constant id goes into GroupEntry.index and its available count into
            // count; populateItemsList reads both.
            int gid = groups.get(i).values.getAsInteger(activity.getString(R.string.tc_cugrp_const_id));
            int cnt = groups.get(i).values.getAsInteger(activity.getString(R.string.tc_cugrp_available));
            int pos = groups.get(i).values.getAsInteger(activity.getString(R.string.tc_grp_list_position));
            String nm = groups.get(i).values.getAsString(activity.getString(R.string.tc_cugrp_name));
            GroupEntry e = new GroupEntry();
            e.label = nm;
            e.index = gid;
            e.count = cnt;
            itemsById.put(groups.get(i).id, e);
        }

        // Codes 0, 1 and 2 tell the shared listener which of the three buttons was pressed.
        findViewById(R.id.back_btn).setOnClickListener(new GroupPositionClickListener(this, 0));
        findViewById(R.id.reset_btn).setOnClickListener(new GroupPositionClickListener(this, 1));
        findViewById(R.id.ok_btn).setOnClickListener(new GroupPositionClickListener(this, 2));

        new ActivityUtils().init(activity);
    }

    @Override
    public final void onDestroy() {
        if(dbHelper!=null) { dbHelper.close(); }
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
        super.onStart();
        populateItemsList();
    }

    public final void populateItemsList() {
        ((LinearLayout)activity.findViewById(R.id.items_list_ll)).removeAllViews();
        // Each row is full width, with side margins from the dialog button margin and a top gap
        // from the form-label padding.
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        clp.leftMargin = clp.rightMargin = activity.getResources()
                .getDimensionPixelSize(R.dimen.dialog_btn_margin);
        clp.topMargin = activity.getResources()
                .getDimensionPixelSize(R.dimen.formInputLabel_paddingV);
        clp.bottomMargin = 0;

        Display d = ((WindowManager) activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        // Row widths are fractions of the display width; e.g. 1080 px gives buttons 540 px wide.
        float maxWidth = p.x;

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                (int) (maxWidth*0.15F), LinearLayout.LayoutParams.WRAP_CONTENT
        );
        labelParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams icoParams = new LinearLayout.LayoutParams(
                (int) (maxWidth*0.15F), LinearLayout.LayoutParams.WRAP_CONTENT
        );
        icoParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                (int) (maxWidth*0.5F), LinearLayout.LayoutParams.WRAP_CONTENT
        );
        valueParams.gravity = Gravity.CENTER;

        for(int i=0; i<itemIds.length; i++) {
            // Rows follow itemIds order, so itemIds defines the list as displayed.
            long gid = itemIds[i];
            int cid = ((GroupEntry)itemsById.get(gid)).index;
            String lbl = ((GroupEntry)itemsById.get(gid)).label;
            if (cid == activity.getResources()
                    .getInteger(R.integer.SERVANT1_CONST_ID)) {

            } else if (cid == activity.getResources()
                    .getInteger(R.integer.SERVANT2_CONST_ID)) {

            } else if (cid == activity.getResources()
                    .getInteger(R.integer.SERVANT3_CONST_ID)) {

            }

            ItemButton grpBtn = new ItemButton(activity);
            // The row index lets drag and click handling tell which position a button occupies.
            grpBtn.position = i;
            grpBtn.setTextAppearance(R.style.dataForm_labelStyle);

            // Long names stay on one line and end in an ellipsis.
            grpBtn.setSingleLine();
            grpBtn.setEllipsize(TextUtils.TruncateAt.END);
            grpBtn.setText(lbl);
            grpBtn.setPadding(
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_margin),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_margin)
            );
            // A group with no available count gets the inactive background and grey text;
            // otherwise white text on a drawable built for that group.
            if (((GroupEntry)itemsById.get(gid)).count == 0) {
                grpBtn.setBackgroundResource(R.drawable.service_inactive_selector);
                grpBtn.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textGrayColor));
            } else {
                grpBtn.setTextColor(Color.WHITE);
                grpBtn.setBackground(
                        AppDataUtils.createGroupDrawable(
                                gid, activity, dbHelper
                        )
                );
            }
            // Alpha is reset to fully opaque when the row is built.
            grpBtn.setAlpha(1);
            // The tag encodes the group id, e.g. group 42 is tagged "TDR_42".
            grpBtn.setTag("TDR_" + gid);

            // Long press starts a drag, and the same button accepts drops, so any button can be
            // dropped onto any other.
            grpBtn.setOnLongClickListener(new DragStartListener(0));
            grpBtn.setOnDragListener(new ItemDragListener(0, this));

            // Each row is a LinearLayout wrapper holding the group button.
            LinearLayout entry = new LinearLayout(activity);

            ImageView icon = new ImageView(activity);
            icon.setPadding(
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_padding)
            );
            ImageView icon2 = new ImageView(activity);
            icon2.setPadding(
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.dialog_btn_padding)
            );

            entry.addView(grpBtn, valueParams);

            ((LinearLayout)activity.findViewById(R.id.items_list_ll)).addView(
                    entry, clp
            );
            grpBtn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int btnHeight = grpBtn.getMeasuredHeight();
        }
    }

}
