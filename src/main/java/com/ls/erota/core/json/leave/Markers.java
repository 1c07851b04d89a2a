package com.ls.erota.core.json.leave;

/**
 * A coloured code shown on a leave request. color is hex digits without the leading '#'.
 */
public class Markers {

    private String code;
    private String color;
    private String description;

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }
}
