/*
 * Posts to "messages/read" to mark messages as read, either all messages before a timestamp or a
 * given list of message UIDs. Each constructor fills exactly one of the two fields and rejects
 * empty input, and the POST body is built from whichever field is set. The reply is parsed into an
 * ErrorResponse.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.requestlib.drupal.AbstractDrupalEntityContainer;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Represents message reading request, which will mark particular messages as read on the server
 */
public class ReadMessageRequest extends AbstractDrupalEntityContainer<ErrorResponse>{


    /**
     * Exactly one of these two fields is non-null, depending on the constructor used; the list is
     * kept as passed, not copied.
     */
    private String mBefore;
    private List<String> mMessageUIDs;

    // constructor
    public ReadMessageRequest(DrupalClient requestsClient, List<String> messages) {

        super(requestsClient, new ErrorResponse());

        if (messages == null || messages.isEmpty()) {
            throw new IllegalArgumentException("Message UIDs can't be empty");
        }
        mMessageUIDs = messages;
    }

    // constructor
    public ReadMessageRequest(DrupalClient requestsClient, String timestamp) {

        super(requestsClient, new ErrorResponse());

        if (timestamp == null) {
            throw new IllegalArgumentException("You have to define timestamp");
        }
        mBefore = timestamp;
    }


    // overridden
    @Override
    protected Map<String, String> getItemRequestPostParameters() {

        Map<String, String> map = new HashMap<>();


        // The timestamp form takes precedence, and the body is then just "before".
        if (mBefore != null){
            map.put("before", mBefore);
            return map;
        }

        int count = 0;
        for (String messageUID : mMessageUIDs) {

            // Keys are numbered from 0 in list order, so ["a", "b"] becomes messages-0=a and
            // messages-1=b.
            map.put("messages-" + count, messageUID);
            ++count;
        }
        return map;
    }

    @Override
    protected Map<String, String> getItemRequestGetParameters(BaseRequest.RequestMethod method) {
        return null;
    }

    @Override
    protected String getPath() {
        return "messages/read";
    }
}
//----------------------------------------------------------------------------------------------------------------------
