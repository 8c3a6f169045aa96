/*
 * Shows one colored button per group, plus the controls that tune those colors: a color-factor
 * seek bar and two checkboxes kept in the package-named shared preferences. loadData reads the
 * sorted group rows into servantIds, which holds display order, and into itemsById, which maps an
 * id to its GroupItem. refreshItems rebuilds the button list from these and gives the button at
 * position i the view id 1800 + i. onResume reloads and repaints those buttons in place by that
 * id, while the listeners and onConfigurationChanged save settings or reload and rebuild. rootView
 * must be set before refreshItems runs, and loadData must fill the data first.
 */
package app.groupcolor;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PendingUpdate;
import gmin.app.reservations.ts.free.R;

public class GroupColorFragment extends Fragment {

    /**
     * Created by loadData on first use and reused afterwards.
     */
    public DatabaseHelper dbHelper = null;
    /**
     * A value of -1 means the default group row has not been looked up yet. loadData fills it
     * once, and later calls skip the lookup.
     */
    public long firstRowId = -1;

    /**
     * A raw map from group row id to GroupItem, replaced on every loadData. Lookups pass the long
     * from servantIds, which autoboxes to the same Long key that was stored.
     */
    public HashMap itemsById = null;
    /**
     * Group row ids in the order loadSortedGroups returned them. Index i pairs with the button id
     * 1800 + i.
     */
    public long[] servantIds;
    public View rootView;
    public SeekBar colorSeekBar;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // inflate views:
        return inflater.inflate(R.layout.grps_item_color_fragment, parent, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads first so that group names or availability changed while the fragment was paused
        // are shown.
        loadData();

        // update the button of each group item
        if (servantIds == null || servantIds.length == 0) {
            return;
        }
        for(int i = 0; i < servantIds.length; i++) {
            long servantId = servantIds[i];
            int gr_const_id = ((GroupItem) itemsById.get(servantId)).constId;
            String groupName = ((GroupItem) itemsById.get(servantId)).name;
            int i1 = getResources().getInteger(R.integer.SERVANT1_CONST_ID);
            if (gr_const_id == i1 || gr_const_id == getResources().getInteger(R.integer.SERVANT2_CONST_ID) || gr_const_id == getResources().getInteger(R.integer.SERVANT3_CONST_ID)) {
            }

            // set Group name
            Button groupButton = (Button) rootView.findViewById(1800 + i);
            // Looking up 1800 + i finds the button refreshItems built at the same index. The null
            // check skips any index with no button, for example when more groups load now than
            // when the list was built.
            if (groupButton != null) {
                groupButton.setText(groupName);
                // Repaints with the same rules as refreshItems, so a button looks the same
                // whichever method drew it last.
                if (((GroupItem) itemsById.get(servantId)).available == 0) { // is disabled
                    groupButton.setBackground(requireActivity().getDrawable(R.drawable.service_inactive_selector));
                    groupButton.setTextColor(AppDataUtils.getThemeColor(requireActivity(), R.attr.textGrayColor));
                    groupButton.setAlpha(0.7f);
                } else {
                    SharedPreferences shPref = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
                    groupButton.setTextColor(AppDataUtils.getGroupTextColor(requireActivity(), shPref));
                    groupButton.setBackground(AppDataUtils.createGroupDrawable(servantId, requireActivity(), dbHelper));
                    groupButton.setAlpha(1f);
                }
                groupButton.setTag("TDR_" + servantId);
            }
        }
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Stored before refreshItems, which finds the list container through rootView.
        this.rootView = rootView;

        loadData();
        refreshItems();

        colorSeekBar = (SeekBar) this.rootView.findViewById(R.id.color_sb);
        SharedPreferences shPref = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
        // 60 is the factor used when none has been saved yet.
        int seekBarProgress = shPref.getInt(requireActivity().getString(R.string.shPref_grpColorFactor), 60);
        // Progress is set before the listener is attached, so restoring it does not write the
        // preference back or rebuild the list.
        colorSeekBar.setProgress(seekBarProgress);
        colorSeekBar.setOnSeekBarChangeListener(new ColorFactorListener(this));

        ((CheckBox) this.rootView.findViewById(R.id.ds_colors_cb)).setChecked(shPref.getBoolean(requireActivity().getString(R.string.shPref_grpColorUseDs), false));
        ((CheckBox) this.rootView.findViewById(R.id.ds_colors_cb)).setOnCheckedChangeListener(new ColorToggleListener(this, 0));

        // With a stored index of 4 or more, the white-text checkbox restores its saved state and
        // saves changes. Below 4 it is forced unchecked and gets no change listener, so toggling
        // saves nothing, and a click goes to OkClickListener instead.
        if (AppDataUtils.readStoredIndex(requireActivity()) >= 4) {
            ((CheckBox) this.rootView.findViewById(R.id.text_color_cb)).setChecked(shPref.getBoolean(requireActivity().getString(R.string.shPref_grpTextColorThlWhite), false));
            ((CheckBox) this.rootView.findViewById(R.id.text_color_cb)).setOnCheckedChangeListener(new ColorToggleListener(this, 1));
        } else {
            ((CheckBox) this.rootView.findViewById(R.id.text_color_cb)).setChecked(false);
            ((CheckBox) this.rootView.findViewById(R.id.text_color_cb)).setOnClickListener(new OkClickListener(15, this));
        }
    }


