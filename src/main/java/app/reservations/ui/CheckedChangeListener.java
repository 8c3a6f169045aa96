/*
 * Reacts to checkbox toggles on the configuration screen; the mode chosen at construction decides
 * which setting a box controls. Mode 0 stores a grid-lines flag in the app's private preferences,
 * and mode 1 may schedule a deferred action on the activity's handler. Every other mode gates the
 * "ntbcp" option: checking it runs validity, permission, notification and network checks before
 * starting a Google sign-in that asks for Drive file access, while unchecking it stores false.
 */
package app.reservations.ui;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.CompoundButton;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import app.reservations.CloudTaskHelper;
import app.reservations.NetworkUtils;
import validation.SignInValidator;
import app.reservations.ui.NotificationChecker;
import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.R;
import app.reservations.ui.DeferredAction;
import app.reservations.ui.ActivityTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This class handles app preferences or licensing interaction from the UI.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Any value other than 0 or 1 falls through to the "ntbcp" branch.
     */
    public final int mode;
    public final AppConfigActivity activity;

    public CheckedChangeListener(AppConfigActivity activity, int mode) {
        this.mode=mode;
        this.activity=activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0: {
                Context context = activity;
                SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(context.getString(R.string.shPref_showGridLines), isChecked);
                // commit writes synchronously, so the flag is stored before this handler returns.
                editor.commit();
            }
            break;
            case 1: {
                if (isChecked) {
                    ActivityTracker tracker = new ActivityTracker();
                    // Nothing is scheduled on uncheck or when isDone reports true; otherwise the
                    // DeferredAction with code 7 runs on the activity's handler after 120 ms.
                    if (!ActivityTracker.isDone(activity.self)) {
                        activity.handler.postDelayed(new DeferredAction(this, tracker, 7), 120L);
                    }
                }
            }
            break;
            default: {
                AppConfigActivity ntbcpbox = activity;
                AppConfigActivity self = ntbcpbox.self;
                if (isChecked) {
                    // An invalid state rolls the box back to unchecked and shows the renewal hint,
                    // so the option cannot stay on.
                    if (!ReservationUtil.isNtbcpValid(self)) {
                        buttonView.setChecked(false);
                        AppDataUtils.showUsageHintDialog(self, ntbcpbox.getString(R.string.text_PurchaseRenewalRquiredEx), null, new ErrorForwardingHandler(1));
                    } else if (Build.VERSION.SDK_INT < 33 || !AppDataUtils.requestPermissionGroup(self, 6)) {
                        NotificationChecker notificationChecker = new NotificationChecker(self);
                        boolean notifCanBeShown = notificationChecker.notificationManager.areNotificationsEnabled();
                        // With notifications disabled, the per-app notification settings screen
                        // opens with request code 9999 and the box is left checked.
                        if (!notifCanBeShown) {
                            Intent ai = new Intent();
                            ai.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            ai.putExtra("android.provider.extra.APP_PACKAGE", ntbcpbox.getPackageName());
                            ntbcpbox.startActivityForResult(ai, 9999);
                        } else if (NetworkUtils.getConnectionType(self) == 0) {
                            String text = ntbcpbox.getString(R.string.text_NoNetworkConn);
                            AppDataUtils.showMessageDialog(self, text);
                            buttonView.setChecked(false);
                        } else {
                            GoogleSignInOptions inputBuilder = GoogleSignInOptions.I;
                            new HashSet<>();
                            new HashMap<>();
                            SignInValidator.checkNotNull(inputBuilder);

                            // Sign-in starts only once every check above has passed, returning to
                            // the activity with request code 31047.
                            GoogleSignInOptions input = getGoogleSignInOptions(inputBuilder);

                            Intent intent = CloudTaskHelper.getSignInClient(self, input).getSignInIntent();
                            ntbcpbox.startActivityForResult(intent, 31047);
                        }
                    }
                } else {
                    // Unchecking just clears the stored flag; the checking path above writes no
                    // true value itself.
                    SharedPreferences settings = ntbcpbox.getSharedPreferences(ntbcpbox.getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("ntbcp", false);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Builds sign-in options with the Drive file scope from the given base options.
     */
    private static GoogleSignInOptions getGoogleSignInOptions(GoogleSignInOptions input) {
        // Copies each field of the input and adds J plus the drive.file scope, so the set passed
        // on is never empty.
        Set<Scope> scopeSet = new HashSet<>(input.z);
        boolean forceCodeForRefreshToken = input.C;
        boolean serverAuthRequested = input.B;
        boolean hdParamEnabled = input.D;
        Account account = input.A;
        String serverClientId = input.H;
        String hostedDomain = input.F;
        String webClientId = input.E;
        HashMap extensions = GoogleSignInOptions.h(input.G);
        scopeSet.add(GoogleSignInOptions.J);
        Scope DRIVE_APP_SCOPE = new Scope("https://www.googleapis.com/auth/drive.file", 1);
        Scope[] googleDriveAccessScopeArray = new Scope[0];
        scopeSet.add(DRIVE_APP_SCOPE);
        scopeSet.addAll(Arrays.asList(googleDriveAccessScopeArray));

        // When both M and L are present, only M is kept.
        if(scopeSet.contains(GoogleSignInOptions.M) && scopeSet.contains(GoogleSignInOptions.L)) {
            scopeSet.remove(GoogleSignInOptions.L);
        }
        // Since drive.file was just added, the set is non-empty here, so K is added whenever
        // server auth was requested, regardless of the account.
        if (serverAuthRequested && (account == null || !scopeSet.isEmpty())) {
            scopeSet.add(GoogleSignInOptions.K);
        }

        // The scopes go in as a new list, so later changes to scopeSet cannot reach the returned
        // options.
        GoogleSignInOptions myopt = new GoogleSignInOptions(3, new ArrayList<>(scopeSet), account, serverAuthRequested, forceCodeForRefreshToken, hdParamEnabled, webClientId, hostedDomain, extensions, serverClientId);
        return myopt;
    }
}
