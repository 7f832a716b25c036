// Stand-in for the Adjust SDK's event (ad attribution, not served here): an event token and its
// callback parameters, which Adjust.trackEvent logs.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String token;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void addCallbackParameter(String key, String value) {
        // Keeps any key and value; the real SDK drops null or empty ones.
        callbackParameters.put(key, value);
    }
}
