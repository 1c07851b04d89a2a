/*
 * Holds a response's metadata and action list. getEpoch reads the timestamp from the metadata.
 * toActionsResponseVO copies both into a value object and tags the metadata with the given rota
 * response id.
 */
package com.ls.erota.core.json.actions;

import com.ls.erota.core.data.vo.actions.ActionsResponseVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.core.json.my_rota.MetaJ;

import java.util.List;

public class ActionsResponseJ extends ContextedJ implements IEpochedJ
{
    private MetaJ metadata;

    private List<ActionJ> actions;

    public MetaJ getMetadata()
    {
        return metadata;
    }

    public List<ActionJ> getActions()
    {
        return actions;
    }

    @Override
    public String getEpoch()
    {
        // A missing metadata object yields a null epoch rather than an exception.
        return metadata != null ? metadata.getTimestamp() : null;
    }


    /**
     * Requires metadata to be non-null. The actions list is handed over as the same reference, not
     * copied.
     */
    public ActionsResponseVO toActionsResponseVO(String rotaResponseId)
    {
        ActionsResponseVO actionsResponse = new ActionsResponseVO();
        MetaVO meta = metadata.toMetaVO();
        meta.setRotaResponseId(rotaResponseId);
        actionsResponse.setMetadata(meta);
        actionsResponse.setActions(actions);
        return actionsResponse;
    }

}