    /**
     * Rebuilds itemsById and servantIds from the sorted group rows. The activity is finished if no
     * default group values or no sorted rows come back. With zero rows, servantIds ends up empty
     * and the length checks in onResume and refreshItems skip all work.
     */
    public final void loadData() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(requireActivity());
        }
        if (firstRowId == -1) {
            ContentValues defaultValues = AppDataUtils.getDefaultGroupValues(requireActivity(), dbHelper);
            // An empty ContentValues means there is no default group row, so the screen closes
            // instead of reading a missing _ID.
            if (defaultValues.size() == 0) {
                requireActivity().finish();
                return;
            }
            firstRowId = defaultValues.getAsLong(BaseColumns._ID);
        }

        ArrayList<PendingUpdate> sortedRows = AppDataUtils.loadSortedGroups(requireActivity(), dbHelper);
        if (sortedRows.size() == 0) {
            requireActivity().finish();
        }

        // New containers are built on every call, so groups removed since the last load drop out
        // of the list.
        itemsById = new HashMap();
        servantIds = new long[sortedRows.size()];

        for(int row = 0; row < sortedRows.size(); row++) {
            servantIds[row] = sortedRows.get(row).id;
            // getAsInteger returns an Integer that is unboxed here, so each row must hold values
            // for const id, available and list position.
            int constId = sortedRows.get(row).values.getAsInteger(getString(R.string.tc_cugrp_const_id));
            int available = sortedRows.get(row).values.getAsInteger(getString(R.string.tc_cugrp_available));
            int fieldOrder = sortedRows.get(row).values.getAsInteger(getString(R.string.tc_grp_list_position));
            String name = sortedRows.get(row).values.getAsString(getString(R.string.tc_cugrp_name));

            GroupItem item = new GroupItem();
            item.name = name;
            item.constId = constId;
            item.available = available;
            itemsById.put(sortedRows.get(row).id, item);
        }
    }

    /**
     * Clears the list container and adds one row per group, each holding a GroupButton. Button
     * width comes from the default display size: on a screen 1080 px wide it is 0.5 × 1080 = 540
     * px. Disabled groups get the inactive background, gray theme text and 0.7 alpha. Available
     * groups get a per-group drawable from AppDataUtils.createGroupDrawable and the text color
     * from preferences.
     */
    public final void refreshItems() {
        ((LinearLayout) rootView.findViewById(R.id.items_list_ll)).removeAllViews();

        LinearLayout.LayoutParams pRowLps = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left and right margins both use the dialog button margin, and rows are spaced only
        // by their top margin.
        pRowLps.rightMargin = pRowLps.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
        pRowLps.topMargin = getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV);
        pRowLps.bottomMargin = 0;
        Display display = ((WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float screenOccupanceFactor = 0.15f;
        int firstLayoutItemWidth = (int) (screenOccupanceFactor * size.x);
        LinearLayout.LayoutParams llFullHeight = new LinearLayout.LayoutParams( firstLayoutItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        llFullHeight.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams llMarginHeight = new LinearLayout.LayoutParams( firstLayoutItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        llMarginHeight.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams btnLps = new LinearLayout.LayoutParams( (int) (0.5f * size.x), LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLps.gravity = Gravity.CENTER ;

        // add buttons for each servant in group
        if (servantIds == null || servantIds.length == 0) {
            // Views were already cleared above, so a missing or empty id list leaves the container
            // empty.
            return;
        }
        for(int i = 0; i < servantIds.length; i++) {
            long servantId = servantIds[i];
            String groupName =  ((GroupItem) itemsById.get(servantId)).name;

            final Button button = new GroupButton(requireActivity());
            // This is the id that onResume() looks up later.
            button.setId(i + 1800);
            button.setTextAppearance(R.style.dataForm_labelStyle);
            // A single line with an end ellipsis keeps long group names from making the row
            // taller.
            button.setSingleLine();
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setText(groupName);
            button.setPadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin));

            if (((GroupItem) itemsById.get(servantId)).available == 0) { // is disabled
                button.setBackground(requireActivity().getDrawable(R.drawable.service_inactive_selector));
                button.setTextColor(AppDataUtils.getThemeColor(requireActivity(), R.attr.textGrayColor));
                button.setAlpha(0.7f);
            } else {
                SharedPreferences shPref = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
                button.setTextColor(AppDataUtils.getGroupTextColor(requireActivity(), shPref));
                button.setBackground(AppDataUtils.createGroupDrawable(servantId, requireActivity(), dbHelper));
                button.setAlpha(1f);
            }
            // The tag joins "TDR_" and the row id, e.g. "TDR_42" for row 42, and onResume sets it
            // the same way.
            button.setTag("TDR_" + servantId);

            final LinearLayout groupLLayout = new LinearLayout(requireActivity());
            final ImageView upArrow = new ImageView(requireActivity());
            upArrow.setPadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));

            final ImageView downArrow = new ImageView(requireActivity());
            downArrow.setPadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));

            // Each button sits inside its own horizontal row layout, and that row is added to the
            // list with pRowLps.
            groupLLayout.addView(button, btnLps);

            ((LinearLayout) rootView.findViewById(R.id.items_list_ll)).addView(groupLLayout, pRowLps);

            button.measure(0, 0);
            int measuredHeight = button.getMeasuredHeight();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A rotation or size change alters the display width, so the list is reloaded and rebuilt
        // to recompute button widths. The status bar color is also reapplied to the activity
        // layout.
        super.onConfigurationChanged(newConfig);

        AppDataUtils.applyStatusBarColor(requireActivity(), R.id.act_layout);

        loadData();
        refreshItems();
    }

}
