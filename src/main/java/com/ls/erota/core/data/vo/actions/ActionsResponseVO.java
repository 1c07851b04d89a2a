/*
 * Holds a list of actions and a metadata object on top of the slotted response base. It offers a
 * lookup of one action by id and an emptiness check that also asks the base class.
 */
package com.ls.erota.core.data.vo.actions;

import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.json.actions.ActionJ;

import java.util.List;

public class ActionsResponseVO extends SlottedResponseVO {

    private List<ActionJ> actions;
    private MetaVO metadata;

    public List<ActionJ> getActions() {
        return actions;
    }

    /**
     * Scans the list in order and returns the first action whose id equals the argument. It
     * returns null when the list is unset or nothing matches.
     */
    public ActionJ getAction(String id) {
        if (actions == null) { return null; }
        for (ActionJ actionJ : actions) {
            if(actionJ.getId().equals(id)) {
                return actionJ;
            }
        }
        return null;
    }

    public void setActions(List<ActionJ> actions) {
        this.actions = actions;
    }

    public MetaVO getMetadata() {
        return metadata;
    }

    public void setMetadata(MetaVO metadata) {
        this.metadata = metadata;
    }

    /**
     * Reports empty only when the action list is null or empty, the base reports empty, and
     * metadata is null.
     */
    public boolean isEmpty() {
        if (actions != null && !actions.isEmpty()) { return false; }
        if(!super.isEmpty()) { return false; }
        return metadata == null;
    }
}
