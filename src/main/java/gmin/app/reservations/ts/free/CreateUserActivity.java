/*
 * Creates or edits one customer record in an Android activity. onCreate binds the form fields and
 * click listeners and loads UnkwnM, which onStart and saveUser compare against, so onCreate must
 * run first. Each onStart fills only the blank fields from the user row for userDbId, applies the
 * customer group and rebuilds the cards for vehicles owned by that id; onResume shows the
 * customer's file count. saveUser inserts or updates the row, adds, updates or deletes a linked
 * phone book contact, and for a new user moves placeholder vehicles and file rows onto the new id.
 * onContactOptionSelected fills a message template for the stored user and launches e-mail, SMS, a
 * call or WhatsApp.
 */
package gmin.app.reservations.ts.free;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ConfigStore;

import java.util.ArrayList;

import app.vehicles.FocusChangeListener;

import app.main.MainHelper;

import app.reservations.ui.DelayedResultTask;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AdsInitListener;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ButtonCallback;
import app.reservations.ui.CreateUserClickListener;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DispatchClickListener;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.ReservationUtil;



/** @noinspection FieldCanBeLocal*/
public class CreateUserActivity
extends BaseActivity
{
	/**
	 * Name of the user table, read from resources in onCreate; every query, insert and update on
	 * customer rows here uses it.
	 */
	public String uTbl;
	/**
	 * Loaded by ConfigStore.load in onCreate; saveUser reads the useGsm flag from it when the
	 * phone book box is unticked, so it must be set before OK is handled.
	 */
	public ContentValues appConfig               = null;
	/**
	 * Supplies the message template and SMS signature that onContactOptionSelected puts into
	 * outgoing messages.
	 */
	public ConfigStore settings;
	/**
	 * Bound in onCreate. onStart overwrites a field only while it is blank, so text typed before a
	 * stop and restart is kept.
	 */
	public EditText vFirstName = null,
	    vName = null,
	    vTelNo = null;
    public boolean autoFill=true;
	public EditText vEMail = null,
	    vNote =null;
	/**
	 * The customer group button; applyCustomerGroup sets its background, text colour and label.
	 */
	public Button espButton = null;
	/**
	 * -1 means no group chosen yet; onStart and onActivityResult replace -1 with the stored or
	 * default group before styling the button.
	 */
	public long groupId = -1;
	/**
	 * Contact id of the linked phone book entry. onStart ticks the copy-to-phone box only when it
	 * is greater than 0, and saveUser resets it to -1 after deleting the contact.
	 */
	public int phonebookId=-1;
	/**
	 * userDbId is the edited row id, or UnkwnM for a customer not yet saved; saveUser replaces it
	 * with the inserted row id. servantDbId comes from the intent extra "servant_id" and is
	 * returned as "servant_db_id".
	 */
	public long userDbId,
			servantDbId;
	/**
	 * Name passed in by the launching intent; onStart copies it into both name fields when both
	 * are blank.
	 */
	public String pendingName;
	/**
	 * Read from the UNKNOWN_ID integer resource in onCreate. Because it is static it is shared by
	 * all instances and stays 0 until the first onCreate sets it.
	 */
	public static long UnkwnM;
	/**
	 * Opened in onCreate and closed in onDestroy; passed to the helper lookups. saveUser and
	 * onStart open their own DatabaseHelper instances for direct reads and writes.
	 */
	public DatabaseHelper dta_access;
	/**
	 * Non-cancelable progress dialog built in onCreate; onResume and onDestroy hide it.
	 */
	public ProgressDialog waitDialog;
	/**
	 * Lets the static onContactOptionSelected reach the activity as a context through
	 * activity.self.
	 */
	public final CreateUserActivity self = this;

	//noinspection SameParameterValue
	public static final int defaultMode= 0;

	public CreateUserActivity()
	{
		Handler creationHandler = new Handler();
	}

	/**
	 *  Handles a click in the contact popup (call, SMS, e-mail, WhatsApp).
	 * */
	public static void onContactOptionSelected( CreateUserActivity activity, View v, PopupWindow popup )
	{
		// The popup is dismissed first, so it closes whichever branch runs, including the early
		// breaks that launch nothing.
		CreateUserActivity ctx = activity.self;
		popup.dismiss();
		switch( v.getId() )
		{
			// Call, SMS and e-mail share the user lookup and the template filling, then the view
			// id picks the action. A null row, or a trimmed address or number shorter than 4
			// characters, ends with nothing launched.
			case R.id.call_btn:
			case R.id.sms_btn:
			case R.id.email_btn:
			{
				ContentValues cv = AppDataUtils.loadUser( activity.userDbId, ctx, activity.dta_access );
				if( cv == null )
				{
					break;
				}
				String telNo = cv.getAsString( activity.getApplicationContext().getResources().getString( R.string.tc_user_tel_no ) ).trim();
				//  Fill the message template with the customer's name and the signature
				String msg = activity.settings.getValue( ctx.getString( R.string.appCfg_msgSimpleTemplate ) );
				// String.replace swaps every occurrence: the first-name marker gets formatUserName
				// mode 0, the name marker mode 1, and the signature marker the configured SMS
				// signature. A template with two first-name markers gets the name twice.
				msg = msg.replace( ctx.getString( R.string.smsPattern_fname ),
						AppDataUtils.formatUserName( 0, activity.userDbId, ctx, activity.dta_access ) );
				msg = msg.replace( ctx.getString( R.string.smsPattern_name ),
						AppDataUtils.formatUserName( 1, activity.userDbId, ctx, activity.dta_access ) )
						.replace( ctx.getString( R.string.smsPattern_signature ),
								activity.settings.getValue( ctx.getString( R.string.app_cfg_param_sms_sign ) ) );
				// E-mail goes through ACTION_SEND with type message/rfc822 inside a chooser. The
				// address must have at least 4 characters, so "a@b" (3) is rejected.
				if( v.getId() == R.id.email_btn )
				{
					String email = cv.getAsString( ctx.getString( R.string.tc_user_email ) ).trim();
					if( email.length() < 4 )
					{
						break;
					}
					Intent intent = new Intent( Intent.ACTION_SEND );
					intent.putExtra( Intent.EXTRA_EMAIL, new String[]{ email } );
					intent.putExtra( Intent.EXTRA_SUBJECT, " ... ?" );
					intent.putExtra( Intent.EXTRA_TEXT, msg );
					intent.setType( "message/rfc822" );
					activity.startActivity( Intent.createChooser( intent, activity.getResources().getString( R.string.text_email ) ) );
					return;
				}
				if( v.getId() == R.id.sms_btn )
				{
					if( telNo.length() < 4 )
					{
						break;
					}
					PhoneActions.sendSms( activity, telNo, msg );
					return;
				}
				// Only the call button reaches this point, because the e-mail and SMS branches
				// have already returned or broken out.
				if( telNo.length() < 4 )
				{
					break;
				}
				PhoneActions.callNumber( activity, telNo );
				return;
			}
			case R.id.whatsapp_btn:
			case R.id.whatsapp_ll:
			{
				ContentValues cv = AppDataUtils.loadUser( activity.userDbId, ctx, activity.dta_access );
				if( cv == null )
				{
					break;
				}
				String telNo = cv.getAsString( activity.getApplicationContext().getResources().getString( R.string.tc_user_tel_no ) ).trim();
				// Prefixing "" turns a null surname into the text "null", so the bare-name branch
				// is taken only when the stored surname is an empty string. Otherwise the label is
				// surname, a space, then name.
				String contactName = "" + cv.getAsString( activity.getString( R.string.tc_user_surname ) );
				ReservationUtil.showWhatsAppDialog( ctx, telNo,
						!contactName.isEmpty()
								? contactName + " " + cv.getAsString( activity.getString( R.string.tc_user_name ) )
								: contactName );
				return;
			}
			default:
				break;
		}
	}

	@Override
	public final void onConfigurationChanged ( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );
		// Reapplies the status bar colour, since the configuration change is handled here and the
		// activity is not recreated.
		AppDataUtils.applyStatusBarColor( self, R.id.act_layout );
	}

	public final void applyCustomerGroup( long cuGroupId )
	{
		// When no group row is found the method returns before touching the button or groupId, so
		// the previously recorded group stays in place.
		ContentValues cv=AppDataUtils.loadGroupValues( cuGroupId, self, dta_access );
		if( cv==null )
		{
			return;
		}

		//  Apply color
		((Button)self.findViewById( R.id.customer_group_sel_btn ))
				.setBackground( AppDataUtils.createGroupDrawable( (cuGroupId ), self, dta_access ) );

		//  Apply text color
		((Button)self.findViewById( R.id.customer_group_sel_btn ))
				.setTextColor( AppDataUtils.getGroupTextColor(
								self, getSharedPreferences( self.getPackageName(), MODE_PRIVATE ) ) );

		//  Apply text
		((Button)self.findViewById( R.id.customer_group_sel_btn ))
				.setText( cv.getAsString( self.getString( R.string.tc_cugrp_name ) ) );

		//  Record the group id
		groupId=cuGroupId;
	}

	/**
	 * @noinspection unused, ConstantConditions
	 */
	public final ButtonCallback dismissCallback = new ButtonCallback( this, 0 );

	/**
	 * Each callback is built with this activity and its own code (0, 1, 2). deleteCallback is the
	 * one saveUser hands to the delete confirmation dialog.
	 */
	public final ButtonCallback resultCallback = new ButtonCallback( CreateUserActivity.this, 1 );

	public final ButtonCallback deleteCallback = new ButtonCallback( CreateUserActivity.this, 2 );



	/**
	 *  Dispatch method for create user clickListener.
	 * */
	public final boolean saveUser( View v )
	{
		// Runs for OK, cancel and delete. Each id is tested in its own if, and true is returned on
		// every path, including validation failures and permission requests.
		Intent data = new Intent();
		//---------------------------------------------------------------------------
		//  Save
		if(v.getId()== R.id.ok_btn )
		{
			// At least one name field needs 2 or more trimmed characters. For example, "A" and ""
			// blocks the save and keeps the activity open with nothing written.
			if ((vFirstName.getText().toString().trim()).length() < 2 &&
	               (vName.getText().toString().trim()).length() < 2)
			{
	               return true;
			}

			// A separate helper is used for the save and closed at the end of the OK block; it is
			// independent of dta_access.
			SQLiteOpenHelper mOpenHelper = new DatabaseHelper( getApplicationContext() );
			ContentValues cv = new ContentValues();
			cv.clear();
			// cv holds every form column. The update path adds the phone book id to it, while the
			// insert path writes that id with a second update.
			cv.put(getResources().getString( R.string.tc_user_group_id ), groupId);
			cv.put(getResources().getString( R.string.tc_user_surname ), vFirstName.getText().toString().trim());
			cv.put(getResources().getString( R.string.tc_user_name ), vName.getText().toString().trim());
			cv.put(getResources().getString( R.string.tc_user_tel_no ), vTelNo.getText().toString().trim());
			cv.put(getResources().getString( R.string.tc_user_email ), vEMail.getText().toString().trim());
			cv.put(getResources().getString( R.string.tc_user_address ), ((EditText) findViewById(R.id.address)).getText().toString().trim());
			cv.put(getResources().getString( R.string.tc_user_note ), vNote.getText().toString().trim());

			//---------------------------------------------------------------------------
			//  If the user wishes to store the customers info to the phone book..
			CreateUserActivity ctx = self;
			if( ((CheckBox)findViewById( R.id.chk_cp_to_phone )).isChecked() )
			{
                //  Add a phone book entry for a new user or for one not yet in the phone book.
				if(( userDbId!= UnkwnM )&& ( phonebookId == UnkwnM ) || ( userDbId== UnkwnM ))
				{
					// Reached for a new customer, or for a saved one whose phonebookId equals
					// UnkwnM. A saved customer with any other phonebookId skips adding a contact.
					Handler creationHandler = new Handler();

					//  Make sure we have the necessary rights to add contacts.
					if( true== AppDataUtils.requestPermissionGroup( this, 1 ) )
					{
						//  Try later.
						return true;
					}

					// When requestPermissionGroup returns true, the method returns before any
					// database write, so OK has to be pressed again. Otherwise the id returned by
					// addContact becomes the link stored with the row.
					phonebookId = ReservationUtil.addContact( ctx, vFirstName.getText().toString().trim(), vName.getText().toString().trim(),
							vTelNo.getText().toString().trim(), vEMail.getText().toString().trim(), ((EditText) findViewById(R.id.address)).getText().toString().trim() );
				}
			}
			else
			{
				// With the box unticked, the link is removed only when the device can send SMS and
				// the trimmed useGsm value is exactly "Y". Otherwise phonebookId is written back
				// unchanged.
				if((PhoneActions.isSmsCapable( ctx.getApplicationContext())) &&
				   (appConfig.getAsString( getResources().getString( R.string.app_cfg_param_useGsm )).trim().equals( "Y" )))
				{
					//  If GSM is enabled and the user was entered in the phone book, delete the phone book entry too.
					if( phonebookId>0 )
					{
						Handler creationHandler = new Handler();

						//  Make sure we have the necessary rights to change contacts.
						if( true== AppDataUtils.requestPermissionGroup( this, 1 ) )
						{
							//  Try later.
							return true;
						}

						// Reset after the delete so that the saved row records no contact link.
						ReservationUtil.deleteContact( ctx, phonebookId );
						phonebookId=-1;
					}
				}
			}


			//---------------------------------------------------------------------------
			//  Existing user: update the record.
			if( userDbId!= UnkwnM )
			{
				String [] strArgs = new String[1];
				strArgs[0] = "" + userDbId;

				// The update path stores phonebookId together with the form values in one update.
				cv.put(getResources().getString( R.string.tc_user_phonebook_id ), phonebookId );

				//  Update data in the phone book.
				if( phonebookId > 0 )
				{
					String    displayName = vFirstName.getText().toString().trim();
					String    name = vName.getText().toString().trim();
					String    phoneNumber = vTelNo.getText().toString().trim();
					String    email = vEMail.getText().toString().trim();
					String    street = ((EditText) findViewById(R.id.address)).getText().toString().trim();

					ArrayList<ContentProviderOperation> ops = new ArrayList<>();
					// Each operation selects the contact's data row by contact id and MIME type,
					// so name, phone, e-mail and postal rows are updated separately. A kind the
					// contact has no row for matches nothing and adds nothing.
					String where = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + " = ?";
					String[] params = new String[]{phonebookId + "", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
					// DISPLAY_NAME is the first name field, a space, then the name field. For
					// example, "Ann" and "Lee" give "Ann Lee".
					ops.add(ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							.withSelection(where, params)
							.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName + " " + name)
							.build());
					params = new String[]{phonebookId + "", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
					ops.add(ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							.withSelection(where, params)
							.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
							.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
							.build());
					params = new String[]{phonebookId + "", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
					ops.add(ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							.withSelection(where, params)
							.withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
							.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM)
							.build());
					params = new String[]{phonebookId + "", ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
					ops.add(ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							.withSelection(where, params)
							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
							.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM)
							.build());
					try
					{
						// Failures of the batch are caught and printed, so the user table update
						// below still runs even when the contact was not updated.
						ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}

					ReservationUtil.findContactId( ctx, phonebookId );
				}

				// Phone._ID is the standard "_id" column name and serves here only as the row id
				// column of the user table.
				mOpenHelper.getWritableDatabase().update( uTbl, cv, ContactsContract.CommonDataKinds.Phone._ID + " = ?", strArgs );
			}
			//---------------------------------------------------------------------------
			//  New user: insert the record and attach pending files and vehicles to it.
			else
			{
				// insertOrThrow throws on failure, so the later writes, the result and finish are
				// skipped and the exception leaves the method.
				userDbId= mOpenHelper.getWritableDatabase().insertOrThrow( uTbl, null, cv);
				String [] strArgs = new String[1];
				strArgs[0] = "" + userDbId;
				cv.clear();
				// The phone book id was not among the inserted values, so a second update by the
				// new row id stores it.
				cv.put(getResources().getString( R.string.tc_user_phonebook_id ), phonebookId );
				mOpenHelper.getWritableDatabase().update( uTbl, cv, ContactsContract.CommonDataKinds.Phone._ID + " = ?", strArgs );

				String fTbl= self.getString( R.string.db_tbl_cufile );
				String fWhere=""+self.getString( R.string.tc_cufile_p_type );
				fWhere += " = ? and ";
				fWhere+=self.getString( R.string.tc_cufile_pid );
				fWhere +=" = ?";
				String [] fStrArgs = new String[2];
				// File rows of parent type 101 (the type passed to showWellaVia in onResume) with
				// pid -1 are reassigned to the new user.
				fStrArgs[0] ="101";
				// Both values are bound as string arguments to the two "= ?" placeholders in
				// fWhere, in that order.
				fStrArgs[1] ="-1";

				cv.clear();
				cv.put( self.getString( R.string.tc_cufile_pid ), userDbId );

				mOpenHelper.getWritableDatabase().update( fTbl, cv, fWhere, fStrArgs );

				long usrId=userDbId;
				String fvTbl= self.getResources().getString( R.string.tbl_vehicle );
				String fvWhere=""+self.getResources().getString( R.string.tc_veh_owner_id );
				fvWhere += " = ?";
				String [] fvStrArgs = new String[1];
				// Vehicles added before the first save are kept under owner -2, as onStart lists
				// them, and are moved to the new row id here.
				fvStrArgs[0] ="-2";
	            ContentValues cv2=new ContentValues();

				cv2.clear();
				cv2.put( self.getResources().getString( R.string.tc_veh_owner_id ), usrId );

				mOpenHelper.getWritableDatabase().update( fvTbl, cv2, fvWhere, fvStrArgs );
			}
			//---------------------------------------------------------------------------
			//  Self cleanup
			String fvTbl = self.getResources().getString( R.string.tbl_vehicle );
			// Deletes any vehicle rows still under owner -2, whichever branch ran. For a new
			// customer the update above has already moved them, so none remain.
			String fvWhere=""+self.getString( R.string.tc_veh_owner_id );
			fvWhere += " = ?";
			String [] fvStrArgs = new String[1];
			fvStrArgs[0] ="-2";
			mOpenHelper.getWritableDatabase().delete( fvTbl, fvWhere, fvStrArgs );
			//---------------------------------------------------------------------------
			mOpenHelper.close();
			mOpenHelper = null;

			// The name extras use the column-name strings as keys and carry the untrimmed field
			// text.
			data.putExtra( "user_db_id", userDbId);
			data.putExtra(this.getApplicationContext().getResources().getString( R.string.tc_user_surname ), vFirstName.getText().toString());
			data.putExtra(this.getApplicationContext().getResources().getString( R.string.tc_user_name ), vName.getText().toString() );
			data.putExtra( "servant_db_id", servantDbId );
			setResult( RESULT_OK, data );
			finish();
		}
		//---------------------------------------------------------------------------
		//  Cancel
		if(v.getId()== R.id.cancel_btn )
		{
			// Cancel on a saved customer still reports RESULT_OK with its id and the current,
			// unsaved field texts; an unsaved customer gives RESULT_CANCELED.
			if( userDbId!= UnkwnM )
			{
				data.putExtra( "user_db_id", userDbId);
				data.putExtra(this.getApplicationContext().getResources().getString( R.string.tc_user_surname ), vFirstName.getText().toString());
				data.putExtra(this.getApplicationContext().getResources().getString( R.string.tc_user_name ), vName.getText().toString() );
				setResult( RESULT_OK, data );
			}
			else
			{
				setResult( RESULT_CANCELED, data );
			}

			data.putExtra( "servant_db_id", servantDbId );
			finish();
		}
		//---------------------------------------------------------------------------
		//  Delete
		if( v.getId()== R.id.delete_btn )
		{
			if( userDbId!= UnkwnM )
			{
				// Delete is offered only for a saved customer. The last argument is true exactly
				// when a linked contact exists (phonebookId > 0).
				if( phonebookId>0 )
				{
					//  Ask for confirmation before deleting this user.
					ReservationUtil.showConfirmDeleteDialog( v, "?", "", deleteCallback, true );
				}
				else
				{
					ReservationUtil.showConfirmDeleteDialog( v, "?", "", deleteCallback, false );
				}
			}
		}
		//---------------------------------------------------------------------------
		return true;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		AppDataUtils.applyAppTheme( self );
		// requestWindowFeature must come before setContentView, which Android requires. The theme
		// is applied earlier so the inflated layout uses it.
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView( R.layout.create_user);
		AppDataUtils.applyStatusBarColor( self, R.id.act_layout );

		//-----------------------------------------------------------------------------
		//  Advertising.
		if( !ReservationUtil.isLicenseValid( self ) )
		{
			((LinearLayout)findViewById(R.id.adViewContainer)).setVisibility( View.VISIBLE );
			// Without a valid license the container is cleared and a new banner view is added each
			// time the activity is created; otherwise the container is hidden.
			LinearLayout adLayout = findViewById(R.id.adViewContainer);
			MobileAds.a( self, new AdsInitListener() );
			adLayout.removeAllViews();

			// Create an ad view.
			AdView newAdView = new AdView( self );

			adLayout.addView( newAdView );

			// Set the banner ad unit.
			newAdView.setAdUnitId( "ca-app-pub-0000000000000000/0000000000" );
			ReservationUtil.loadAd( self, newAdView, Boolean.FALSE );
		}
		else
		{
			((LinearLayout)findViewById(R.id.adViewContainer)).setVisibility( View.GONE );
		}

		// The config objects and database helper are created before any listener can fire, since
		// the click handlers and onStart read them.
		settings = new ConfigStore( this.getApplicationContext() );
		appConfig = ConfigStore.load(this.getApplicationContext());
		dta_access = new DatabaseHelper(self);

        //  Create wait dialog
        waitDialog = new ProgressDialog( self );
        waitDialog.setMessage( self.getString( R.string.text_Wait ) );
        // Non-cancelable, so the user cannot dismiss it by pressing back.
        waitDialog.setCancelable( false );
		//-----------------------------------------------------------------------------
		//  Data preparation
		vFirstName = (EditText)findViewById( R.id.first_name);
		vName = (EditText)findViewById( R.id.name);
		vTelNo = (EditText)findViewById( R.id.tel_no);
		vEMail = (EditText)findViewById( R.id.email);
		vNote = (EditText)findViewById( R.id.note );
		espButton =(Button)findViewById( R.id.customer_group_sel_btn );
		//-----------------------------------------------------------------------------
		uTbl = getApplicationContext().getResources().getString( R.string.db_tbl_user);
		// Loaded before the intent extras are read, because it is the default for a missing
		// "user_db_id" or "servant_id".
		UnkwnM = getApplicationContext().getResources().getInteger( R.integer.UNKNOWN_ID );
		//-----------------------------------------------------------------------------
		Intent intent = this.getIntent();
		userDbId = intent.getLongExtra( "user_db_id", UnkwnM );
		servantDbId = intent.getLongExtra( "servant_id", UnkwnM );
		//-----------------------------------------------------------------------------
		//  Init custom view for this dialog.
		findViewById( R.id.callsms_btn ).setOnClickListener( new CreateUserClickListener( this, 7 ) );
		((ImageButton)findViewById( R.id.ok_btn)).setOnClickListener( new CreateUserClickListener( this, 8 ) );
		// This test uses -1 directly. onStart also disables the button whenever userDbId equals
		// UnkwnM.
		if( userDbId== -1 )
		{
			((ImageButton)findViewById( R.id.delete_btn )).setVisibility( View.GONE );
		}
		else
		{
			((ImageButton)findViewById( R.id.delete_btn )).setOnClickListener( new CreateUserClickListener( this, 9 ) );
		}
		((ImageButton)findViewById( R.id.cancel_btn )).setOnClickListener( new CreateUserClickListener( this, 10 ) );
		// Each CreateUserClickListener gets this activity and a distinct code (0 to 11) telling it
		// which action to run; the OK, delete and cancel buttons use 8, 9 and 10.
		espButton.setOnClickListener( new CreateUserClickListener( this, 11 ) );
		((ImageButton)findViewById(R.id.edit_cu_group_btn)).setOnClickListener( new CreateUserClickListener( this, 0 ) );
		((ImageButton)findViewById(R.id.email_now)).setOnClickListener( new CreateUserClickListener( this, 1 ) );
		((ImageView)findViewById(R.id.ico_search_text)).setOnClickListener( new CreateUserClickListener( this, 2 ) );
		((ImageView)findViewById(R.id.ico_hrsep)).setOnClickListener( new CreateUserClickListener( this, 3 ) );
		((ImageView)findViewById(R.id.ico_dt)).setOnClickListener( new CreateUserClickListener( this, 4 ) );
        
		// The phone number field gets a FocusChangeListener with code 1.
		vTelNo.setOnFocusChangeListener( new FocusChangeListener( this, 1 ) );
		findViewById( R.id.add_car_btn ).setOnClickListener( new CreateUserClickListener( this, 5 ) );
		findViewById( R.id.ci_files_btn ).setOnClickListener( new CreateUserClickListener( this, 6 ) );
		//-----------------------------------------------------------------------------
		//  Initialize view actions
		new ActivityUtils().init(self);
		//-----------------------------------------------------------------------------
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//---------------------------------------------------------------------------
		//  Phone number picked
		if(requestCode== 21092)
		{
			// Request 21092 returns a chosen number in the extra "cn". A null intent or a missing
			// extra leaves the phone field unchanged.
			if( data == null )
			{
				return;
			}

			if( !data.hasExtra("cn") )
			{
				return;
			}

			vTelNo.setText(data.getStringExtra("cn"));
		}
		else
		{
			//  Normal execution..
			// fill edittext, focus and keyboard
			if( requestCode== getResources().getInteger(R.integer.EDIT_TEXT_ACTIVITY_ID)&& resultCode==-1)
			{
				// Handled only for EDIT_TEXT_ACTIVITY_ID with resultCode -1 (RESULT_OK). The "dcn"
				// extra names the edited column, and only the note column is acted on, through a
				// DelayedResultTask posted to run after the current message.
				String currentlyEditedName = data.getStringExtra( "dcn" );
				// note edit
				if( currentlyEditedName.equals( self.getString( R.string.tc_user_note )))
				{
					new Handler().post( new DelayedResultTask(
							this,
							data,
							11,
							false
					) );
				}
			}
			else if(groupId==-1)
			{
				// Any other result, including other request codes, restyles the group button,
				// picking the default group first when none is set.
				groupId= AppDataUtils.getDefaultGroupId(this.getApplicationContext());
				applyCustomerGroup(groupId);
			}
			else
			{
				applyCustomerGroup(groupId);
			}
			//-----------------------------------------------------------------------
		}
	}
	
	@Override
	public final void onDestroy()
	{
		// The dialog is hidden and the shared helper closed before super.onDestroy.
		if( waitDialog!=null )
		{
			waitDialog.hide();
		}
		if(dta_access!=null)
        {
            dta_access.close();
        }
		super.onDestroy();
	}
	
	@Override
	public final void onPause()
	{
		super.onPause();
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		//----------------------------------------------------------------
		//  Show number of customer files
        MainHelper malib = new MainHelper();
		// Uses parent type 101 and the current userDbId, the same parent type whose rows with pid
		// -1 saveUser attaches to a newly inserted customer.
		malib.showWellaVia( 101, userDbId, this, dta_access );
		//----------------------------------------------------------------
		if( null!= waitDialog )
		{
			// Hides the wait dialog whenever the activity comes back to the foreground.
			waitDialog.hide();
		}
	}

	@Override
	public final void onStart()
	{
		// Runs every time the activity becomes visible, so the lookup and the vehicle list below
		// are rebuilt each time.
		super.onStart();
		//-----------------------------------------------------------------------------
		if( userDbId== UnkwnM )
		{
			((ImageButton)findViewById( R.id.delete_btn)).setEnabled( false );
			try
			{
				// Prefills the number from the intent extra keyed by the phone column name, but
				// only while the field is blank. Any exception here is swallowed.
				if(vTelNo.getText().toString().trim().length()== 0 )
				{
					String number = getIntent().getStringExtra( this.getApplicationContext().getResources().getString( R.string.tc_user_tel_no) );
					vTelNo.setText(number);
				}
			}
			catch(Exception ignored){}

			try
			{
				if( vFirstName.getText().toString().trim().length()== 0 && vName.getText().toString().trim().length()== 0 )
    			{
					// The same intent name goes into both fields; the validation in saveUser then
					// passes if it has 2 or more characters.
					pendingName = getIntent().getStringExtra( this.getApplicationContext().getResources().getString( R.string.tc_user_name ) );
					vFirstName.setText(pendingName);
					vName.setText(pendingName);
    			}
			}
			catch(Exception ignored){}

    		// With no group chosen the default is used. If none exists, the activity finishes and
    		// returns before any database lookup.
    		if( groupId==-1 )
    		{
	    		groupId= AppDataUtils.getDefaultGroupId(this.getApplicationContext());
	    		// no group found - close
	    		if(groupId==-1)
				{
					this.finish();
					return;
				}
	    		applyCustomerGroup( groupId );
    		}
		}
		//-----------------------------------------------------------------------------
		String [] strArgs = new String[1];
		// For an unsaved customer the query uses UnkwnM as the id; when it finds no row,
		// moveToFirst is false and nothing is filled.
		strArgs[0] = "" + userDbId;
		SQLiteOpenHelper mOpenHelper = new DatabaseHelper( this.getApplicationContext() );

		Cursor tcursor=
				mOpenHelper.getReadableDatabase().query(
						uTbl,
						new String[]{ ContactsContract.CommonDataKinds.Phone._ID, // 0
								getResources().getString( R.string.tc_user_group_id ),
								getResources().getString( R.string.tc_user_phonebook_id ),
								getResources().getString( R.string.tc_user_name ),
								getResources().getString( R.string.tc_user_surname ),
								getResources().getString( R.string.tc_user_tel_no ),
								getResources().getString( R.string.tc_user_email ),
								getResources().getString( R.string.tc_user_address ),
								getResources().getString( R.string.tc_user_note ),
						},
						ContactsContract.CommonDataKinds.Phone._ID+" = ?",
						strArgs,
						null, null, null,
						null
						);

		if(tcursor != null)
		{
			if (tcursor.moveToFirst())
			{
				// Each field is filled only while blank, so user edits and intent prefills survive
				// repeated onStart calls.
				if (vFirstName.getText().toString().trim().length() == 0)
				{
					vFirstName.setText(tcursor.getString(tcursor.getColumnIndex(getResources().getString(R.string.tc_user_surname))));
				}

				if (vName.getText().toString().trim().length() == 0)
				{
					vName.setText(tcursor.getString(tcursor.getColumnIndex(getResources().getString(R.string.tc_user_name))));
				}

				if (vTelNo.getText().toString().trim().length() == 0)
				{
					vTelNo.setText(tcursor.getString(tcursor.getColumnIndex(getResources().getString(R.string.tc_user_tel_no))));
				}

				if (vEMail.getText().toString().trim().length() == 0)
				{
					vEMail.setText(tcursor.getString(tcursor.getColumnIndex(getResources().getString(R.string.tc_user_email))));
				}
				if (((EditText) findViewById(R.id.address)).getText().toString().trim().length() == 0)
				{
					((EditText) findViewById(R.id.address)).setText(tcursor.getString(tcursor.getColumnIndex(getResources().getString(R.string.tc_user_address))));
				}
				if (vNote.getText().toString().trim().length() == 0)
				{
					vNote.setText(tcursor.getString(tcursor.getColumnIndex(getResources().getString(R.string.tc_user_note))));
				}
				// phonebookId is refreshed from the row on every onStart, and the box is cleared
				// first and then ticked only for a value greater than 0.
				int aId = tcursor.getInt(tcursor.getColumnIndex(getResources().getString(R.string.tc_user_phonebook_id)));
				((CheckBox) findViewById(R.id.chk_cp_to_phone)).setChecked( false );
				phonebookId = aId;
				if (phonebookId > 0)
				{
					((CheckBox) findViewById(R.id.chk_cp_to_phone)).setChecked( true );
				}

				// The stored group is used only when none was picked in this session, so a choice
				// made here is not overwritten.
				if(groupId==-1)
				{
					groupId =tcursor.getLong(tcursor.getColumnIndex(getResources().getString( R.string.tc_user_group_id ) ));
				}
				applyCustomerGroup( groupId );
			}
		}
		if( tcursor !=null )
		{
			tcursor.close();
			tcursor = null;
		}
		// The cursor and the local helper are closed before the views are built; the vehicle
		// lookup below uses dta_access instead.
		mOpenHelper.close();
		//-----------------------------------------------------------------------------
		//  Create layout parameters
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
		// This one params object is reused for every icon and every icon row added in the loop.
		layoutParams.gravity=Gravity.LEFT|Gravity.BOTTOM;
		layoutParams.topMargin = getResources().getDimensionPixelSize( R.dimen.dialog_layout_padding );
		layoutParams.leftMargin = getResources().getDimensionPixelSize( R.dimen.dialog_btn_margin );
		//  Associated vehicles list
		LinearLayout  altCnList =
				(LinearLayout)findViewById( R.id.altcn_list_llayout);
		// Cleared first so that repeated onStart calls do not duplicate vehicle cards.
		altCnList.removeAllViews();
		ViewGroup.MarginLayoutParams eventPartsListLayoutParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT
				);
		eventPartsListLayoutParams.setMargins(
				getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding ),
				getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin ),
				getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding ),
				getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin )
		);
		long uId=userDbId;
		// An unsaved customer (id -1) lists vehicles under owner -2, the placeholder that saveUser
		// moves to the new id and then purges.
		if( userDbId ==-1 )
		{
			//  Vehicles not yet assigned to a saved user
			uId = -2;
		}

		// Each PendingUpdate carries one vehicle's values, and each becomes one icon row plus one
		// clickable card.
		ArrayList<PendingUpdate> vl = ReservationUtil.getVehiclesByOwner( uId, self, dta_access );
		int mId =0;
		//---------------------------------------------------------------------------
		for( PendingUpdate altcni: vl )
		{
			ContentValues altcn =altcni.values;
			String    regNo = altcn.getAsString(getResources().getString(R.string.tc_veh_registration_no ) );
			int    prodYear = altcn.getAsInteger(getResources().getString(R.string.tc_veh_prod_year ) );
			String    brandType = altcn.getAsString(getResources().getString(R.string.tc_veh_brand_type ) );
			String    note = altcn.getAsString(getResources().getString(R.string.tc_veh_note ) );
			ViewGroup.MarginLayoutParams veh_itmls =
					new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT
					);
			veh_itmls.setMargins(
					getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin ),
					getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin ),
					getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin ),
					getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin )
			);
			TableCardLayout aVehCitm;
			aVehCitm = new TableCardLayout( this );
			aVehCitm.setColumnShrinkable( 1, true );
			aVehCitm.setPadding(
					getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
					getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
			        getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
					getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
			);
			aVehCitm.setBackgroundResource( AppDataUtils.getThemeResourceId( CreateUserActivity.this, R.attr.bg_ui_fragment_clickable ) );
			aVehCitm.setOrientation( LinearLayout.VERTICAL );
			// Tags cards in list order as "fli_0", "fli_1", and so on.
			aVehCitm.setContentDescription( "fli_"+ (mId ++) );
			aVehCitm.setClickable( true );
			// Clicking a card dispatches code 1 with that vehicle's PendingUpdate.
			aVehCitm.setOnClickListener( new DispatchClickListener( 1, this, altcni ));
			//---------------------------------------------------------------------------
			TextView    lblRN =new TextView( this );
			TextView    valRN =new TextView( this );

			lblRN.setTextAppearance( self, R.style.add_user_label_style );
			lblRN.setTextColor( AppDataUtils.getThemeColor( CreateUserActivity.this, R.attr.textOrangeColor ) );
			valRN.setTextAppearance( self, R.style.add_user_label_style );
			valRN.setTextColor( AppDataUtils.getThemeColor( CreateUserActivity.this, R.attr.textWhiteColor ) );

			lblRN.setText(getResources().getString( R.string.text_RegistrationNumberC )+" ");
			valRN.setTypeface( null, Typeface.BOLD );
			valRN.setText(regNo);

			TableRow rRN =new TableRow( this );
			rRN.addView(lblRN);
			valRN.setPadding( getResources().getDimensionPixelSize( R.dimen.dialog_btn_padding ), 0, 0, 0 );
			rRN.addView(valRN);
			aVehCitm.addView(rRN, veh_itmls);
			//---------------------------------------------------------------------------
			TextView    prodYearLabel = new TextView( this );
			TextView    prodYearValue = new TextView( this );

			prodYearLabel.setTextAppearance( self, R.style.add_user_label_style );
			prodYearLabel.setTextColor( AppDataUtils.getThemeColor( CreateUserActivity.this, R.attr.textBlueColor ) );
			prodYearValue.setTextAppearance( self, R.style.add_user_label_style );
			prodYearValue.setTextColor( AppDataUtils.getThemeColor( CreateUserActivity.this, R.attr.textWhiteColor ) );

			prodYearLabel.setText(getResources().getString( R.string.text_ProductionYearC )+" ");
			// A year of 0 or below leaves the value blank.
			if(prodYear>0)
			{
				prodYearValue.setText(""+prodYear);
			}

			TableRow rProdYear =new TableRow( this );
			rProdYear.addView(prodYearLabel);
			prodYearValue.setPadding( getResources().getDimensionPixelSize( R.dimen.dialog_btn_padding ), 0, 0, 0 );
			rProdYear.addView(prodYearValue);
			aVehCitm.addView(rProdYear, veh_itmls);
			//---------------------------------------------------------------------------
			TextView  mmLabel = new TextView( this );
			TextView  mmValue = new TextView( this );

			mmLabel.setTextAppearance( self, R.style.add_user_label_style );
			mmLabel.setTextColor( AppDataUtils.getThemeColor( CreateUserActivity.this, R.attr.textBlueColor ) );
            mmValue.setTextAppearance( self, R.style.add_user_label_style );
			mmValue.setTextColor( AppDataUtils.getThemeColor( CreateUserActivity.this, R.attr.textWhiteColor ) );

			mmLabel.setText(getResources().getString( R.string.text_MakeAndModelC )+" ");
			mmValue.setText(brandType);

			TableRow rMM =new TableRow( this );
			rMM.addView(mmLabel);
			mmValue.setPadding( getResources().getDimensionPixelSize( R.dimen.dialog_btn_padding ), 0, 0, 0 );
			rMM.addView(mmValue);
			aVehCitm.addView(rMM, veh_itmls);
			//---------------------------------------------------------------------------
			TextView  dsLabel = new TextView( this );
			TextView  dsValue = new TextView( this );

			dsLabel.setTextAppearance( self, R.style.add_user_label_style );
			dsLabel.setTextColor( AppDataUtils.getThemeColor( CreateUserActivity.this, R.attr.textBlueColor ) );
			dsValue.setTextAppearance( self, R.style.add_user_label_style );
			dsValue.setTextColor( AppDataUtils.getThemeColor( CreateUserActivity.this, R.attr.textWhiteColor ) );

			dsLabel.setText(getResources().getString( R.string.text_Description )+" ");
			dsValue.setText(note);

			TableRow rDesc =new TableRow( this );
			rDesc.addView(dsLabel);
			dsValue.setPadding( getResources().getDimensionPixelSize( R.dimen.dialog_btn_padding ), 0, 0, 0 );
			rDesc.addView(dsValue);
			aVehCitm.addView(rDesc, veh_itmls);
			//---------------------------------------------------------------------------
			//  Vehicle type icon: 0 = car, 1 = motorbike
			ImageView icoView = new ImageView( this );
			// A type other than 0 or 1 leaves the ImageView without an image.
			if(altcni.values.getAsInteger( getString( R.string.tc_veh_type ) )==0)
			{
				icoView.setImageResource( AppDataUtils.getThemeResourceId( this, R.attr.ic_car_bw ));
			}
			else if(altcni.values.getAsInteger( getString( R.string.tc_veh_type ) )==1 )
			{
				icoView.setImageResource( AppDataUtils.getThemeResourceId( this, R.attr.ic_motorbike_bw ));
			}
			icoView.setPadding( getResources().getDimensionPixelSize( R.dimen.dialog_btn_padding ), 0, 0, 0 );
            LinearLayout icoLayout= new LinearLayout(self);
            icoLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)  );
			icoLayout.setOrientation( LinearLayout.HORIZONTAL );
            icoLayout.setGravity( Gravity.LEFT|Gravity.BOTTOM );
            icoLayout.addView( icoView, layoutParams );
            // The icon row is added before its card, so the list alternates icon row, card, icon
            // row, card.
            altCnList.addView(icoLayout, layoutParams );
			altCnList.addView(aVehCitm, eventPartsListLayoutParams );
		}
		//---------------------------------------------------------------------------
        altCnList.invalidate();
	}
}
