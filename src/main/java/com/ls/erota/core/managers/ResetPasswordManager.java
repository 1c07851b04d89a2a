/*
 * Sends a password reset request for an email to the server named in ResetRequestData and reports
 * the outcome to a listener. The request is built on the calling thread, run in an AsyncTask, and
 * wrapped in a LoginResponse, which decides success. When no HTTP status came back, a ping result
 * is added for LoginResponse to use. Callbacks run in onPostExecute, on the main thread.
 */
package com.ls.erota.core.managers;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ls.erota.core.Core;
import com.ls.erota.core.managers.login.LoginResponse;
import com.ls.erota.core.managers.ping.PingRequest;
import com.ls.erota.core.managers.ping.PingResponse;
import com.ls.erota.core.managers.ping.PingResponseFactory;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requests.ErrorResponse;
import com.ls.erota.ui.activity.reset_password.ResetRequestData;

public class ResetPasswordManager {

    private static final String SERVER = "server";

    private static final String EMAIL = "email";

    private final RequestQueue queue;

    public ResetPasswordManager(RequestQueue queue) {
        this.queue = queue;
    }

    public void resetPassword(ResetRequestData resetRequestData, final RequestListener
            requestListener) {

        // Null data returns at once and the listener is never called.
        if (resetRequestData == null) {
            return;
        }
        // The server URL is both the base of the endpoint and a posted field.
        String requestUrl = Core.prepareServerURL(resetRequestData.getServerUrl() +
                "/password_reset");
        final BaseRequest request = BaseRequest.newBaseRequest(BaseRequest.RequestMethod.POST,
                requestUrl, BaseRequest.RequestFormat.JSON, ErrorResponse.class);
        request.addPostParameter(SERVER, resetRequestData.getServerUrl());
        request.addPostParameter(EMAIL, resetRequestData.getEmail());
        request.addRequestHeaders(BaseHeaderProvider.provide());
        request.setPriority(Request.Priority.IMMEDIATE);
        new AsyncTask<Void, Void, LoginResponse>() {

            @Override
            protected LoginResponse doInBackground(Void... params) {
                // The request is run through the queue and its result read directly, so it waits
                // inside the background task.
                ResponseData response = request.performRequest(true, queue);
                PingResponse pingResponse = handleZeroCode(response, queue);
                return new LoginResponse(response, pingResponse);
            }

            @Override
            protected void onPostExecute(LoginResponse response) {
                super.onPostExecute(response);
                // With no listener, the result is dropped.
                if (requestListener == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    requestListener.onSuccess();
                } else {
                    requestListener.onError(response);
                }
            }

        }.execute();
    }

    private PingResponse handleZeroCode(ResponseData data, RequestQueue queue) {
        int statusCode = data.getStatusCode();
        // 0 lies outside the HTTP status range, so no server status was obtained. A ping is then
        // sent through the same queue and its response passed along; any other code yields null.
        if (statusCode == 0) {
            return PingResponseFactory.provide(new PingRequest().ping(queue));
        }
        return null;
    }

    public interface RequestListener {

        void onSuccess();

        void onError(LoginResponse response);

    }


}
