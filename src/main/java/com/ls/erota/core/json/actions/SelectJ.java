/*
 * Describes a select control: its label, its options and whether a choice is required.
 */
package com.ls.erota.core.json.actions;

import java.io.Serializable;
import java.util.List;

public class SelectJ
{
    /**
     * Serializable so each id/label option can be passed where Java serialization is needed.
     */
    public static class SelectOption implements Serializable
    {
        private String id;
        private String label;

        public String getId()
        {
            return id;
        }

        public String getLabel()
        {
            return label;
        }
    }

    private String label;

    private List<SelectOption> options;
    private Boolean required;

    public String getLabel()
    {
        return label;
    }

    public List<SelectOption> getOptions()
    {
        return options;
    }

    /**
     * A missing "required" value is read as not required.
     */
    public boolean isRequired()
    {
        return required == null ? false : required;
    }
}
