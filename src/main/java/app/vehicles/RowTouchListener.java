/*
 * Handles touches on rows of two RecyclerView lists: mode 0 serves the vehicle list, any other
 * mode the history list. A down event records the time and highlights the row. An up event
 * measures the press: under 700 ms counts as a tap, anything longer as a long press. Items are
 * read from each adapter's static items list at the position fixed when the listener was built. In
 * the history list, a long press toggles selection, and the header button then switches between a
 * trash action and a list-length indicator.
 */
package app.vehicles;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.content.Context;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.history.ActHistoryLog;
import gmin.app.reservations.ts.free.vehicles.ActVehicle;
import gmin.app.reservations.ts.free.vehicles.ActVehiclesList;

import androidx.recyclerview.widget.RecyclerView;

import app.reservations.ui.AppDataUtils;
import ui.history.HistoryAdapter;
import gmin.app.reservations.ts.free.history.HistoryItem;
import app.vehicles.HistoryRowHolder;

public final class RowTouchListener implements View.OnTouchListener {

	public final RecyclerView.Adapter listHolder;
	public final RecyclerView.ViewHolder rowHolder;
	/**
	 * Fixed at construction; if rows move without rebinding, the listener reads whichever item now
	 * sits at this index.
	 */
	public final int position;
	public final int mode;
	/**
	 * Set on ACTION_DOWN and read on ACTION_UP; an up without a prior down measures from 0, which
	 * far exceeds 700 ms and counts as a long press.
	 */
	public long pressTime;

