/*
 * Holds a token with an app version and a timestamp, and converts it to and from a JSON string
 * keyed token, appVersion and timestamp. decode accepts that JSON form and also a plain string,
 * which becomes a token with no version and timestamp 0. encode and decode both return null when
 * the JSON step fails. resend reads the same token and appVersion slots for a purchase check.
 */
package messaging.token;

import android.text.TextUtils;
import android.util.Log;

import gmin.app.reservations.ts.free.PurchaseProdAct;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.reservations.ui.ReservationUtil;
import billing.SendStatus;

public final class TokenRecord {
        public TokenRecord(String token, String appVersion, long timestamp) {
            this.token = token;
            this.appVersion = appVersion;
            this.timestamp = timestamp;
        }

        public static String encode(String str, String str2, long j) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("token", str);
                jSONObject.put("appVersion", str2);
                jSONObject.put("timestamp", j);
                return jSONObject.toString();
            } catch (JSONException e) {
                Log.w("FirebaseMessaging", "Failed to encode token: " + e);
                return null;
            }
        }

        public static TokenRecord decode(String str) {
            // Null or empty input gives null; text that does not start with a brace is taken as a
            // bare token.
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            if (!str.startsWith("{")) {
                return new TokenRecord(str, null, 0L);
            }
            try {
                JSONObject jSONObject = new JSONObject(str);
                // All three keys are required; a missing one throws JSONException, which yields
                // null.
                return new TokenRecord(jSONObject.getString("token"), jSONObject.getString("appVersion"), jSONObject.getLong("timestamp"));
            } catch (JSONException e) {
                Log.w("FirebaseMessaging", "Failed to parse token: " + e);
                return null;
            }
        }

        // Here the record holds a purchase token and the PurchaseProdAct to notify.
        public void resend(SendStatus status) {
            long   ts      = (long)this.timestamp;
            String fstoken = (String)this.token;
            // Acts only when the status code is 0 and a non-empty token is present, and records
            // the purchase time only when ReservationUtil reports the feature as not valid for
            // that token and timestamp.
            if (status.code == 0 &&
                (fstoken != null && !fstoken.isEmpty()) ) {

                if ( !ReservationUtil.isFeatureValid(fstoken, ts) ) {
                    PurchaseProdAct activity = (PurchaseProdAct) this.appVersion;
                    List purchaseList = PurchaseProdAct.purchaseList;
                    activity.savePurchaseTime(fstoken, ts);
                }
            }

        }

        /**
         * A timestamp of -1 marks a record with no time set; the int constructor leaves it at 0.
         */
        public TokenRecord() {
            timestamp = -1L;
        }

        public TokenRecord(int ignored) {}

        public Object token;
        public long timestamp;
        public Object appVersion;


}
