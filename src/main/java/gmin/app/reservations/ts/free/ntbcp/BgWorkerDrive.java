/*
 * Runs as a WorkManager worker that, given a signed-in account, builds a credential limited to the
 * drive.file scope and assembles a BackupConfig. If ReservationUtil.isNtbcpValid passes and
 * ProductChooser.shouldRun allows it, the worker queues a BackupRunnable on a new single-thread
 * executor. If the validity check fails, it posts a renewal notification instead.
 * getForegroundInfo supplies a silent, minimum-priority notification on its own channel for
 * foreground execution.
 */
package gmin.app.reservations.ts.free.ntbcp;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import gmin.app.reservations.ts.free.ntbcp.BackupConfig;
import gmin.app.reservations.ts.free.ntbcp.BackupRunnable;

import app.reservations.ui.TaskCallback;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;

import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.R;

import java.util.Collections;
import java.util.concurrent.Executors;

import l7.c_2;

import n5.e;

import o7.a_2;

import app.products.ProductChooser;

import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker.Result;

import tasks.AdInitListener;

import u4.i;

public class BgWorkerDrive extends Worker
{
    /**
     * Kept from the constructor and used for resources, the credential and the backup config in
     * doWork; getForegroundInfo uses the application context instead.
     */
    public final Context context;

    public BgWorkerDrive(Context context, WorkerParameters params)
    {
        super(context, params);
        this.context = context;
    }

    @Override
    public final Result doWork()
    {
        if (context != null) {

            // The account is read from field A of signIn while holding its monitor; with no
            // account, doWork does nothing beyond returning success.
            final i signIn = i.K(context);
                            GoogleSignInAccount account;
                            synchronized (signIn) {
                                account = (GoogleSignInAccount) signIn.A;
                            }
                            if (account != null) {
                                // The credential's B field is set to the account's email through
                                // an Account of type com.google; a null email sets it to null.
                                e mCredential = e.D(context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));

                                // select the signed-in account for the credential
                                String email = account.B;
                                Account selectedAccount = (email == null) ? null : new Account(email, "com.google");
                                mCredential.B = (selectedAccount == null) ? null : selectedAccount.name;
                                Drive drive = new Drive.Builder(new c_2(), new a_2(), mCredential)
                                        .setApplicationName(context.getString(R.string.app_name))
                                        .build();

                                        AdInitListener ail = new AdInitListener(6, false);
                                        ail.context = context;
                                        ail.productChooser = new ProductChooser(2);

                                        BackupConfig bcfg = new BackupConfig();
                                        // Each run gets a fresh single-thread executor, so the
                                        // BackupRunnable executes off the worker thread and doWork
                                        // does not wait for it.
                                        bcfg.executor = Executors.newSingleThreadExecutor();
                                        bcfg.context = context;
                                        // No activity, Drive service, listener, folder id or file
                                        // id is set for this background run.
                                        bcfg.activity = null;
                                        bcfg.driveService = null;
                                        bcfg.listener = null;
                                        // The name is the files directory name with spaces turned
                                        // into underscores and dots and commas removed, then a
                                        // dash and the backup text; a directory name of "My Files,
                                        // v.2" with backup text "Backup" gives
                                        // "My_Files_v2-Backup".
                                        bcfg.backupName = ( context.getString(R.string.app_defaultFilesDirName)
                                                            .replaceAll( "[ ]", "_").replaceAll("[\\.]","").replaceAll("[\\,]","")
                                                  ) +
                                                  "-" + context.getString(R.string.text_Backup);
                                        bcfg.folderId = null;
                                        bcfg.fileId = null;
                                        ail.backupConfig = bcfg;

                                        // ail and bnc reference each other, and bnc is the
                                        // callback handed to BackupRunnable.
                                        TaskCallback bnc = new TaskCallback(4, ail);
                                        ail.taskCallback = bnc;

                                        // When isNtbcpValid fails, only a notification with id
                                        // 1002 and the error icon is posted, and no backup is
                                        // queued.
                                        if (!ReservationUtil.isNtbcpValid(context)) {
                                            ReservationUtil.showNotification(context,
                                                                context.getString(R.string.text_NC_ID_NTBCP_stbar),
                                                                context.getString(R.string.text_NCname_NTBCP_stbar),
                                                                1002,
                                                                context.getString(R.string.text_PurchaseRenewalRquiredEx),
                                                                R.drawable.ic_cloud_upload_err_stbar);
                                        }
                                        else {
                                            if (ProductChooser.shouldRun(context))
                                                bcfg.executor.execute(new BackupRunnable(bcfg, bnc));
                                        }
                        }
        }

        // Success is returned at once, before any queued backup finishes, so the backup's outcome
        // never reaches WorkManager.
        return Result.success();
    }
    @Override
    public final ForegroundInfo getForegroundInfo()
    {
        Context context = getApplicationContext();
        String CHANNEL_ID = context.getString(R.string.text_NC_ID_BgProcessing);
        // IMPORTANCE_NONE, no badge and a null sound keep the foreground notification silent and
        // off launcher badges.
        NotificationChannel channel = new
                                    NotificationChannel( CHANNEL_ID,
                                                         context.getString(R.string.text_NCname_BgProcessing),
                                                         NotificationManager.IMPORTANCE_NONE
                                                        );
        channel.setShowBadge(false);
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                                                  .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                                                  .build();
        channel.setSound(null, attributes);
        NotificationManagerCompat nc = NotificationManagerCompat.from(getApplicationContext());

        nc.createNotificationChannel(channel);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        nb.setContentTitle(context.getString(R.string.app_name));
        nb.setSmallIcon(R.drawable.ic_stbar_bgtask_empty);

        // The builder's argument-less calls d() and f() had no public counterpart to point at;
        // they are left out.
        nb.setPriority(Notification.PRIORITY_MIN);

        nb.setAutoCancel(true);

        // The notification id is the hash of this work request's UUID, so it stays the same for
        // one request across calls.
        return new ForegroundInfo(getId().hashCode(), nb.build());

    }
}
