package com.ls.erota.core.data.rest;

import com.ls.erota.core.app.http.IStringRequestListener;
import com.ls.erota.core.app.http.Params;

/**
 * Holds everything RequestFactory needs to build one request. Its getters are package-private for
 * that use.
 */
public class RequestDataWrapper {
    private ERotaRestCommand eRotaRestCommand;

    private Params params;

    private IStringRequestListener requestListener;

    private Object tag;



    /**
     * Private so that instances only come from newInstance, which checks the command.
     */
    private RequestDataWrapper() {
        //hidden
    }

    /**
     * Creates new instance of RequestDataWrapper
     *
     * @param eRotaRestCommand     can't be null
     * @param params                params for request
     * @param requestListener       result callback
     * @return RequestDataWrapper as new instance
     */
    public static RequestDataWrapper newInstance(ERotaRestCommand eRotaRestCommand, Params params, IStringRequestListener requestListener) {
        // Leaves the tag null.
        return newInstance(eRotaRestCommand, params, requestListener, null);
    }

    /**
     * Creates new instance of RequestDataWrapper
     *
     * @param erotaRestCommand  can't be null
     * @param requestListener   result callback
     * @return RequestDataWrapper as new instance
     */
    public static RequestDataWrapper newInstance(ERotaRestCommand erotaRestCommand, IStringRequestListener requestListener) {
        // Leaves both the params and the tag null.
        return newInstance(erotaRestCommand, null, requestListener, null);
    }

    /**
     * Creates new instance of RequestDataWrapper
     *
     * @param eRotaRestCommand     can't be null
     * @param params                params for request
     * @param requestListener       result callback
     * @param tag                   {@link #tag}
     * @return RequestDataWrapper as new instance
     */
    public static RequestDataWrapper newInstance(ERotaRestCommand eRotaRestCommand, Params params, IStringRequestListener requestListener, Object tag) {
        // A null command is rejected here, so a wrapper built through these factories always has
        // one.
        if (eRotaRestCommand == null) {
            throw new IllegalStateException(ERotaRestCommand.class.getSimpleName() + " can't be null");
        }

        RequestDataWrapper result = new RequestDataWrapper();

        result.eRotaRestCommand = eRotaRestCommand;
        result.tag = tag;
        result.params = params;
        result.requestListener = requestListener;

        return result;
    }

    ERotaRestCommand getERotaRestCommand() {
        return eRotaRestCommand;
    }


    public Object getTag() {
        return tag;
    }

    /**
     * Package-private: only code in this package can change the tag after creation.
     */
    void setTag(Object tag) {
        this.tag = tag;
    }

    Params getParams() {
        return params;
    }

    IStringRequestListener getRequestListener() {
        return requestListener;
    }
}
