/*
 * Fetches into a RecipientsJ the recipients available to one sender, whose id is part of the path.
 * setParams must be called before the path is built. The only query value is the inherited "since"
 * epoch.
 */
package com.ls.erota.core.requests;

import android.os.Bundle;

import com.ls.erota.core.json.message.RecipientsJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Request for loading of recipients, to whom user can send messages as a particular sender
 */
public class RecipientsRequest extends TimmedRotaRequest {

    private String senderId;


    public RecipientsRequest(DrupalClient requestsClient, String key) {
        super(requestsClient, new RecipientsJ(), key);
    }


    @Override
    protected String getPath() {
        // If setParams was not called, or the bundle lacked the key, senderId is null and string
        // concatenation puts "null" in the path.
        return "/message/recipients/" + senderId;
    }

    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
        return null;
    }


    public void setParams(Bundle b) {
        // Reads the "senderId" string from the bundle; b itself must not be null.
        senderId = b.getString("senderId");
    }
}
//----------------------------------------------------------------------------------------------------------------------
