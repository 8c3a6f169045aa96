/*
 * Feeds a RecyclerView with rows of stored files, each drawn from one inflated row layout. The row
 * list is a static field shared by all adapter instances. Each bind reads its CuFileRow for the
 * kind, record id and editable flag, then loads that record's title, description, file name and
 * timestamp through AppDataUtils. expandedRow, together with showAnim and hideAnim, decides
 * whether the bound row's details panel is animated open or closed, and every bound header gets an
 * ExpandRowClickListener. A static helper resolves the photo directory below the configured backup
 * path.
 */
package app.wellavia.ui;

import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import app.wellavia.ui.AnimationEndListener;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.ActWellaVia;

import app.reservations.ui.ConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ViewHelper;

import strings.StringUtils;

import gmin.app.reservations.ts.free.wellavia.CuFileRow;


public final class WellaViaAdapter extends RecyclerView.Adapter {
    /**
     * This list is shared by every adapter instance, and getItemCount treats null as an empty
     * list.
     */
    public static ArrayList rows;
    public ActWellaVia activity;
    public DatabaseHelper store;
    public AlphaAnimation showAnim;
    public AlphaAnimation hideAnim;
    /**
     * Position of the row whose details panel gets animated; onBindViewHolder compares it with the
     * position being bound.
     */
    public int expandedRow;

    /** Returns the photo directory below the configured backup path, creating it if needed. */
    public static String ensurePhotoDir(WellaViaAdapter adapter, ActWellaVia activity) {
        String bcpPath, photoDirPath;
        bcpPath = ConfigStore.load(activity).getAsString(
                activity.getString(R.string.app_cfg_param_bcp_path));

        // With no backup path set, null is returned and no directory is created.
        if (bcpPath == null || bcpPath.equals("")) {
            return null;
        }

        // For example, a backup path "/x" and a photo_dir of "p" give "/x/p". mkdir creates only
        // that last level, not missing parents.
        photoDirPath = StringUtils.builder(bcpPath, "/").append(activity.getString(R.string.photo_dir)).toString();
        File file = new File(photoDirPath);
        if (!file.exists()) {
            file.mkdir();
        }
        return photoDirPath;
    }

