/*
 * Common metadata block of rota responses. toMetaVO copies it into a MetaVO, and getTimestamp
 * supplies the value that response classes return as their epoch.
 */
package com.ls.erota.core.json.my_rota;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.json.home.SubheaderJ;

public class MetaJ {
    private String state;
    private String header;
    @SerializedName("reload_actions")
    private Boolean reloadActions;
    @SerializedName("subheader")
    private SubheaderJ subheader;
    private String timestamp;


    public MetaVO toMetaVO() {
        MetaVO vo = new MetaVO();
        vo.setState(state);
        vo.setHeader(header);
        vo.setResponseTimestamp(timestamp);
        // Only values that were sent are applied, so a missing reload_actions or subheader leaves
        // the VO defaults in place.
        if (reloadActions != null) {
            vo.setReloadActions(reloadActions);
        }

        if (subheader != null) {
            vo.setSubheader(subheader.getSubheaderVO());
        }
        return vo;
    }

    public String getTimestamp() {
      return timestamp;
    }
}
