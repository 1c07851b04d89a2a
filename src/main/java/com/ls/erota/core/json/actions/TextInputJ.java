/*
 * Describes a text input: its label, its placeholder and whether it is required.
 */
package com.ls.erota.core.json.actions;

public class TextInputJ {

    private String label;

    private String placeholder;
    private Boolean required;

    public String getLabel() {
        return label;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * A null required flag is treated as false.
     */
    public boolean isRequired()
    {
        return required == null ? false : required;
    }
}
