/*
 * Describes an action button: its label, the message to show on success and its parameter action.
 */
package com.ls.erota.core.json.actions;

import com.google.gson.annotations.SerializedName;

public class ButtonJ
{
    private String label;

    /**
     * Gson fills this field from the snake_case key "success_message".
     */
    @SerializedName("success_message")
    private String successMessage;

    /**
     * Gson fills this field from the key "param_action".
     */
    @SerializedName("param_action")
    private String paramAction;

    public String getLabel()
    {
        return label;
    }

    public String getSuccessMessage()
    {
        return successMessage;
    }

    public String getParamAction()
    {
        return paramAction;
    }
}
