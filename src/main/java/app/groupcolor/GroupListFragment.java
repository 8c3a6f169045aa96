/*
 * Builds a two-column list of groups: checkboxes on the left and label buttons on the right, with
 * one row for each group that AppDataUtils.loadCugrpGroups returns non-null and with values.
 * onViewCreated draws every row from scratch, and onResume calls refreshData. refreshData restyles
 * the existing rows in place, finding them by "cb_" + i and "btn_" + i tags keyed on the group's
 * list index. It falls back to a full redraw when the row count or a tag no longer matches. Both
 * paths share the lazily created DatabaseHelper in dbHelper2.
 */
package app.groupcolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DispatchClickListener;
import app.reservations.ui.PendingUpdate;
import gmin.app.reservations.ts.free.R;

public class GroupListFragment extends Fragment {

    /**
     * Created in onViewCreated, or by either drawing method if it is still null, and reused for
     * every group load.
     */
    public DatabaseHelper dbHelper2;
    /**
     * Set in onViewCreated; onResume skips the refresh while this is still null.
     */
    public View currentRootView;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds the cb_rows_ll and text_rows_ll columns that the rows are
        // added to.
        return inflater.inflate(R.layout.grps_item_grp_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The helper must exist before DrawPersonalServiceForms loads the groups.
        dbHelper2 = new DatabaseHelper(requireActivity());
        currentRootView = view;
        // The info button's handler receives this fragment and the root view.
        currentRootView.findViewById(R.id.info_btn).setOnClickListener(new DispatchClickListener(9, this, view));
        // First full build; later visits only restyle through refreshData.
        DrawPersonalServiceForms(view);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so on first display refreshData follows the full draw
        // right away, finds matching counts and only restyles.
        if (currentRootView != null) {
            refreshData(currentRootView);
        }
    }