	public RowTouchListener(RecyclerView.Adapter listener, RecyclerView.ViewHolder row, int i, int m) {
		this.mode=m;
		this.listHolder = listener;
		this.rowHolder = row;
		this.position = i;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch ( mode ) {
			case 0:
				VehicleViewHolder row = (VehicleViewHolder) rowHolder;
				View rowView = row.rowView;
				VehicleListAdapter listener = (VehicleListAdapter)listHolder;
				final ActVehiclesList actVehiclesList = listener.activity;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pressTime = System.currentTimeMillis();
					rowView.setBackgroundColor(1437182377);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					VehicleListAdapter.items.get(position);
					rowView.setBackgroundColor(12632256);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					long pressDuration = System.currentTimeMillis() - pressTime;
					rowView.setBackgroundColor(12632256);
					// Example: down at 1000 ms and up at 1500 ms gives 500, below 700, so it is a
					// tap; a long press in this list does nothing beyond resetting the colour.
					if( pressDuration < 700L ) {
						// Adapter mode 1 returns the vehicle id as the activity result and closes
						// the list; mode 0 opens ActVehicle with id and oid under request 8001;
						// any other adapter mode ignores taps.
						if( listener.mode == 1 ){
							Intent i = new Intent();
							i.putExtra("id", ((VehicleItem) VehicleListAdapter.items.get(position)).id);
							actVehiclesList.setResult(Activity.RESULT_OK, i);
							actVehiclesList.finish();
							return true;
						} else {
							if (listener.mode == 0) {
								Intent i = new Intent(actVehiclesList, ActVehicle.class);
								i.putExtra("id", ((VehicleItem) VehicleListAdapter.items.get(position)).id);
								i.putExtra("oid", ((VehicleItem) VehicleListAdapter.items.get(position)).ownerId);
								actVehiclesList.startActivityForResult(i, 8001);
							}
						}
					}
				}
				// Every event is consumed, so the row gets no separate click handling.
				return true;

			default:
				HistoryRowHolder hrh = (HistoryRowHolder) rowHolder;
				View v2 = hrh.view;
				HistoryAdapter listener2 = (HistoryAdapter)listHolder;
				final ActHistoryLog actListAll = listener2.context;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pressTime = System.currentTimeMillis();
					v2.setBackgroundColor(1437182377);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Only unselected rows lose the highlight on cancel; selected rows keep their
					// colour.
					if( !((HistoryItem) HistoryAdapter.items.get(position)).selected ) {
						v2.setBackgroundColor(12632256);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					long pressDuration = System.currentTimeMillis() - pressTime;
					// A tap on an unselected row shows its infobar and returns at once. A tap on a
					// selected row falls through to applyRowColors and then to showFooterInfobar
					// at the end, since showComplete is false.
					if( pressDuration < 700L ) {
						listener2.showComplete = false;
						if( !((HistoryItem) HistoryAdapter.items.get(position)).selected ) {
							v2.setBackgroundColor(12632256);
							AppDataUtils.hideKeyboard(actListAll, actListAll.findViewById(R.id.search_etv));
							actListAll.showFooterInfobar(((HistoryItem) HistoryAdapter.items.get(position)).id);
							return true;
						}
					}else {
						// A long press flips the item's selection; only a deselect resets the
						// background here, and applyRowColors repaints the row either way.
						listener2.showComplete = true;

						if( ((HistoryItem) HistoryAdapter.items.get(position)).selected ) {
							((HistoryItem) HistoryAdapter.items.get(position)).selected = false;
							v2.setBackgroundColor(12632256);
						}else {
							((HistoryItem) HistoryAdapter.items.get(position)).selected = true;
						}
					}

						listener2.applyRowColors(hrh, position);

						// Only after a long press is the selection rescanned. The first selected
						// item found turns the header button into a clickable trash icon, and the
						// footer infobar is hidden.
						if( listener2.showComplete ) {
							for (Object o : HistoryAdapter.items) {
								HistoryItem hRow = (HistoryItem) o;
								if (hRow.selected) {
									actListAll.findViewById(R.id.top_right_btn).setBackgroundResource(AppDataUtils.getThemeResourceId(actListAll, R.attr.actHeaderSearchButtonBg));
									actListAll.findViewById(R.id.top_right_btn).setClickable(true);

									int actionBtnNo = AppDataUtils.readStoredIndex(actListAll);
									// The stored index picks the icon colour: below 4 gives the
									// white trash icon, 4 or more the black one.
									if( actionBtnNo < 4 ) {
										((ImageView) actListAll.findViewById(R.id.top_right_btn)).setImageResource(R.drawable.ic_trash_white);
									} else {
										((ImageView) actListAll.findViewById(R.id.top_right_btn)).setImageResource(R.drawable.ic_trash_black);
									}
									actListAll.findViewById(R.id.fotter_infobar_rl).setVisibility(View.GONE);
									return true;
								}
							}

							// Reached when nothing is selected; the button becomes unclickable and
							// shows the list-length icon again.
							actListAll.findViewById(R.id.top_right_btn).setBackgroundResource(AppDataUtils.getThemeResourceId(actListAll, R.attr.todoRowBackground));
							actListAll.findViewById(R.id.top_right_btn).setClickable(false);
							SharedPreferences settings5 = actListAll.getSharedPreferences(actListAll.getPackageName(), Context.MODE_PRIVATE);
							// Defaults to 3 when unset. Values 1 to 5 map to an icon attribute;
							// any other value leaves -1, which is passed to getThemeResourceId as
							// it is.
							int viewListLenIdx = settings5.getInt(actListAll.getString(R.string.appShPref_viewHistoryLogLen), 3);
							int listLenResId = -1;
							switch (viewListLenIdx) {
								case 1:
									listLenResId = R.attr.ic_listlen_0d_drawable;
									break;
								case 2:
									listLenResId = R.attr.ic_listlen_2d_drawable;
									break;
								case 3:
									listLenResId = R.attr.ic_listlen_7d_drawable;
									break;
								case 4:
									listLenResId = R.attr.ic_listlen_30d_drawable;
									break;
								case 5:
									listLenResId = R.attr.ic_listlen_all_drawable;
									break;
							}
							((ImageView) actListAll.findViewById(R.id.top_right_btn)).setImageResource(AppDataUtils.getThemeResourceId(actListAll, listLenResId));
							actListAll.findViewById(R.id.fotter_infobar_rl).setVisibility(View.GONE);
							return true;
						}
						// Reached only by a short tap on a row that was already selected.
						actListAll.showFooterInfobar(((HistoryItem) HistoryAdapter.items.get(position)).id);

				}
				return true;
		}
	}

}
