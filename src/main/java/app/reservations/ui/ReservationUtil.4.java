package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import base.BaseActivity;
import com.google.android.gms.internal.ads.j4_2;
import com.google.android.gms.internal.ads.ln1;
import gmin.app.reservations.ts.free.MassMessageActivity2;
import gmin.app.reservations.ts.free.R;
import java.util.ArrayList;
import java.util.Calendar;
import model.SearchResult;

/**
 * Static helpers that query and update database tables. Table and column names come from string
 * resources, so queries and keys follow those resource values.
 */
public abstract class ReservationUtil {
public static final j4_2[] adSizes;

    public static ArrayList getReservationsInRange(MassMessageActivity2 ctx, DatabaseHelper databaseHelper, long start, long end)
      {
        ArrayList			    datas	        = new ArrayList();
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();



        String 		tbl			=	ctx.getResources().getString(R.string.db_tbl_reservation);

        String[]	colNames	=	new String[]{"*"};
				
        String				where		="";
				// A bound of -1 means open. The start then becomes 0 and the end a large
				// millisecond value, so every stored day falls inside.
				if((start==-1) &&(end==-1))
				{
					start=0;
				end=67092816972922l;
				}
					else
					{
						if(start==-1) start=0;
						if(end==-1) end=67092816972922l;
					}
					
where+= ctx.getResources().getString(R.string.tc_rsv_state) + 	" <> ? "
+" AND "
+"strftime('%Y-%m-%d', "+ctx.getResources().getString(R.string.tc_rsv_year)+"||'-'||substr('0' || ("+ctx.getResources().getString(R.string.tc_rsv_month)+"+1), -2) ||'-'||substr('0' || ("+ctx.getResources().getString(R.string.tc_rsv_day)+"), -2),  '-0 day' ) "
+" >= "+"DATE( "+start+"/1000,'unixepoch','localtime') "
+" AND "
+"strftime('%Y-%m-%d', "+ctx.getResources().getString(R.string.tc_rsv_year)+"||'-'||substr('0' || ("+ctx.getResources().getString(R.string.tc_rsv_month)+"+1), -2) ||'-'||substr('0' || ("+ctx.getResources().getString(R.string.tc_rsv_day)+"), -2),  '-0 day' ) "
+" <= "+"DATE( "+end+"/1000,'unixepoch','localtime') ";
				
// Reservations whose state equals APPOINTMENT_STATE_IN_CACHE are always excluded.
String[]	whereargs		= new String[1];
whereargs[0]=ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)+"";

        // The sort is chronological, by year, month, day, hour and minute.
        String 		orderBy		=	ctx.getResources().getString(R.string.tc_rsv_year)
						+","+
			ctx.getResources().getString(R.string.tc_rsv_month)
			+","
			+ctx.getResources().getString(R.string.tc_rsv_day)
			+","
			+ctx.getResources().getString(R.string.tc_rsv_hour)
			+","
			+ctx.getResources().getString(R.string.tc_rsv_minute);

        Cursor     		cursor		=	db.query(tbl, colNames, where, whereargs, null, null, orderBy, null);

