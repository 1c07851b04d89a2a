/*
 * Holds an author's name, link, email, description and splash image URL, and converts them to and
 * from a flat JSON object whose keys are the constants below. toJson and fromJson must use the
 * same keys, or saved data will not read back.
 */
package com.ls.erota.core.app;

import com.ls.erota.util.JsonUtils;
import com.ls.erota.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Author {

    private static final String NAME = "name";
    private static final String HREF = "href";
    private static final String EMAIL = "email";
    private static final String DESCRIPTION = "description";
    private static final String SPLASH_URL = "splash_url";

    private String name;

    private String href;

    private String email;

    private String description;

    private String splashUrl;

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getHref() {
        return href;
    }

    void setHref(String href) {
        this.href = href;
    }

    public String getEmail() {
        return email;
    }

    void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    /**
     * Fields that are null are left out, since JSONObject.put with a null value removes the key;
     * if put throws, the exception goes to L.e and the fields added so far are returned.
     */
    JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(NAME, name);
            result.put(HREF, href);
            result.put(EMAIL, email);
            result.put(DESCRIPTION, description);
            result.put(SPLASH_URL, splashUrl);
        } catch (JSONException e) {
            L.e(e.toString());
        }
        return result;
    }

    static Author fromJson(JSONObject jsonObject) {
        // A null input yields null rather than an empty Author, which is how a config without an
        // author entry ends up with a null author.
        if (jsonObject == null) {
            return null;
        }
        final Author author = new Author();
        author.name = JsonUtils.optString(jsonObject, NAME);
        author.href = JsonUtils.optString(jsonObject, HREF);
        author.email = JsonUtils.optString(jsonObject, EMAIL);
        author.description = JsonUtils.optString(jsonObject, DESCRIPTION);
        author.splashUrl = JsonUtils.optString(jsonObject, SPLASH_URL);
        return author;
    }
}
