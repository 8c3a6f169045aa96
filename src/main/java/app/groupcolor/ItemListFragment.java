/*
 * Shows the groups as a vertical list of draggable buttons, in the order loadSortedGroups returns.
 * loadItems fills itemIds in display order and itemMap from group id to name, constant id and
 * availability. populateItems then clears items_list_ll and builds one button per id, so loadItems
 * must run first. Each button gets the view id index + 1800 and the tag "TDR_" + group id, with
 * drag handlers for long press and drop. onViewCreated, onResume and onConfigurationChanged all
 * reload and rebuild the list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DragStartListener;
import gmin.app.reservations.ts.free.ItemDragListener;
import app.reservations.ui.PendingUpdate;
import gmin.app.reservations.ts.free.R;

public class ItemListFragment extends Fragment {
    /**
     * Set in onViewCreated; every lookup in populateItems and onResume goes through it.
     */
    public View rootView;
    /**
     * Created lazily on the first loadItems call.
     */
    public DatabaseHelper dbHelper = null;
    /**
     * Group ids in display order; the button for index i gets the view id i + 1800.
     */
    public long[] itemIds;
    public int columnCount, rowCount;
    /**
     * -1 means not yet resolved; loadItems sets it once from the default group's _ID.
     */
    public long selectedId = -1;
    /**
     * Keyed by group id and rebuilt from scratch on every loadItems call.
     */
    public HashMap<Long, GroupItem2> itemMap = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.grps_item_sort_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.rootView = rootView;
        this.rootView.findViewById(R.id.info_btn).setOnClickListener(new OkClickListener(17, this));
        // Must come before populateItems, which reads itemIds and itemMap.
        loadItems();
        populateItems();
    }

    /**
     * Reloads the data, rebuilds the list and restyles the buttons on screen by id.
     * Indices with no button are skipped.
     */
    @Override
    public final void onResume() {
        super.onResume();
        loadItems();
        populateItems();
        // Also covers the case where loadItems returned early and left itemIds null.
        if (itemIds == null || itemIds.length == 0)
            return;
        for (int index = 0; index < itemIds.length; index++) {
            long item = itemIds[index];
            // Every id in itemIds has a map entry, because both are filled in the same loop.
            int constId = itemMap.get(item).constId;
            String groupName = itemMap.get(item).name;
            if (constId != getResources().getInteger(R.integer.SERVANT1_CONST_ID)
                    && constId != getResources().getInteger(R.integer.SERVANT2_CONST_ID))
                getResources().getInteger(R.integer.SERVANT3_CONST_ID);
            // Index 2 gives id 1802. Since populateItems just ran, a button should normally exist;
            // a missing one is skipped.
            Button button = rootView.findViewById(index + 1800);
            if (button != null) {
                button.setText(groupName);
                if (itemMap.get(item).available == 0) {
                    button.setBackground(requireActivity().getDrawable(R.drawable.service_inactive_selector));
                    button.setTextColor(AppDataUtils.getThemeColor(requireActivity(), R.attr.textGrayColor));
                    button.setAlpha((float) 0.7);
                } else {
                    SharedPreferences prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
                    button.setTextColor(AppDataUtils.getGroupTextColor(requireActivity(), prefs));
                    button.setBackground(AppDataUtils.createGroupDrawable(item, requireActivity(), dbHelper));
                    button.setAlpha((float) 1.0);
                }
                // These handlers replace the ones set in populateItems; the long-press handler
                // here takes 2 instead of 1.
                button.setTag("TDR_" + item);
                button.setOnLongClickListener(new DragStartListener(2)); //long click listener called when user long presses the button
                button.setOnDragListener(new ItemDragListener(1, this)); //drag event listener called when the dragged item is being dropped or dragged over
            }
        }
    }

    /**
     * Loads the sorted groups into itemIds and itemMap, and resolves selectedId the first time it
     * runs.
     */
    public final void loadItems() {
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(requireActivity());
        // Only the first call looks up the default group.
        if (selectedId == -1) {
            ContentValues defaultGroup = AppDataUtils.getDefaultGroupValues(requireActivity(), dbHelper);
            // With no default group the activity is finished and nothing is loaded, so itemIds
            // keeps its previous value (null on the first call).
            if (defaultGroup.size() == 0) {
                requireActivity().finish();
                return;
            }
            // The _ID value is unboxed from a Long, so the default group must carry it.
            selectedId = defaultGroup.getAsLong(BaseColumns._ID);
        }
        int index = 0;
        ArrayList<PendingUpdate> cu_groups_list = AppDataUtils.loadSortedGroups(requireActivity(), dbHelper);
        // An empty list finishes the activity but execution continues; the arrays become empty and
        // populateItems adds no rows.
        if (cu_groups_list.size() == 0)
            requireActivity().finish();
        itemMap = new HashMap<>();
        itemIds = new long[cu_groups_list.size()];
        for (index = 0; index < cu_groups_list.size(); index++) {
            itemIds[index] = cu_groups_list.get(index).id;
            // Every group's values must hold these integer columns, because each is unboxed into
            // an int.
            int cst_id = cu_groups_list.get(index).values.getAsInteger(getString(R.string.tc_cugrp_const_id));
            int available = cu_groups_list.get(index).values.getAsInteger(getString(R.string.tc_cugrp_available));
            int grp_id_list_position = cu_groups_list.get(index).values.getAsInteger(getString(R.string.tc_grp_list_position));
            String group_name = cu_groups_list.get(index).values.getAsString(getString(R.string.tc_cugrp_name));
            GroupItem2 groupItem = new GroupItem2();
            groupItem.name = group_name;
            groupItem.constId = cst_id;
            groupItem.available = available;
            // A repeated group id would overwrite the earlier entry, and both indices would then
            // share it.
            itemMap.put(cu_groups_list.get(index).id, groupItem);
        }
    }
    /**
     * Clears the list container and adds one row per entry in itemIds, in order.
     */
    public final void populateItems() {
        LinearLayout llparent = rootView.findViewById(R.id.items_list_ll);
        llparent.removeAllViews();
        LinearLayout.LayoutParams lp_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_param.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
        lp_param.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
        lp_param.topMargin = getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV);
        lp_param.bottomMargin = 0;
        WindowManager wm = (WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Sizes come from the current screen width, so a rotation changes them; this is why
        // onConfigurationChanged rebuilds the list.
        int canvasWidth = (int) (point.x * 0.15F);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(canvasWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        llparams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams llparams3 = new LinearLayout.LayoutParams(canvasWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        llparams3.gravity = Gravity.CENTER;
        // Each button is half the screen width; 1080 px gives 540.
        LinearLayout.LayoutParams lp_param2 = new LinearLayout.LayoutParams((int) (point.x * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_param2.gravity = Gravity.CENTER;
        // Checked after clearing, so an empty or unloaded list leaves the container empty.
        if (itemIds == null || itemIds.length == 0)
            return;
        for (int index = 0; index < itemIds.length; index++) {
            long item = itemIds[index];
            int cst_id = itemMap.get(item).constId;
            String groupName = itemMap.get(item).name;
            ItemButton button = new ItemButton(requireActivity());
            // The index is stored both in position and, offset, in the view id.
            button.position = index;
            // Offset ids let onResume() find each button by index later.
            button.setId(index + 1800);
            button.setTextAppearance(R.style.dataForm_labelStyle);
            button.setSingleLine();
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setText(groupName);
            button.setPadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin));
            // Zero gives the inactive selector, gray text and 70% opacity; any other value gets
            // the group's drawable and full opacity.
            if (itemMap.get(item).available == 0) {
                button.setBackground(requireActivity().getDrawable(R.drawable.service_inactive_selector));
                button.setTextColor(AppDataUtils.getThemeColor(requireActivity(), R.attr.textGrayColor));
                button.setAlpha((float) 0.7);
            } else {
                SharedPreferences prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
                button.setTextColor(AppDataUtils.getGroupTextColor(requireActivity(), prefs));
                button.setBackground(AppDataUtils.createGroupDrawable(item, requireActivity(), dbHelper));
                button.setAlpha((float) 1.0);
            }
            // The tag joins a fixed prefix with the group id, not with the list index.
            button.setTag("TDR_" + item);
            button.setOnLongClickListener(new DragStartListener(1)); //long click listener called when user long presses the button
            button.setOnDragListener(new ItemDragListener(1, this));
            // A separate row container per button; each row spans the full width with side and top
            // margins.
            LinearLayout llRows = new LinearLayout(requireActivity());
            ImageView initialsImageView = new ImageView(requireActivity());
            initialsImageView.setPadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));
            ImageView serviceImageView = new ImageView(requireActivity());
            serviceImageView.setPadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));

            llRows.addView(button, lp_param2);
            llparent.addView(llRows, lp_param);

            button.measure(0, 0);
            int maxBtnHeight = button.getMeasuredHeight();

        }
    }

    /**
     * Reapplies the status bar color, then reloads and rebuilds so the widths follow the new
     * screen size.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDataUtils.applyStatusBarColor(requireActivity(), R.id.act_layout);
        loadItems();
        populateItems();
    }
}