        if ((cursor!=null) && cursor.moveToFirst() )
        {
         int i=0;
        	do
        	{
        		// Each row becomes a PendingUpdate: the _id plus a ContentValues keyed by the same
        		// column names, so it can be handed back to updateReservation.
        		Long id =new Long( cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_id))));
				ContentValues	cv;
				cv	=	new	ContentValues();
				cv.put(ctx.getResources().getString(R.string.tc_rsv_repeat_mode), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_repeat_mode))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_seq_id), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_seq_id))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_seq_to_date), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_seq_to_date)))); 

				cv.put(ctx.getResources().getString(R.string.tc_rsv_year), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_year))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_month), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_month))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_day), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_day))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_hour), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_hour))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_minute), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_minute))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_end_hour), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_end_hour))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_end_minute), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_end_minute))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_duration), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_duration))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_state), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_state))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_title), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_title))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_note), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_note))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_grp_id), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_grp_id))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_reminder_minutes), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_reminder_minutes))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_reminder_mode), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_reminder_mode))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_sms_reminder_mode), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_sms_reminder_mode))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_progress_note), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_progress_note))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_vehicle_id), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_vehicle_id))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_persons_list), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_persons_list))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_emp_id), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_emp_id))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_srvcs), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_srvcs))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_rtc_start_ts), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_rtc_start_ts))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_rtc_duration_ms), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_rtc_duration_ms))));
					PendingUpdate	pUpdate	=	new	PendingUpdate(id, cv);

					// i always equals datas.size(), so this add appends.
					datas.add(i++,pUpdate);
        	}
        	while (cursor.moveToNext() );
        }
        if (cursor != null)
          cursor.close();
        return datas;						
      }
	  
	  /**
	   * This toggles selection mode based on the current visibility of allCboxRow_ll. The checkbox
	   * row, the checkbox list and the delete button are shown together, and ok_btn is always
	   * shown opposite to them.
	   */
	  public static void toggleSelectionMode(Activity ctx)
	  {
		if (((RelativeLayout)ctx.findViewById(R.id.allCboxRow_ll)).getVisibility()==View.VISIBLE)
			{
			((RelativeLayout)ctx.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
			((LinearLayout)ctx.findViewById(R.id.cb_rows_ll)).setVisibility(View.GONE);	
			((ImageButton)ctx.findViewById(R.id.delBtn_btn)).setVisibility(View.GONE);
			((ImageButton)ctx.findViewById(R.id.ok_btn)).setVisibility(View.VISIBLE);
			}
		else
			{
			((RelativeLayout)ctx.findViewById(R.id.allCboxRow_ll)).setVisibility(View.VISIBLE);
			((LinearLayout)ctx.findViewById(R.id.cb_rows_ll)).setVisibility(View.VISIBLE);	
			((ImageButton)ctx.findViewById(R.id.delBtn_btn)).setVisibility(View.VISIBLE);
			((ImageButton)ctx.findViewById(R.id.ok_btn)).setVisibility(View.GONE);
			}		
	  }
  
    // UpcomingOrRecent: 0 = reminders due now and not yet fired, 1 = future reminders not yet fired, other = all
    public static ArrayList getReminders(Context ctx, DatabaseHelper databaseHelper, int UpcomingOrRecent)
      {
        ArrayList			    datas	        = new ArrayList();
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();



        String 		tbl			=	ctx.getString(R.string.tbl_reminder);

        String[]	colNames	=	new String[]{"*"};
		String 		tc_rmd_ts		=	ctx.getString(R.string.tc_rmd_ts);
		String where=null;
		String[]	whereargs		= null;
		// With 0, only reminders with ts greater than 0 and at most one second from now count, and
		// only if lastfired is older than ts. A ts of 0 therefore counts as no reminder set, and a
		// reminder drops out once lastfired reaches its ts.
		if (UpcomingOrRecent==0)
			{
			where= ctx.getString(R.string.tc_rmd_ts) + " > 0 and "
			+ ctx.getString(R.string.tc_rmd_ts) + " <= ? and "
			+ ctx.getString(R.string.tc_rmd_lastfired_ts) + " < "+ctx.getString(R.string.tc_rmd_ts) ;
			whereargs           =	new String[1];
			whereargs[0]=(System.currentTimeMillis()+1000)+"";
			}
		else  if( UpcomingOrRecent  == 1)
			{
			where= ctx.getString(R.string.tc_rmd_ts) + " > ? and "
			+ ctx.getString(R.string.tc_rmd_lastfired_ts) + " < "+ctx.getString(R.string.tc_rmd_ts) ;
			whereargs           =	new String[1];
			whereargs[0]=(System.currentTimeMillis()+1000)+"";
			}

          String 		orderBy		=	ctx.getString(R.string.tc_rmd_ts)+" ASC" ;


        Cursor     		cursor		=	db.query(tbl, colNames, where, whereargs, null, null, orderBy, null);

        if ((cursor!=null) && cursor.moveToFirst() )
        {
         int i=0;
        	do
        	{
        		Long id =new Long( cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_id))));
				ContentValues	cv;
				cv	=	new	ContentValues();
cv.put(ctx.getString(R.string.tc_rmd_parent_id), cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_rmd_parent_id))));
cv.put(ctx.getString(R.string.tc_rmd_type), cursor.getInt(cursor.getColumnIndex(ctx.getString(R.string.tc_rmd_type))));
cv.put(ctx.getString(R.string.tc_rmd_ts), cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_rmd_ts))));
cv.put(ctx.getString(R.string.tc_rmd_lastfired_ts), cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_rmd_lastfired_ts)))); 
				
		PendingUpdate	pUpdate	=	new	PendingUpdate(id, cv);

					datas.add(i++,pUpdate);
        	}
        	while (cursor.moveToNext() );
        }
        if (cursor != null)
          cursor.close();
        return datas;						
      }	  
	