    /**
     * Clears both columns, then adds one row per usable group. Tags use the loop index i and not a
     * count of drawn rows, so a skipped group leaves a gap in the tag numbers; refreshData walks
     * the same indices, so the tags still line up.
     */
    private void DrawPersonalServiceForms(View view) {
        if (dbHelper2 == null)
            dbHelper2 = new DatabaseHelper(requireActivity());
        DatabaseHelper dbHelper = dbHelper2;

        // Despite its name this is the row height: 96% of edit_text_height, truncated, so 48 px
        // gives 46.
        int canvasWidth = (int) (getResources().getDimensionPixelSize(R.dimen.edit_text_height) * 0.96F);

        // Both columns use canvasWidth as their row height, so each checkbox sits level with its
        // label button.
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, canvasWidth);
        labelLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV), getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV), 0);
        labelLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        // One pixel wide, for the separator placed before each button.
        LinearLayout.LayoutParams line_Params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
        line_Params.setMargins(0, 0, 0, 0);
        line_Params.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams Density_LinearParams_MatchParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Density_LinearParams_MatchParent.setMargins(0, 0, 0, 0);
        Density_LinearParams_MatchParent.gravity = Gravity.CENTER_VERTICAL;

        // Right-column rows span the full width, with the same height as the checkbox rows plus a
        // left and top margin.
        LinearLayout.LayoutParams rlpW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, canvasWidth);
        rlpW.setMargins(getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV), getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV), 0, 0);

        ((LinearLayout) view.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout) view.findViewById(R.id.text_rows_ll)).removeAllViews();
        // Both columns were just cleared, so a null list leaves the view empty rather than showing
        // stale rows.
        ArrayList<PendingUpdate> groups = AppDataUtils.loadCugrpGroups(requireActivity(), dbHelper);
        if (groups == null)
            return;

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;
        // The checkbox's left margin is 73% of the dialog padding, truncated; 16 px gives 11.
        llParams.setMargins((int) (getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding) * 0.73F), 0, 0, 0);
        // Theme-dependent drawable id, applied as the button image of every checkbox.
        final int cb_custom = AppDataUtils.getThemeResourceId(requireContext(), R.attr.cb_custom);


        for (int i = 0; i < groups.size(); i++) {
            PendingUpdate group = groups.get(i);
            // Null or empty groups get no row in either column; refreshData counts rows with the
            // same rule.
            if (group == null || group.values.size() == 0) {
                continue;
            }

            int cst_id = group.values.getAsInteger(getString(R.string.tc_cugrp_const_id));
            String group_name = group.values.getAsString(getString(R.string.tc_cugrp_name));
            // Passed to getGroupTextColor to pick the text color for available groups.
            SharedPreferences prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
            Button button = new Button(requireContext());
            // refreshData looks this button up by the same index-based tag.
            button.setTag("btn_" + i);
            button.setTextAppearance(R.style.dataForm_labelStyle);
            // Each group's values must hold this column, because the Integer is unboxed into an
            // int.
            int available = group.values.getAsInteger(requireActivity().getString(R.string.tc_cugrp_available));
            // Zero gives the inactive selector, gray text and 70% opacity. Any other value gets
            // the group's own drawable and full opacity.
            if (available == 0) {
                button.setBackground(requireActivity().getDrawable(R.drawable.service_inactive_selector));
                button.setTextColor(AppDataUtils.getThemeColor(requireActivity(), R.attr.textGrayColor));
                button.setAlpha((float) 0.7);
            } else {
                // The background is built from the group's database id.
                button.setBackground(AppDataUtils.createGroupDrawable(group.id, requireActivity(), dbHelper));
                button.setTextColor(AppDataUtils.getGroupTextColor(requireActivity(), prefs));
                button.setAlpha((float) 1.0);
            }
            button.setText(group_name);
            button.setMaxLines(1);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setGravity(Gravity.CENTER);
            // Shows the edit icon at the button's right end.
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_color_ftbtn, 0);
            button.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight));
            button.setPadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                    getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin));
            // The last argument is 0 on a full draw; refreshData passes 1.
            button.setOnClickListener(new ServantEditListener(this, group, 0));

            // The checkbox carries the group's id so its toggle handler knows which group it
            // belongs to.
            GroupCheckBox groupCheckBox = new GroupCheckBox(requireActivity());
            groupCheckBox.setTag("cb_" + i);
            groupCheckBox.groupId = group.id;
            groupCheckBox.setButtonDrawable(cb_custom);
            // Checked only when the value is exactly 1. A value of 2 leaves the box unchecked,
            // even though the button above is styled as available because that branch covers every
            // non-zero value.
            boolean enabled = group.values.getAsInteger(getString(R.string.tc_cugrp_available)) == 1;
            groupCheckBox.setChecked(enabled);
            // The toggle handler gets the paired button and root view so it can restyle the row;
            // the mode is 0 here and 1 in refreshData.
            groupCheckBox.setOnCheckedChangeListener(new AvailabilityToggleListener(this, button, groupCheckBox, view, 0));

            // One pixel wide separator in front of the label button
            CheckBox cb_dummy = new CheckBox(requireActivity());
            // This checkbox only fills the one-pixel separator slot.
            cb_dummy.setWidth(1);
            // The literal has no alpha byte, so as an Android ARGB int this color is fully
            // transparent.
            cb_dummy.setBackgroundColor(0x112233);


            // Wraps the checkbox so it takes the margin in llParams, then joins the left column at
            // the shared row height.
            LinearLayout cb_rl = new LinearLayout(requireActivity());
            cb_rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cb_rl.setOrientation(LinearLayout.HORIZONTAL);
            cb_rl.addView(groupCheckBox, llParams);
            ((LinearLayout) view.findViewById(R.id.cb_rows_ll)).addView(cb_rl, labelLayoutParams);

            // The right-column row holds the separator followed by the button, which fills the
            // rest.
            LinearLayout label_row_ll = new LinearLayout(requireActivity());
            label_row_ll.setOrientation(LinearLayout.HORIZONTAL);
            label_row_ll.addView(cb_dummy, line_Params);
            label_row_ll.addView(button, Density_LinearParams_MatchParent);
            label_row_ll.setPadding(0,0,0,0);
            ((LinearLayout) view.findViewById(R.id.text_rows_ll)).addView(label_row_ll, rlpW);
        }
    }

    /**
     * Updates the rows already built instead of recreating them. Each row is found by its
     * list-index tag. When the group count no longer matches the drawn rows, or a tagged row is
     * missing, both columns are rebuilt instead.
     */
    public final void refreshData(View view) {
        // Same lazy creation as in DrawPersonalServiceForms, because this can run from onResume.
        if (dbHelper2 == null)
            dbHelper2 = new DatabaseHelper(requireActivity());
        DatabaseHelper dbHelper = dbHelper2;
        // Reloads from the database on every refresh; a null result leaves the current rows
        // untouched.
        ArrayList<PendingUpdate> groups = AppDataUtils.loadCugrpGroups(requireActivity(), dbHelper);
        if (groups == null)
            return;
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;
        llParams.setMargins((int) (getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding) * 0.73F), 0, 0, 0);
        final int cb_custom = AppDataUtils.getThemeResourceId(requireContext(), R.attr.cb_custom);

        // Counts the rows a full draw would produce, skipping null and empty groups in the same
        // way.
        int drawn = 0;
        for (PendingUpdate g : groups)
            if (g != null && g.values.size() != 0)
                drawn++;
        // For example, if a group was added, 5 groups against 4 checkbox rows forces a full
        // rebuild.
        if (drawn != ((LinearLayout) view.findViewById(R.id.cb_rows_ll)).getChildCount()) {
            DrawPersonalServiceForms(view);
            return;
        }

        for (int i = 0; i < groups.size(); i++) {
            PendingUpdate group = groups.get(i);
            if (group == null || group.values.size() == 0)
                continue;

            LinearLayout llcb = view.findViewById(R.id.cb_rows_ll);
            // Each column is searched separately because the checkbox and the button sit in
            // different containers.
            GroupCheckBox groupCheckBox = (GroupCheckBox) llcb.findViewWithTag("cb_" + i);


            LinearLayout ll = view.findViewById(R.id.text_rows_ll);
            Button button_founded = (Button) ll.findViewWithTag("btn_" + i);
            // Equal counts do not guarantee equal indices: if one group emptied and another
            // appeared, tag i may be missing, and the view is rebuilt.
            if (groupCheckBox == null || button_founded == null) {
                DrawPersonalServiceForms(view);
                return;
            }

            SharedPreferences prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
            int cst_id = group.values.getAsInteger(getString(R.string.tc_cugrp_const_id));
            String group_name = group.values.getAsString(getString(R.string.tc_cugrp_name));
            // Only text, colors and handlers are updated here; layout and sizes stay as drawn.
            button_founded.setText(group_name);

            // Uses the same 0 versus non-zero styling rule as the full draw.
            int available2 = group.values.getAsInteger(requireActivity().getString(R.string.tc_cugrp_available));
            if (available2 == 0) {
                button_founded.setBackground(requireActivity().getDrawable(R.drawable.service_inactive_selector));
                button_founded.setTextColor(AppDataUtils.getThemeColor(requireActivity(), R.attr.textGrayColor));
                button_founded.setAlpha((float) 0.7);
            } else {
                button_founded.setBackground(AppDataUtils.createGroupDrawable(group.id, requireActivity(), dbHelper));
                button_founded.setTextColor(AppDataUtils.getGroupTextColor(requireActivity(), prefs));
                button_founded.setAlpha((float) 1.0);
            }
            // Replaces the earlier click handler, this time with mode 1.
            button_founded.setOnClickListener(new ServantEditListener(this, group, 1));

            // Restore the checkbox state without triggering the listener
            groupCheckBox.setOnCheckedChangeListener(null);
            // The row at index i may now belong to a different group, so its id is rewritten.
            groupCheckBox.groupId = group.id;
            boolean enabled = group.values.getAsInteger(getString(R.string.tc_cugrp_available)) == 1;
            groupCheckBox.setChecked(enabled);
            // Reattached only after setChecked, so restoring the state does not fire a toggle.
            groupCheckBox.setOnCheckedChangeListener(new AvailabilityToggleListener(this, button_founded, groupCheckBox, view, 1));
        }
    }
}
