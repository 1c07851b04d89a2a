/*
 * Checks whether a parsed link path is one the app handles: the first segment must be "link" and
 * the second "login" or "messages". A login link also needs exactly two query parameters, server
 * and username.
 */
package com.ls.erota.core.deeplinking;

import java.util.List;

public class DeepLinkValidator {

    private static final String LINK_COMPONENT = "link";
    private static final String LOGIN_COMPONENT = "login";
    private static final String MESSAGES_COMPONENT = "messages";

    private static final String SERVER = "server";
    private static final String USERNAME = "username";

    public static boolean isSupported(LinkPath linkPath){
        List<String> pathComponents = linkPath.getPathComponents();

        /*
        *  Path is: link/login?server=foo&username=bar
        */
        if(pathComponents.size() < 2){
            return false;
        }

        // Link
        if(!LINK_COMPONENT.equals(pathComponents.get(0))) {
            return false;
        }
        return isLogin(linkPath) ||
                isMessages(linkPath);

    }

    /**
     * This method is public and reads index 1 directly, so when called alone it needs a path with
     * at least two segments.
     */
    public static boolean isLogin(LinkPath linkPath) {
        // Login
        if(!LOGIN_COMPONENT.equals(linkPath.getPathComponents().get(1))){
            return false;
        }

        // QueryParameters
        return linkPath.getQueryParameters().size() == 2 &&
            linkPath.getQueryParameters().containsKey(SERVER) &&
            linkPath.getQueryParameters().containsKey(USERNAME);
    }

    private static boolean isMessages(LinkPath linkPath) {
        // Messages
        return MESSAGES_COMPONENT.equals(linkPath.getPathComponents().get(1));
    }

}