/**
 * This updates only the columns present in cv for the row with this _id. If no row matches,
 * nothing changes, and the row count from update is not used.
 */
public static void updateTodoTask(long id, ContentValues cv,  Activity ctx,   DatabaseHelper databaseHelper)
      {
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();
        String 		tbl			=	ctx.getResources().getString(R.string.db_tbl_todotask );

        String				where		=	"_id = ?";
        String[]	whereargs	=	{ln1.g("", id)};
        db.update(tbl, cv, where, whereargs);	      
      }
	  
	public static ArrayList getVehiclesByOwner(long emp_id,BaseActivity ctx, DatabaseHelper databaseHelper)
      {

        ArrayList			    datas	        = new ArrayList();
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();



        String 		tbl			=	ctx.getResources().getString(R.string.tbl_vehicle);

        String[]	colNames	=	new String[]{"*"};
		String where= ctx.getString(R.string.tc_veh_owner_id)+" = ?" ;
		String[]	whereargs		= new String[1];
		whereargs[0]=ln1.g("", emp_id);

        // This holds a resource id that is resolved to the column name when the query runs, so
        // vehicles come back sorted by registration number.
        int   orderBy   =   R.string.tc_veh_registration_no ;


        Cursor     		cursor		=	db.query(tbl, colNames, where, whereargs, null, null, ctx.getResources().getString( orderBy), null);

        if ((cursor!=null) && cursor.moveToFirst() )
        {
         int i=0;
        	do
        	{
        		Long id =new Long( cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_id))));
				ContentValues	cv;
				cv	=	new	ContentValues();

