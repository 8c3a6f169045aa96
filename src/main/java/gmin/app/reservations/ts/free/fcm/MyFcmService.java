/*
 * Rebuilds an incoming message intent and turns its payload into at most one local notification. b
 * copies every intent extra into a string bundle, tags it with "google.to", wraps it in o_2 and
 * passes it to c; if there are no extras or anything throws, the intent goes to the superclass
 * instead. c first clears the app's notifications, fills z from the bundle when it is still null,
 * and then reads <...> segments in the value it takes as the title. A "TH:" segment sets flags,
 * and the first "DF" segment or segment for the device language gives the title text. A
 * notification is posted only when the NTO flag is set, every filter that was asked for passes,
 * and both title and body give such text.
 */
package gmin.app.reservations.ts.free.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

import gmin.app.reservations.ts.free.CsAppStartActivity;
import gmin.app.reservations.ts.free.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.util.ArrayMap;

import messaging.token.o_2;

import app.reservations.ui.ActivityTracker;

import app.reservations.ui.ReservationUtil;

public class MyFcmService extends FirebaseMessagingService
{
    @Override
    public final void b(Intent intent)
    {
        try
        {
            // Holds only the "google.to" entry, which is merged over the copied extras further
            // down.
            Bundle data = new Bundle();
            ArrayMap<String, String> map = new ArrayMap<>(0);

            String key = "google.to";
            String to = "MyFirebaseMessagingService";

            if (TextUtils.isEmpty(to)) {
                throw new IllegalArgumentException("Invalid to: " + to);
            }
            data.putString(key, to);
            if (intent.getExtras() != null)
            {
                for (String one_item : intent.getExtras().keySet())
                {
                    // Each extra value is turned into a string; a null value throws here, and the
                    // catch hands the original intent to the superclass.
                    map.put(one_item, intent.getExtras().get(one_item).toString());
                }

                Bundle finalData = new Bundle();
                Iterator it = map.entrySet().iterator();
                Map.Entry<String, String> pair;
                while (it.hasNext())
                {
                    pair = (Map.Entry)it.next();
                    finalData.putString(pair.getKey(), pair.getValue());
                }

                // Merging after the copy means "google.to" overwrites any extra that has the same
                // key.
                finalData.putAll(data);

                data.remove("from");

                o_2 remoteMessage = new o_2(finalData);

                // The rebuilt message goes straight to c, so the superclass never sees intents
                // that carry extras unless something throws.
                c(remoteMessage);
            }

            else
            {
                super.b(intent);
            }

        }
        catch (Exception ex)
        {
            // Any failure while copying or handling falls back to the superclass with the
            // untouched intent.
            super.b(intent);
        }
    }

