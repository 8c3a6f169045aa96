package app.reservations.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.reservations.DatabaseSchema;

import gmin.app.reservations.ts.free.ActHtmlViewer;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.CsAppStartActivity;
import gmin.app.reservations.ts.free.LogViewActivity;
import gmin.app.reservations.ts.free.PhoneContactsListAct;
import gmin.app.reservations.ts.free.PhotoView2Act;
import gmin.app.reservations.ts.free.PhotoViewAct;
import gmin.app.reservations.ts.free.R;

import java.io.File;

/**
 * A piece of work run later, on a handler or a thread, for its owner. The code says which:
 * <ul>
 * <li>4: ActHtmlViewer: loads the "fp" file into the screen's WebView.</li>
 * <li>5, 6, 7, 8: the SMS module is missing: opens its store page (owners
 * AddAppointmentClickListener, AddAppointmentActivity, CheckedChangeListener,
 * AppConfigClickListener).</li>
 * <li>9: BackupRestoreTask: after a restore, the settings screen is restarted with the restored
 * data.</li>
 * <li>11: AdHolder: carries the main screen's interstitial holder to its AdLoadCallback; runs
 * nothing.</li>
 * <li>12: CsAppMl21Activity: the day view is built again.</li>
 * <li>13: CsAppStartActivity's start task (worker thread): brings the database up to date, then on
 * the main thread updates the consent information, which goes on to the main screen.</li>
 * <li>14: LogViewActivity: scrolls the log to its end.</li>
 * <li>17: PhoneContactsListAct: loads the phone contacts again.</li>
 * <li>18, 19: PhotoView2Act, PhotoViewAct: shows the image file and hides the progress
 * overlay.</li>
 * <li>23: DaysBarLoader: the days bar is built; the main screen's progress overlay is hidden.</li>
 * </ul>
 */
public final class DeferredAction implements Runnable {

    public final int code;
    public final Object owner;
    public final ActivityTracker tracker;

    public DeferredAction(int code, Object owner) {
        this.code = code;
        this.owner = owner;
        this.tracker = null;
    }

    public DeferredAction(Object owner, ActivityTracker tracker, int code) {
        this.code = code;
        this.owner = owner;
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        switch (code) {
            case 4: {
                ActHtmlViewer viewer = (ActHtmlViewer) owner;
                String path = viewer.getIntent().getStringExtra("fp");
                if (path == null) return;
                File file = new File(path);
                if (!file.exists() || !file.canRead()) return;
                WebView webView = (WebView) viewer.findViewById(R.id.html_wv);
                webView.loadUrl("file:///" + file.getPath());
                break;
            }
            case 5:
                openSmsModuleStorePage(((AddAppointmentClickListener) owner).activity);
                break;
            case 6:
                openSmsModuleStorePage((AddAppointmentActivity) owner);
                break;
            case 7:
                openSmsModuleStorePage(((CheckedChangeListener) owner).activity);
                break;
            case 8:
                openSmsModuleStorePage(((AppConfigClickListener) owner).activity);
                break;
            case 9:
                new FinishAndRestartTask(((BackupRestoreTask) owner).activity, 0).run();
                break;
            case 12: {
                CsAppMl21Activity main = (CsAppMl21Activity) owner;
                ReservationUtil.populateTimeGrid(main.self, main.db, main.config, main.handler,
                        main.curYear, main.curMonth, main.curDay, CsAppMl21Activity.currentEmployeeId);
                break;
            }
            case 13: {
                final CsAppStartActivity starter = (CsAppStartActivity) owner;
                Context context = starter.getApplicationContext();
                // Every step checks what exists first, so this runs on every start.
                DatabaseSchema.createAllTables(context, starter.dbHelper);
                ReservationUtil.createTimestampTable(context);
                ReservationUtil.createTriggers(context);
                starter.startCount++;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (starter.isFinishing()) return;
                        starter.consentInfo = UserMessagingPlatform.getConsentInformation(starter);
                        ConsentCallback callback = new ConsentCallback(starter, starter);
                        starter.consentInfo.requestConsentInfoUpdate(starter,
                                new ConsentRequestParameters.Builder().build(), callback, callback);
                    }
                });
                break;
            }
            case 14: {
                LogViewActivity log = (LogViewActivity) owner;
                View text = log.findViewById(R.id.textView);
                ((ScrollView) text.getParent()).fullScroll(View.FOCUS_DOWN);
                break;
            }
            case 17: {
                PhoneContactsListAct contacts = (PhoneContactsListAct) owner;
                new ContactsLoadTask(contacts.self, 1).execute();
                break;
            }
            case 18: {
                PhotoView2Act viewer = (PhotoView2Act) owner;
                showImage(viewer, viewer.filePath);
                break;
            }
            case 19: {
                PhotoViewAct viewer = (PhotoViewAct) owner;
                showImage(viewer, viewer.filePath);
                break;
            }
            case 23: {
                Activity activity = ((DaysBarLoader) owner).activity;
                View progress = activity.findViewById(R.id.running_circle_progress_rl);
                if (progress != null) progress.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /** Opens the SMS module's page in the store app, or on the web when no store app is there. */
    public static void openSmsModuleStorePage(Activity activity) {
        String pkg = activity.getString(R.string.libsms_pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        java.util.List<ResolveInfo> stores = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (stores.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.text_playStoreUrlPrefixApp) + pkg));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // no app can open the page
        }
    }

    /**
     * Shows the image file, scaled down to about the screen size, in the screen's photo view; an
     * unreadable file leaves the view as it is. The progress overlay is hidden in either case.
     */
    public static void showImage(Activity activity, String filePath) {
        if (filePath != null && new File(filePath).canRead()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bounds);
            int maxSide = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap != null) ((ImageView) activity.findViewById(R.id.photo_iv)).setImageBitmap(bitmap);
        }
        View progress = activity.findViewById(R.id.running_circle_progress_rl);
        if (progress != null) progress.setVisibility(View.GONE);
    }
}
