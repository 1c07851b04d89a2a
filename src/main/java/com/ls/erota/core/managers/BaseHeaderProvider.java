/*
 * Builds the fixed request headers: the API version number and the user agent string.
 */
package com.ls.erota.core.managers;

import com.ls.erota.core.Constants;
import com.ls.erota.util.UserAgentStringUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseHeaderProvider {

    public static final String API_VERSION ="X-api-version";

    public static final String USER_AGENT = "User-agent";

    /**
     * Returns a new mutable map on each call, so a caller can add headers without affecting
     * another caller's map.
     */
    public static Map<String  , String> provide(){
        HashMap<String , String > map = new HashMap<>();

        map.put(API_VERSION, Integer.toString(Constants.API_VERSION));
        map.put(USER_AGENT, UserAgentStringUtils.getUserAgentString());
        return map;
    }

}
