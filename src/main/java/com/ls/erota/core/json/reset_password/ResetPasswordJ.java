package com.ls.erota.core.json.reset_password;

import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;

/**
 * Класс, куда маппится ответ от сервера
 */

public class ResetPasswordJ extends ContextedJ implements IEpochedJ {
    /**
     * This response carries no timestamp, so its epoch is always null.
     */
    @Override
    public String getEpoch() {
        return null;
    }
}
