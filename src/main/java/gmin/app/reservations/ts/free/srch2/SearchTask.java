package gmin.app.reservations.ts.free.srch2;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;

import app.reservations.ui.ReservationUtil;
import model.SearchResult;

/**
 * Background search of SearchResourceRsv_v2. The type is the searchFor code of
 * ReservationUtil.searchReservations (2 customer, 3 group, 5 employee); the selected group or employee id and the
 * from/to dates are taken from the activity when the task starts. The result list replaces the
 * adapter of the rows recycler on the UI thread.
 */
public final class SearchTask extends AsyncTask<Void, Void, ArrayList> {
    public final SearchResourceRsv_v2 activity;
    public final Handler handler;
    public final int searchType;
    private long selectedId;
    private long fromMillis;
    private long toMillis;

    public SearchTask(SearchResourceRsv_v2 activity, Handler handler, int searchType) {
        this.activity = activity;
        this.handler = handler;
        this.searchType = searchType;
    }

    @Override
    protected void onPreExecute() {
        selectedId = activity.selectedServiceId;
        fromMillis = activity.fromDate.getTimeInMillis();
        toMillis = activity.toDate.getTimeInMillis();
        activity.findViewById(gmin.app.reservations.ts.free.R.id.search_btn).setEnabled(false);
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        // Without a selection the group and employee searches have nothing to look for.
        if ((searchType == 3 || searchType == 5) && selectedId == -1) {
            return new ArrayList();
        }
        return ReservationUtil.searchReservations(searchType, selectedId, fromMillis, toMillis,
                activity, "", activity.dbHelper);
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        activity.findViewById(gmin.app.reservations.ts.free.R.id.search_btn).setEnabled(true);
        boolean deleteMode = activity.adapter != null && activity.adapter.deleteMode;
        activity.adapter = new AddAppointmentHolder(activity, (ArrayList<SearchResult>) result);
        activity.adapter.deleteMode = deleteMode;
        activity.rowsRecycler.setAdapter(activity.adapter);
    }

    @Override
    protected void onCancelled() {
        activity.findViewById(gmin.app.reservations.ts.free.R.id.search_btn).setEnabled(true);
    }
}