cv.put(ctx.getResources().getString(R.string.tc_veh_owner_id), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_owner_id))));
cv.put(ctx.getResources().getString(R.string.tc_veh_type), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_type))));
cv.put(ctx.getResources().getString(R.string.tc_veh_registration_no), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_registration_no))));
cv.put(ctx.getResources().getString(R.string.tc_veh_mileage), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_mileage))));
cv.put(ctx.getResources().getString(R.string.tc_veh_oil_change_ts), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_oil_change_ts)))); 
cv.put(ctx.getResources().getString(R.string.tc_veh_tech_insp_ts), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_tech_insp_ts)))); 
cv.put(ctx.getResources().getString(R.string.tc_veh_prod_year), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_prod_year)))); 
cv.put(ctx.getResources().getString(R.string.tc_veh_brand_type), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_brand_type)))); 
cv.put(ctx.getResources().getString(R.string.tc_veh_note), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_note)))); 


					PendingUpdate	pUpdate	=	new	PendingUpdate(id, cv);

					datas.add(i++,pUpdate);
        	}
        	while (cursor.moveToNext() );
        }
        if (cursor != null)
          cursor.close();
        return datas;						
      }	  
	  
	  public static void updateReservation(long id, ContentValues cv,  Context ctx,   DatabaseHelper databaseHelper)
      {
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();
        String 		tbl			=	ctx.getResources().getString(R.string.db_tbl_reservation );

        String				where		=	"_id = ?";
        String[]	whereargs	=	{ln1.g("", id)};
        db.update(tbl, cv, where, whereargs);	      
      }
	
	
	public static ArrayList searchReservations (int searchFor,
				long empid,
				long monthFrom
		,long monthTo,
		BaseActivity ctx
				,String search_str_, DatabaseHelper databaseHelper)
	{
        ArrayList			    datas	        = new ArrayList();
		Calendar month1=Calendar.getInstance(); 
		Calendar month2=Calendar.getInstance(); 
		month1.setTimeInMillis(monthFrom); 
		// Seconds are cleared, but only the year, month and date of these calendars reach the SQL.
		month1.set(Calendar.SECOND,0);
		month2.setTimeInMillis(monthTo);  
		month2.set(Calendar.SECOND,0); 
		AppDataUtils.buildGroupColorMap( ctx, databaseHelper);
				SharedPreferences    appPrefs = ctx.getSharedPreferences(ctx. getPackageName(),
                                                Context. MODE_PRIVATE);
				// Both search preferences default to true when unset.
				boolean searchInTitle=appPrefs.getBoolean(ctx.getString( R.string.appShPref_searchInTitle), true);
				boolean searchInDescr=appPrefs.getBoolean(ctx.getString( R.string.appShPref_searchInDescr), true);



        String 		tbl			=	ctx.getString( R.string.db_tbl_reservation);

        String[]	colNames	=	 {
			"_id",
			ctx.getString( R.string.tc_rsv_emp_id),
			ctx.getString( R.string.tc_rsv_year),
			ctx.getString( R.string.tc_rsv_month),
			ctx.getString( R.string.tc_rsv_day),
			ctx.getString( R.string.tc_rsv_hour),
			ctx.getString( R.string.tc_rsv_minute),
			ctx.getString( R.string.tc_rsv_end_hour),
			ctx.getString( R.string.tc_rsv_end_minute),
			ctx.getString( R.string.tc_rsv_grp_id),
			ctx.getString( R.string.tc_rsv_state),
			ctx.getString( R.string.tc_rsv_title),
			ctx.getString( R.string.tc_rsv_note),
			ctx.getString( R.string.tc_rsv_duration),
			ctx.getString( R.string.tc_rsv_persons_list)
			};
				
        String				where		="";

where+= ctx.getString( R.string.tc_rsv_state) + 	" <> ? "
+" AND "
+"( strftime('%Y-%m-%d', "+ctx.getString( R.string.tc_rsv_year)+"||'-'||substr('0' || ("+ctx.getString( R.string.tc_rsv_month)+"+1), -2) ||'-'||substr('0' || ("+ctx.getString( R.string.tc_rsv_day)+"), -2),  '-0 day' )"
+" BETWEEN "+"strftime('%Y-%m-%d', "+month1.get(Calendar.YEAR)+"||'-'||substr('0' || ("+month1.get(Calendar.MONTH) +"+1), -2) ||'-'||substr('0' || ("+month1.get(Calendar.DATE)+"), -2),  '-0 day' )"
+" AND "
+"strftime('%Y-%m-%d', "+month2.get(Calendar.YEAR)+"||'-'||substr('0' || ("+month2.get(Calendar.MONTH) +"+1), -2) ||'-'||substr('0' || ("+month2.get(Calendar.DATE)+"), -2),  '-0 day' )"
+ " )"

;

		String 		orderBy		=
		ctx.getString( R.string.tc_rsv_year)
							+","+
		ctx.getString( R.string.tc_rsv_month)
		+","
		+ctx.getString( R.string.tc_rsv_day)
		+","
		+ctx.getString( R.string.tc_rsv_hour)
		+","
		+ctx.getString( R.string.tc_rsv_minute);
		
		String[]	whereargs	=null;
		switch(searchFor)
		{
			
			case 5://Employee
			where =where+" AND "+ctx.getString( R.string.tc_rsv_emp_id)+" = ?";
			whereargs	=new String[]{""+ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),   ln1.g("", empid)};

			break;

			// The group filter passes empid as the group id value.
			case 3://Group calendars
			where =where+" AND "+ctx.getString( R.string.tc_rsv_grp_id)+" = ?";
			whereargs	=new String[]{""+ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),   ln1.g("", empid)};

			break;

			// Persons gets no SQL filter beyond state. Rows are kept below only if their persons
			// list contains empid.
			case 2://Persons
			whereargs	=new String[]{""+ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};
							break;
			// Search matches a LIKE pattern against the title, the note, or both joined with ||,
			// depending on the two preferences. If both preferences are off, the result is an
			// empty list.
			case 4://Search
			if((!searchInTitle) &&(!searchInDescr))
				return datas;
			where=where.concat(" AND ");
			boolean isTitleIncluded=false;
			if(searchInTitle)
				{
				where=where+ctx.getString( R.string.tc_rsv_title);
				isTitleIncluded=true;
				}
			if(searchInDescr)
				{
				if(isTitleIncluded)
					where=where.concat("||");
				where=where+ctx.getString( R.string.tc_rsv_note);
				isTitleIncluded=true;
				}
			whereargs	=new String[]{""+ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};
			// This flag means "any column was added". It is always true at this point, because the
			// case of both preferences being off has already returned.
			if(isTitleIncluded)
				{
					where=where+" LIKE ? ESCAPE '\\'";
					whereargs	=new String[]{whereargs[0], "%"+search_str_+"%"};
				}

						break;
		}

		// A searchFor value outside 2 to 5 leaves whereargs null, so no query runs and the list
		// comes back empty.
		if (whereargs != null)
		{
		Cursor     		cursor		=	databaseHelper.getReadableDatabase().query(tbl, colNames, where, whereargs, null, null, orderBy, null);

        if ((cursor!=null) && cursor.moveToFirst() )
        {
        	do
        	{
				SearchResult datas_entry=	new SearchResult();
        		
				datas_entry.reservationId = cursor.getLong(cursor.getColumnIndex("_id"));
				
				ArrayList idsList = parseIdList(cursor.getString
					(cursor.getColumnIndex(ctx.getString(R.string.tc_rsv_persons_list))));
				
				// the persons search keeps only reservations that list the person
				if ((searchFor!=2) || idsList.contains(empid))
				{
				// month2 is no longer needed for the query, so it is reused here to turn the row's
				// stored fields into epoch millis. The stored month goes in unchanged because
				// Calendar months are also zero-based.
				month2.set(
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_year))),
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_month))),
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_day))),
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_hour))),
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_minute)))													
				);
					month2.set(Calendar.SECOND,0);
					
					datas_entry.startMillis = month2.getTimeInMillis ();
datas_entry.groupId = cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_rsv_grp_id)))
;
				datas_entry.selected = false;
				
				datas.add(datas_entry);
				}
				}
        	while (cursor.moveToNext() );
        }
        if (cursor != null)
          cursor.close();
		}
        return datas;						
    }		
	
	public static void updateVehicle(long vehicleid, ContentValues cv, BaseActivity ctx, DatabaseHelper databaseHelper)
      {
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();
        String 		tbl			=	ctx.getResources().getString(R.string.tbl_vehicle );

        String				where		=	"_id = ?";
		String[]	    whereargs	=	{ln1.g("", vehicleid)};
        db.update(tbl, cv, where, whereargs);	      
      }
	
	/**
	 * Returns "" when buildEmployeeValues yields no values; otherwise returns the stored name
	 * column.
	 */
	public static String getEmployeeName2(long emp_id, Context ctx, DatabaseHelper databaseHelper)
	{
		ContentValues cv=ReservationUtil.buildEmployeeValues (emp_id,
			ctx, databaseHelper);
		if (cv.size()==0) return "";
	return	cv.getAsString(ctx.getResources().getString(R.string.tc_emp_name));
	}
	
}