    @Override
    public final void c(o_2 remoteMessage)
    {
        String channel_id = (remoteMessage.g() != null) ? remoteMessage.g().c : null;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is deleted and all notifications are cancelled before any filtering, so even
        // a message that ends up not shown clears what was on screen.
        if (channel_id != null) mNotificationManager.deleteNotificationChannel(channel_id);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        final String DOUBLEDOT = ":";

        // z is built only once: later calls reuse the cached map. Only String values are kept, and
        // keys starting with "google." or "gcm." are skipped, as are "from", "message_type" and
        // "collapse_key".
        if (remoteMessage.z == null)
        {
            BaseBundle bundle = remoteMessage.q;

            ArrayMap<String, String> stringMap = new ArrayMap<>(0);
            for (String key : bundle.keySet())
            {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String str = (String) value;
                    // Ignore internal keys.
                    if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")) {
                        continue;
                    }
                    // Ignore even more internal keys.
                    if (key.equals("message_type") || key.equals("collapse_key")) {
                        continue;
                    }
                    stringMap.put(key, str);
                }
            }
            remoteMessage.z = stringMap;
        }

        if (remoteMessage.z.size() > 0)
        {
            String language = Locale.getDefault().getLanguage();

        }

        if (remoteMessage.g() != null)
        {
            String notifTitle = (remoteMessage.g()!=null) ?  remoteMessage.g().a : null;
            String notifBody = (remoteMessage.g()!=null) ? remoteMessage.g().b : null;

            String finalNTD = null;
            String actual_language = java.util.Locale.getDefault().getLanguage();
            // The device language is kept only if it is one of eight codes, otherwise "EN". For
            // example "de" stays "de", while "nl" becomes "EN". Comparisons below uppercase it.
            String df_lang = (actual_language.toUpperCase().equals("ES") || actual_language.toUpperCase().equals("DE") || actual_language.toUpperCase().equals("FR") || actual_language.toUpperCase().equals("IT") || actual_language.toUpperCase().equals("PT") || actual_language.toUpperCase().equals("PL") || actual_language.toUpperCase().equals("RU") || actual_language.toUpperCase().equals("JA")) ? actual_language : "EN";
            boolean show_notification = false;
            boolean filter_by_call_log_app = false;
            boolean filter_by_call_log_service = false;
            boolean filter_by_wear_companion = false;
            String key = "<TH:(.*?)></>";
            Pattern mlsp_caps = Pattern.compile(key, Pattern.DOTALL);
            // This replaces the pattern built just above. It matches each shortest run between "<"
            // and ">", and DOTALL lets a run span line breaks.
            mlsp_caps = Pattern.compile(Pattern.quote("<") + "(.*?)" + Pattern.quote(">"), Pattern.DOTALL);
            // Example: on a German device the title "<TH:NTO:CL><DE:Hallo><DF:Hello>" sets
            // show_notification and filter_by_call_log_app, then gives finalNTD "Hallo".
            Matcher matcher = mlsp_caps.matcher(notifTitle != null ? notifTitle : "");

            while (matcher.find())
            {
                if (matcher.group(1)!=null)
                {
                    if (matcher.group(1).toUpperCase().startsWith("TH" + DOUBLEDOT)) {
                        // A bare "TH:" with nothing after the colon sets no flags.
                        if (matcher.group(1).length() > matcher.group(1).indexOf(DOUBLEDOT) + 1)
                        {
                            String tags = matcher.group(1).substring(matcher.group(1).indexOf(DOUBLEDOT) + 1);
                            // Tags are separated by colons and matched case-insensitively, so
                            // "th:nto:wc" sets two flags.
                            String[] tg = tags.split(DOUBLEDOT);
                            for (String s : tg)
                            {
                                if (s.toUpperCase().equals("NTO")) show_notification = true;
                                if (s.toUpperCase().equals("CL")) filter_by_call_log_app = true;
                                if (s.toUpperCase().equals("SL")) filter_by_call_log_service = true;
                                if (s.toUpperCase().equals("WC")) filter_by_wear_companion = true;
                            }
                        }
                    }
                    else if (matcher.group(1).toUpperCase().startsWith("DF") || matcher.group(1).toUpperCase().startsWith(df_lang.toUpperCase()))
                    {
                        // The text is everything after the first colon. A segment with no colon,
                        // such as "DFHello", yields the whole "DFHello", because indexOf returns
                        // -1.
                        if (matcher.group(1).length() > matcher.group(1).indexOf(DOUBLEDOT)+1)
                        {
                            finalNTD = matcher.group(1).substring(matcher.group(1).indexOf(DOUBLEDOT)+1);
                            // Stopping at the first text segment also ignores any TH segment after
                            // it, so flags must come before the text.
                            break;
                        }
                    }
                }
            }

            // Without the NTO tag nothing is posted, although the notifications were already
            // cleared above.
            if (show_notification)
            {
                {
                    Context context = getApplicationContext();
                    Intent service_intent = new Intent();
                    service_intent.setClassName(context.getString(R.string.libcalllog_pkg), context.getString(R.string.libcalllog_clist_srvc));

                    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(service_intent, 0);

                    // This returns only when the CL tag was given and no service resolves for the
                    // configured package and class name.
                    if (!((services.size() > 0) || (filter_by_call_log_app==false)))
                    {
                        return;
                    }
                }

                {
                    // With the SL tag, posting also needs ActivityTracker to report the call log
                    // service as active.
                    if (!((ActivityTracker.isCallLogServiceActive(getApplicationContext())) || (filter_by_call_log_service == false)))
                    {
                        return;
                    }
                }

                {
                    // With the WC tag, posting also needs a wear companion to be present.
                    if (!((ReservationUtil.isWearCompanionPresent(getApplicationContext())) || (filter_by_wear_companion == false)))
                    {
                        return;
                    }
                }

                // The body is read only when the title produced text.
                if (finalNTD!=null)
                {
                    matcher = mlsp_caps.matcher(notifBody != null ? notifBody : "");
                    // Reset so that a body without a matching segment posts nothing; plain body
                    // text is never shown.
                    notifBody = null;
                    while (matcher.find())
                    {
                        if (matcher.group(1)!=null)
                        {
                            // Only DF or language segments count in the body; TH segments there
                            // are ignored.
                            if (matcher.group(1).toUpperCase().startsWith("DF") || matcher.group(1).toUpperCase().startsWith(df_lang.toUpperCase()))
                            {
                                if (matcher.group(1).length() > matcher.group(1).indexOf(DOUBLEDOT)+1)
                                {
                                    notifBody = matcher.group(1).substring(matcher.group(1).indexOf(DOUBLEDOT)+1);
                                    break;
                                }
                            }
                        }
                    }

                    if (notifBody !=null)
                    {
                        Calendar now = Calendar.getInstance();

                        // Get the application context
                        Context context = getApplicationContext();
                        // A fixed id means each new post replaces the previous notification from
                        // this path.
                        int mNotificationId = 3;
                        // Get the notification manager
                        androidx.core.app.NotificationManagerCompat nm = androidx.core.app.NotificationManagerCompat.from(context);

                        // Create a notification channel
                        NotificationChannel channel = new NotificationChannel(
                                context.getString(R.string.text_NC_ID_FCM_GIMIN_stbar),
                                context.getString(R.string.text_NCname_FCM_GIMIN_stbar),
                                NotificationManager.IMPORTANCE_DEFAULT
                        );
                        // Configure the notification channel
                        channel.setShowBadge(false); // Disable notification dot
                        // A null sound URI makes the channel silent.
                        channel.setSound(
                                null,
                                new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build()
                        );
                        // Create the notification channel
                        androidx.core.app.NotificationManagerCompat chk = androidx.core.app.NotificationManagerCompat.from(context);
                        chk.createNotificationChannel(channel);

                        // Set up the intent to launch the start activity

                        Intent view_intent = new Intent(context, CsAppStartActivity.class);

                        {
                            // CsAppStartActivity receives the chosen body text under "bd".
                            view_intent.putExtra("tt", "cxxxx");
                            view_intent.putExtra("bd", notifBody);
                        }

                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                        // replaces its extras with the latest body; FLAG_IMMUTABLE keeps receivers
                        // from altering it.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                context,
                                0,
                                view_intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        );

                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(context, context.getString(R.string.text_NC_ID_FCM_GIMIN_stbar));

                        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                        bigText.bigText(notifBody);
                        mBuilder.setStyle(bigText);
                        mBuilder.setSmallIcon(R.drawable.ic_stbar_fcm);

                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
                        mBuilder.setContentTitle(finalNTD);

                        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);

                        // The builder's argument-less calls d() and f() and its flag m had no
                        // public counterpart to point at; they are left out.
                        mBuilder.setContentIntent(pendingIntent); // Intent to launch when clicked

                        mBuilder.setAutoCancel(
                                true
                        ); // Auto-cancel

                        // Same channel id as the channel created above and the builder
                        // constructor.
                        mBuilder.setChannelId(context.getString(R.string.text_NC_ID_FCM_GIMIN_stbar));

                        nm.notify(
                                mNotificationId,
                                mBuilder.build()
                        );
                    }
                }
            }
        }
    }
}
