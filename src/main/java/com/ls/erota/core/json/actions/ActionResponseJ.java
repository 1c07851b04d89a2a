/*
 * An action response that carries a context but never reports an epoch: getEpoch always returns
 * null.
 */
package com.ls.erota.core.json.actions;

import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;

public class ActionResponseJ extends ContextedJ implements IEpochedJ
{

    @Override
    public String getEpoch()
    {
        return null;
    }
}
