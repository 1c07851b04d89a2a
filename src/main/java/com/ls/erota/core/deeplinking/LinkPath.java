/*
 * A parsed deep-link URI: the first two labels of the host, the path segments and the query
 * parameters. subpath drops leading segments so each navigation level sees the path from its own
 * position. toString and fromString turn the object into shared Gson JSON and back.
 */
package com.ls.erota.core.deeplinking;

import android.net.Uri;

import com.ls.erota.core.requestlib.httpbase.SharedGson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LinkPath {

    private String clientHost;
    private String appDomain;
    private List<String> pathComponents;
    private Map<String, String> queryParameters;
    private boolean isLogin = false;


    private LinkPath(){

    }

    protected LinkPath(Uri linkUri) {
        String host = linkUri.getHost();
        // For a host like "acme.example.com", clientHost becomes "acme" and appDomain "example"; a
        // host with no dot leaves both null.
        String[] hosts = host.split("\\.");
        if(hosts.length > 1) {
            clientHost = hosts[0];
            appDomain = hosts[1];
        }
        pathComponents = linkUri.getPathSegments();
        Set<String> parameters = linkUri.getQueryParameterNames();
        queryParameters = new HashMap<>();
        for(String key : parameters){
            // getQueryParameter returns only the first value, so a repeated parameter name keeps a
            // single entry.
            queryParameters.put(key, linkUri.getQueryParameter(key));
        }
    }

    public LinkPath subpath(){
        return subpath(1);
    }

    public LinkPath subpath(int i) {
        // Returns null when index i would leave no segments: for ["link","login"], subpath(1)
        // gives ["login"] but subpath(2) gives null.
        if(pathComponents.size() <= i){
            return null;
        }

        LinkPath result = new LinkPath();
        result.clientHost = clientHost;
        result.appDomain = appDomain;

        // The segments are a subList view of this path's list, while the query map is copied into
        // a new HashMap.
        result.pathComponents = pathComponents.subList(i, pathComponents.size());
        result.queryParameters = new HashMap<>(queryParameters);

        return result;
    }

    public boolean isFinalComponent() {
        return pathComponents.size() == 1;
    }

    public String currentPathSegment(){
        return pathComponents.get(0);
    }

    public String getClientHost() {
        return clientHost;
    }

    public String getAppDomain() {
        return appDomain;
    }

    public List<String> getPathComponents() {
        return pathComponents;
    }

    public Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    public boolean isLogin(){
        return isLogin;
    }

    public void setLogin(boolean isLogin){
        this.isLogin = isLogin;
    }

    /**
     * Returns serialized into JSON representation of object.
     */
    @Override
    public String toString() {
        return SharedGson.getGson().toJson(this);
    }

    /**
     * Handy method that restores {@link LinkPath} from it's JSON representation without a necessity
     * to work with gson objects.
     */
    public static LinkPath fromString(String serializedLinkPath){
        return SharedGson.getGson().fromJson(serializedLinkPath, LinkPath.class);
    }
}
