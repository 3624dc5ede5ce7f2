/* Stand-in for Firebase remote config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): values read from the JSON file named by the system property "remote.config". */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads the config file off the main thread; the task completes on the main thread and fails
     * when the property is unset or the file cannot be read or parsed. Every fetch reads the file,
     * whatever the cache expiration.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final Task<Void> task = new Task<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> values = readValues();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (values != null) {
                            synchronized (FirebaseRemoteConfig.this) {
                                fetched = values;
                            }
                        }
                        task.complete(values != null);
                    }
                });
            }
        }, "remote-config-fetch").start();
        return task;
    }

    private static Map<String, String> readValues() {
        String path = System.getProperty("remote.config");
        if (path == null) {
            Log.w("FirebaseRemoteConfig", "remote.config is not set");
            return null;
        }
        try (Reader reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    values.put(entry.getKey(), value.getAsString());
                } else {
                    // Non-string values keep their JSON text, so a number 5 reads as "5" and an
                    // array as its bracketed text.
                    values.put(entry.getKey(), value.toString());
                }
            }
            return values;
        } catch (Exception e) {
            Log.w("FirebaseRemoteConfig", "cannot read " + path, e);
            return null;
        }
    }

    /** Makes the fetched values the active ones; false when nothing new was fetched. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** The active value for the key, "" when there is none. */
    public synchronized String getString(String key) {
        // Only fetched and activated values are looked up; there are no defaults such as
        // Firebase's setDefaults gives.
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
