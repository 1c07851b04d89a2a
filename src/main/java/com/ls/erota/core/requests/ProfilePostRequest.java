/*
 * Posts the user's profile fields to "/profile". Callers add values through addProperty or
 * setBooleanProperty, which map each enum constant to its server field name in one map, and that
 * map becomes the POST body. The reply is parsed into a ProfileResponseJ, and the base class still
 * adds "since" to the query.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.profile.ProfileResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Request for setting particular user's properties
 */
public class ProfilePostRequest extends TimmedRotaRequest {


    public ProfilePostRequest(DrupalClient requestsClient, String key) {
        super(requestsClient, new ProfileResponseJ(), key);
    }

    // members
    private final Map<String, String> properties = new HashMap<>();

    // public methods
    public void addProperty(Property property, String value) {

        // Adding the same property twice keeps only the last value, because it uses the same map
        // key.
        switch (property) {
            case email:
                properties.put("email", value);
                break;
            case mobileNuber:
                properties.put("mobile_number", value);
                break;
            case urgentMessageType:
                properties.put("urgent_message_type", value);
                break;
            case normalMessageType:
                properties.put("normal_message_type", value);
                break;
            case shareMobile:
                properties.put("share_mobile", value);
                break;
            // A constant with no case here adds nothing to the body.
            default:
                break;
        }
    }

    public void setBooleanProperty(Property property, Boolean value){
        // Boolean.toString sends "true" or "false"; a null value throws NullPointerException
        // before anything is added.
        addProperty(property, value.toString());
    }


    @Override
    protected Map<String, String> getItemRequestPostParameters() {
        // The field map itself is returned, so properties added after this call still reach it.
        return properties;
    }

    // overridden
    @Override
    protected String getPath() {
        return "/profile";
    }

    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
        return null;
    }


    /**
     * Each constant here is turned into a server key only through the switch in addProperty.
     */
    public enum Property {
        email,
        mobileNuber,
        urgentMessageType,
        normalMessageType,
        shareMobile
    }

}
//----------------------------------------------------------------------------------------------------------------------
