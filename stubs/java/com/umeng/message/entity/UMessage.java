/* Stand-in for Umeng push's message (com.umeng.message.entity.UMessage): the JSON it is built from and its "extra" entries. */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    /** The entries of the "extra" object, empty when there is none. */
    public Map<String, String> extra = new HashMap<>();

    private final JSONObject raw;

    /** Throws when "extra" is there but is not an object. */
    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        // Reads only "extra"; the Umeng class also fills fields such as title and text.
        if (json.has("extra")) {
            JSONObject extraObject = json.getJSONObject("extra");
            Iterator<String> keys = extraObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraObject.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
