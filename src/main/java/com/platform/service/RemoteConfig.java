/*
 * Caches server-side settings as strings in the remote_config preference file. fetch replaces the
 * cache with the server's data object, and get reads one key. Values appear only after a fetch
 * answers with status 1; until then get returns an empty string.
 */
package com.platform.service;

import android.content.SharedPreferences;

import com.platform.common.SdkConfig;
import com.platform.common.SdkUtils;
import com.platform.net.HttpRequest;

import org.json.JSONObject;

import java.util.Iterator;

public class RemoteConfig {

    public static String get(String key) {
        return SdkUtils.prefs("remote_config").getString(key, "");
    }

    public static void fetch() {
        HttpRequest request = new HttpRequest(SdkConfig.getServerUrl() + "/config");
        request.setCallback(new HttpRequest.RequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, String response) {
                JSONObject result = HttpRequest.success(response);
                if (result != null) {
                    JSONObject data = result.optJSONObject("data");
                    // clear and the puts are applied as one edit, so keys the server no longer
                    // sends disappear. A failed or refused fetch leaves the old set untouched.
                    SharedPreferences.Editor editor = SdkUtils.prefs("remote_config").edit().clear();
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // optString stores every value as text: a number 3 becomes the string 3,
                        // and a nested object becomes its JSON text.
                        editor.putString(key, data.optString(key));
                    }
                    editor.apply();
                }
            }
        });
        request.execute();
    }
}
