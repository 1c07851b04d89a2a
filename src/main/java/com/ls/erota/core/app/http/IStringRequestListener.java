/*
 * Callbacks for StringRotaRequest: each success or failure is first parsed on a Volley worker
 * thread, then delivered with its parsed value.
 */
package com.ls.erota.core.app.http;

import com.android.volley.VolleyError;

public interface IStringRequestListener<Result, ErrorResult> {
    Result parseResponseOnBackground(ResponseResult response);
    void onResult(Result result);

    ErrorResult parseErrorResponseOnBackground(VolleyError error);
    void onErrorResult(VolleyError error, ErrorResult errorResult);
}
