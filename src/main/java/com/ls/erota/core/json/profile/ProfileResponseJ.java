/*
 * Profile response that exposes the profile payload directly. Its epoch is the metadata block's
 * timestamp, or null when there is no metadata.
 */
package com.ls.erota.core.json.profile;

import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.core.json.home.MetadataJ;

/**
 * Класс, куда маппится ответ от сервера
 */

public class ProfileResponseJ extends ContextedJ implements IEpochedJ {
    // Свойства
    private ProfileVO profile;

    private MetadataJ metadata;

    public ProfileVO getProfile() {
        return profile;
    }

    @Override
    public String getEpoch() {
        return (metadata != null) ? metadata.getTimestamp() : null;
    }
}
