/*
 * Groups the optional parts of an action form under one title: a text input, a select and a
 * button.
 */
package com.ls.erota.core.json.actions;

import com.google.gson.annotations.SerializedName;

public class ModuleJ
{
    private String title;

    /**
     * The JSON key is "textinput", so Gson maps it to a field with a different name.
     */
    @SerializedName("textinput")
    private TextInputJ mTextInput;

    private SelectJ select;

    private ButtonJ button;

    public String getTitle()
    {
        return title;
    }

    public TextInputJ getTextInput()
    {
        return mTextInput;
    }

    public SelectJ getSelect()
    {
        return select;
    }

    public ButtonJ getButton()
    {
        return button;
    }
}
