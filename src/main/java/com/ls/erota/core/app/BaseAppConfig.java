/*
 * Describes an app by id, name, description, a string-to-string property map and an optional
 * Author, and converts the whole tree to and from JSON. AppPreferences stores the JSON produced by
 * toJson and later rebuilds the config with fromJson, so the two methods must stay symmetric in
 * key names and layout.
 */
package com.ls.erota.core.app;

import com.ls.erota.util.JsonUtils;
import com.ls.erota.util.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAppConfig {

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String PREFERENCES = "preferences";
    private static final String AUTHOR = "author";

    private static final String PREFERENCE_KEY = "preference.key";
    private static final String PREFERENCE_VALUE = "preference.value";

    private String id;

    private String appName;

    private String description;

    /**
     * Filled through putProperty; keys are unique, so a repeated key keeps only the last value.
     */
    private final Map<String, String> preferences = new HashMap<>();

    private Author author;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void putProperty(String name, String value) {
        preferences.put(name, value);
    }

    public String getProperty(String name) {
        return preferences.get(name);
    }

    public Author getAuthor() {
        return author;
    }

    void setAuthor(Author author) {
        this.author = author;
    }

    @Override
    public String toString() {
        return "BaseAppConfig{" +
                "id='" + id + '\'' +
                ", appName='" + appName + '\'' +
                ", description='" + description + '\'' +
                ", preferences=" + preferences +
                ", author=" + author +
                '}';
    }

    JSONObject toJson() {
        final JSONObject result = new JSONObject();
        try {
            result.put(ID, id);
            result.put(NAME, appName);
            result.put(DESCRIPTION, description);
            // The map is written as an array of small objects rather than a nested object, for
            // example {"theme":"dark"} becomes
            // [{"preference.key":"theme","preference.value":"dark"}]; the array order follows
            // HashMap iteration and is not stable.
            final JSONArray preferencesArray = new JSONArray();
            for (String key : preferences.keySet()) {
                final JSONObject preference = new JSONObject();
                preference.put(PREFERENCE_KEY, key);
                preference.put(PREFERENCE_VALUE, preferences.get(key));
                preferencesArray.put(preference);
            }
            result.put(PREFERENCES, preferencesArray);
            // The author key is omitted when there is no author, and fromJson turns the missing
            // key back into null.
            if (author != null) {
                result.put(AUTHOR, author.toJson());
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }
        return result;
    }

    static BaseAppConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final BaseAppConfig config = new BaseAppConfig();
        config.id = JsonUtils.optString(jsonObject, ID);
        config.appName = JsonUtils.optString(jsonObject, NAME);
        config.description = JsonUtils.optString(jsonObject, DESCRIPTION);
        // A missing or non-array preferences value leaves the map empty, because optJSONArray
        // returns null in both cases.
        final JSONArray preferencesArray = jsonObject.optJSONArray(PREFERENCES);
        if (preferencesArray != null) {
            final int length = preferencesArray.length();
            for (int i = 0; i < length; i++) {
                final JSONObject preference = preferencesArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped; if two entries share a key, the
                // later one wins.
                if (preference != null) {
                    config.putProperty(JsonUtils.optString(preference, PREFERENCE_KEY),
                            JsonUtils.optString(preference, PREFERENCE_VALUE));
                }
            }
        }
        // optJSONObject yields null when the author key is absent, and Author.fromJson maps that
        // null to a null author.
        config.author = Author.fromJson(jsonObject.optJSONObject(AUTHOR));
        return config;
    }


}
