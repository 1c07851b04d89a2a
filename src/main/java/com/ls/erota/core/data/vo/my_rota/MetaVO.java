/*
 * Holds the metadata for a response: a header, a subheader, a state, the rota response id, a
 * reload flag and a response timestamp. It is shared as the meta part of the leave, message and
 * my-rota responses.
 */
package com.ls.erota.core.data.vo.my_rota;

import com.ls.erota.core.data.vo.TimedVO;
import com.ls.erota.core.data.vo.home.SubheaderVO;

public class MetaVO extends TimedVO<String> {

    private String header;
    private SubheaderVO subheader;
    private String state;
    private String rotaResponseId;

    /**
     * A primitive, so it is false until set.
     */
    private boolean reloadActions;

    private String responseTimestamp;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRotaResponseId() {
        return rotaResponseId;
    }

    public void setRotaResponseId(String rotaResponseId) {
        this.rotaResponseId = rotaResponseId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Plain getter for the reload flag, named without the usual is or get prefix.
     */
    public boolean reloadActions() {
        return reloadActions;
    }

    public void setReloadActions(boolean reloadActions) {
        this.reloadActions = reloadActions;
    }

    public String getResponseTimestamp() {
        return responseTimestamp;
    }

    public void setResponseTimestamp(String responseTimestamp) {
        this.responseTimestamp = responseTimestamp;
    }

    public SubheaderVO getSubheader() {
        return subheader;
    }

    public void setSubheader(SubheaderVO subheader) {
        this.subheader = subheader;
    }
}
