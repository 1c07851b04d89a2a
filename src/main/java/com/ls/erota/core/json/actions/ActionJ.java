/*
 * Holds an action's id and its modules object.
 */
package com.ls.erota.core.json.actions;

public class ActionJ
{
    private String id;

    private ModuleJ modules;

    public String getId()
    {
        return id;
    }

    public ModuleJ getModules()
    {
        return modules;
    }
}