    @Override
    public final int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder recyclerViewHolder, final int i) {
        LinearLayout rowView = ((RowViewHolder) recyclerViewHolder).rowView;
        int kind = ((CuFileRow) rows.get(i)).kind;
        long j = ((CuFileRow) rows.get(i)).recordId;
        // The record is loaded again on every bind, so a rebound row shows the current stored
        // values.
        ContentValues loadCufile = AppDataUtils.loadCufile(j, this.activity, this.store);
        final String asString = loadCufile.getAsString(this.activity.getString(R.string.tc_cufile_title)),
                asString2 = loadCufile.getAsString(this.activity.getString(R.string.tc_cufile_descr)),
                asString3 = loadCufile.getAsString(this.activity.getString(R.string.tc_cufile_fname));

        // A record without a timestamp gets an empty date text.
        Long asLong = loadCufile.getAsLong(this.activity.getString(R.string.tc_cufile_ts));
        Calendar instance = Calendar.getInstance();
        if(asLong != null) {
            instance.setTimeInMillis(asLong);
        }
        String formatDateTime = asLong == null ? "" : ReservationUtil.formatDateTime(this.activity, instance);
        // Kind 1 gets the camera icon and kind 2 the themed document icon; any other kind returns
        // before the row's texts are set.
        if(kind == 1) {
            ((ImageView) rowView.findViewById(R.id.row_ico)).setImageResource(R.drawable.ic_camera);
        } else if(kind != 2) {
            return;
        } else {
            ((ImageView) rowView.findViewById(R.id.row_ico)).setImageResource(AppDataUtils.getThemeResourceId(this.activity, R.attr.ic_scan_doc));
        }
        // An empty record leaves the row with only its icon set.
        if(loadCufile.size() == 0) {
            return;
        }

        ((TextView) rowView.findViewById(R.id.title_tv)).setTextColor(AppDataUtils.getThemeColor(this.activity, R.attr.textWhiteColor));
        ((TextView) rowView.findViewById(R.id.file_descr_tv)).setTextColor(AppDataUtils.getThemeColor(this.activity, R.attr.textWhiteColor));
        ((TextView) rowView.findViewById(R.id.file_name_tv)).setTextColor(AppDataUtils.getThemeColor(this.activity, R.attr.textGray2Color));
        ((TextView) rowView.findViewById(R.id.file_date_tv)).setTextColor(AppDataUtils.getThemeColor(this.activity, R.attr.textGray2Color));
        rowView.findViewById(R.id.v_line).setBackgroundColor(-1435734932);
        rowView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        ((LinearLayout) rowView.findViewById(R.id.row2_textinfo_bar_ll)).setBackgroundResource(AppDataUtils.getThemeResourceId(this.activity, R.attr.group_container_bg));
        ((TextView) rowView.findViewById(R.id.title_tv)).setText(asString);
        ((TextView) rowView.findViewById(R.id.file_descr_tv)).setText(asString2);
        ((TextView) rowView.findViewById(R.id.file_name_tv)).setText(asString3);
        ViewHelper.setTextAndVisibility((TextView) rowView.findViewById(R.id.file_date_tv),
                formatDateTime, rowView, R.id.row_ico, 0);
        rowView.findViewById(R.id.title_tv).setVisibility(View.VISIBLE);
        // The header listener captures the position i as it was at bind time.
        rowView.findViewById(R.id.row_hdr_ll).setOnClickListener(
                new ExpandRowClickListener(this, i, 1));
        // Editable rows show the edit icon and the details panel with the file name. The edit icon
        // opens a RenameClickListener carrying the row's kind, position, title and file name.
        if(((CuFileRow) rows.get(i)).editable) {
            rowView.findViewById(R.id.row_edit_ico).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.item_details_container_ll).setVisibility(View.VISIBLE);
            ((TextView) rowView.findViewById(R.id.file_descr_tv)).setText(asString2);
            ViewHelper.setTextAndVisibility((TextView) rowView.findViewById(R.id.file_name_tv), asString3, rowView, R.id.file_descr_tv, 0);
            rowView.findViewById(R.id.file_name_tv).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.row_edit_ico).setOnClickListener(
                    new RenameClickListener(this, kind, i, asString, asString3));
            // For the expanded row, showAnim takes precedence over hideAnim. hideAnim's
            // AnimationEndListener gets the panel and 4, the value of View.INVISIBLE.
            if(this.expandedRow == i) {
                final LinearLayout object = (LinearLayout) rowView.findViewById(R.id.item_details_container_ll);
                if(this.showAnim != null) {
                    object.startAnimation(this.showAnim);
                } else if(this.hideAnim != null) {
                    this.hideAnim.setAnimationListener(new AnimationEndListener(object, 4));
                    object.startAnimation(this.hideAnim);
                }
            }
        } else {
            ((TextView) rowView.findViewById(R.id.file_descr_tv)).setText("");
            // The final 8 is the value of View.GONE, just as the 0 in the earlier calls is
            // View.VISIBLE.
            ViewHelper.setTextAndVisibility((TextView) rowView.findViewById(R.id.file_name_tv), "", rowView, R.id.row_edit_ico, 8);
            rowView.findViewById(R.id.item_details_container_ll).setVisibility(View.GONE);
            if(this.expandedRow == i) {
                final LinearLayout imageView = (LinearLayout) rowView.findViewById(R.id.item_details_container_ll);
                // The panel is made visible first, since an animation on a GONE view would not be
                // seen.
                if(this.hideAnim != null) {
                    imageView.setVisibility(View.VISIBLE);
                    this.hideAnim.setAnimationListener(new AnimationEndListener(imageView, 4));
                    imageView.startAnimation(this.hideAnim);
                }
            } else {
                // Rows other than the expanded one are hidden without any animation.
                rowView.findViewById(R.id.item_details_container_ll).setVisibility(View.GONE);
            }
        }

    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        LinearLayout rowView = (LinearLayout) LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.cufileslist_row, viewGroup, false);

        RowViewHolder holder = new RowViewHolder(rowView);
        holder.rowView = rowView;

        return holder;
    }
}
