/*
 * Posts a message to "message/send" with sender, recipient, subject and body as POST fields, and
 * parses the reply into an ErrorResponse. Values are set either directly through the setters or
 * gathered in the nested Builder, whose build method creates the request and copies its four
 * values across. Nothing here checks that the fields are set before sending.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.requestlib.drupal.AbstractDrupalEntityContainer;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * this class represents a request to send message to other users
 */
public class SendMessageRequest extends AbstractDrupalEntityContainer<ErrorResponse> {

    /**
     * Each field becomes one POST value under the key named in getItemRequestPostParameters; all
     * four start as null.
     */
    private String mSender;
    private String mRecipient;
    private String mSubject;
    private String mBody;




    //**********************************************************************************************************************************************************************
    // CONSTRUCTOR
    //**********************************************************************************************************************************************************************

    public SendMessageRequest(DrupalClient requestsClient) {
        super(requestsClient, new ErrorResponse());
    }

    //---- protected methods -------------------------------------------------------------------------------------------------

    @Override
    protected Map<String, String> getItemRequestPostParameters() {
        // A new map is built on each call, and unset fields go in as null values, which HashMap
        // accepts.
        Map<String, String> params = new HashMap<>();
        params.put("sender", mSender);
        params.put("recipient", mRecipient);
        params.put("subject", mSubject);
        params.put("body", mBody);
        return params;
    }

    @Override
    protected Map<String, String> getItemRequestGetParameters(BaseRequest.RequestMethod method) {
        // Null means this request sends no query values.
        return null;
    }

    @Override
    protected String getPath() {
        return "message/send";
    }


    //**********************************************************************************************************************************************************************
    // ACCESSORS
    //**********************************************************************************************************************************************************************

    public void setSender(String mSender) {
        this.mSender = mSender;
    }

    /**
     * Takes the recipient's UID, which is sent as the "recipient" POST value.
     */
    public void setRecipient(String recipientUID) {
        this.mRecipient = recipientUID;
    }

    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    //**********************************************************************************************************************************************************************
    // BUILDER CLASS
    //**********************************************************************************************************************************************************************

    public static class Builder {
        /**
         * Holds values independently of any request, so one builder can build several requests
         * with the same content.
         */
        private String mSender;
        private String mRecipient;
        private String mSubject;
        private String mBody;


        public Builder setSender(String senderID) {
            this.mSender = senderID;
            return this;
        }

        public Builder setRecipient(String recipientID) {
            this.mRecipient = recipientID;
            return this;
        }

        public Builder setSubject(String subject) {
            this.mSubject = subject;
            return this;
        }

        public Builder setBody(String body) {
            this.mBody = body;
            return this;
        }

        /**
         * The client is passed here rather than to the builder, so the same values can be sent
         * through different clients.
         */
        public SendMessageRequest build(DrupalClient requestsClient) {

            // base request
            SendMessageRequest request = new SendMessageRequest(requestsClient);

            // set elements
            request.setSender(mSender);
            request.setRecipient(mRecipient);
            request.setSubject(mSubject);
            request.setBody(mBody);

            return request;
        }
    }
}
//----------------------------------------------------------------------------------------------------------------------
