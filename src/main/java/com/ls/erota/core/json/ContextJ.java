/*
 * Holds the url and timestamp of a response context; the fields have no setters and are only read
 * through getters.
 */
package com.ls.erota.core.json;

public class ContextJ
{
    private String url;

    private String timestamp;

    public String getUrl()
    {
        return url;
    }

    public String getTimestamp()
    {
        return timestamp;
    }
}
