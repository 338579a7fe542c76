// Stand-in for rxflux's com.hardsoftstudio.rxflux.action.RxAction (library not served), written from its callers:
// an action of a type with a mutable data map.
package com.hardsoftstudio.rxflux.action;

import java.util.HashMap;
import java.util.Map;

public class RxAction {
    private final String type;
    private final Map<String, Object> data = new HashMap<>();

    protected RxAction(String type) {
        this.type = type;
    }

    public static Builder type(String type) {
        return new Builder(type);
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) data.get(key);
    }

    @Override
    public String toString() {
        return "RxAction{" + type + ", " + data + "}";
    }

    public static class Builder {
        private final RxAction action;

        Builder(String type) {
            action = new RxAction(type);
        }

        public Builder bundle(String key, Object value) {
            // Null keys and values go into the map here, whereas rxflux's builder rejects either
            // with IllegalArgumentException.
            action.data.put(key, value);
            return this;
        }

        public RxAction build() {
            return action;
        }
    }
}
