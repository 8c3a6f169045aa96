// Stand-in for Firebase remote config's ConfigContainer (not rebuilt): a set of key/value configs
// and when they were fetched. Cache keeps one container on the device.
package x8;

import org.json.JSONException;
import org.json.JSONObject;

import c6.TaskImpl;

public final class ConfigContainer {
    public final JSONObject configs;
    public final long fetchTime;

    private ConfigContainer(JSONObject configs, long fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /** The configs; an empty set when left null. */
        public JSONObject b;
        public long fetchTime;

        /** Builds the container from a copy of b. */
        public ConfigContainer a() throws JSONException {
            JSONObject copy = new JSONObject(b == null ? "{}" : b.toString());
            return new ConfigContainer(copy, fetchTime);
        }
    }

    /** One stored container (defaults, fetched or activated). */
    public static final class Cache {
        public volatile ConfigContainer container;

        public TaskImpl put(ConfigContainer value) {
            container = value;
            return TaskImpl.forResult(value);
        }

        public TaskImpl get() {
            return TaskImpl.forResult(container);
        }
    }
}
