// Stand-in for Firebase Cloud Messaging's RemoteMessage (messaging.token.o_2, not rebuilt): q is
// the message bundle, z its string data (filled by the reader), g() its notification part made
// from the "gcm.notification.*" entries, or null when it has none.
package messaging.token;

import android.os.Bundle;

public final class o_2 {
    public final Bundle q;
    public android.util.ArrayMap<String, String> z;
    private Notification notification;

    public o_2(Bundle bundle) {
        this.q = bundle;
    }

    public Notification g() {
        if (notification == null) {
            String title = q.getString("gcm.notification.title");
            String body = q.getString("gcm.notification.body");
            String channel = q.getString("gcm.notification.android_channel_id");
            if (title == null && body == null && channel == null
                    && !"1".equals(q.getString("gcm.n.e")) && !"1".equals(q.getString("gcm.notification.e"))) {
                return null;
            }
            notification = new Notification(title, body, channel);
        }
        return notification;
    }

    /** The notification part: a = title, b = body, c = channel id. */
    public static final class Notification {
        public final String a;
        public final String b;
        public final String c;

        Notification(String title, String body, String channelId) {
            this.a = title;
            this.b = body;
            this.c = channelId;
        }
    }
}
