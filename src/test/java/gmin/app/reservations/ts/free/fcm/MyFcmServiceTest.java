/*
 * Feeds the service two pushes built like FCM notification intents and counts what the
 * NotificationManager holds. The one without a <TH:NTO> title tag leaves it empty. The one with
 * the tag posts a notification whose title and big text are the <DF:...> parts.
 */
package gmin.app.reservations.ts.free.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFcmServiceTest {

    /**
     * Builds a receive intent carrying the title, body and channel id under the gcm.notification
     * keys.
     */
    private static Intent push(String title, String body) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body)
                .putExtra("gcm.notification.android_channel_id", "news");
    }

    @Test
    public void receivedPushShowsItsTextOnlyWhenTaggedForNotification() {
        MyFcmService service = Robolectric.buildService(MyFcmService.class).create().get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        service.b(push("<DF:Opening hours>", "<DF:We open at 9>"));
        assertEquals(0, shadowOf(nm).size());

        // Both strings now hold several tagged parts, and only the DF parts are expected on
        // screen.
        service.b(push("<TH:NTO><DF:Opening hours>", "<PL:Otwieramy o 9><DF:We open at 9>"));
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Opening hours", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("We open at 9", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
