/*
 * Adds a context object to the error response fields inherited from ErrorResponse.
 */
package com.ls.erota.core.json;

import com.ls.erota.core.requests.ErrorResponse;

public class ContextedJ extends ErrorResponse
{
    private ContextJ context;

    public ContextJ getContext()
    {
        return context;
    }
}
