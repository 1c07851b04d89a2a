/*
 * Converts a leave-list response into a LeaveResponseVO. Each leave request becomes a LeaveVO and
 * the metadata becomes a MetaVO, all tagged with the caller's response id. The metadata timestamp
 * serves as the epoch.
 */
package com.ls.erota.core.json.leave;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.leave.LeaveResponseVO;
import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.core.json.my_rota.MetaJ;

import java.util.ArrayList;
import java.util.List;

public class LeaveResponseJ extends ContextedJ implements IEpochedJ {
    @SerializedName("leave_requests")
    private List<LeaveJ> leaves;

    private MetaJ metadata;

    /**
     * Both leave_requests and metadata must be present. Leaves get zero-based sort orders in JSON
     * order, so the second gets 1.
     */
    public LeaveResponseVO toLeaveVO(String id) {
        LeaveResponseVO leaveResponseVO = new LeaveResponseVO();
        List<LeaveVO> items = new ArrayList<>();
        int order = 0;
        for (LeaveJ leaveJ : leaves) {
            LeaveVO vo = leaveJ.toLeave();
            vo.setLeaveResponseId(id);
            vo.setSortOrder(order);
            items.add(vo);
            order++;
        }
        MetaVO metaVO = metadata.toMetaVO();
        // The meta record is linked to this response through its rota response id.
        metaVO.setRotaResponseId(id);

        leaveResponseVO.setLeaves(items);
        leaveResponseVO.setMeta(metaVO);

        return leaveResponseVO;
    }
    /**
     * Returns null without metadata, unlike toLeaveVO, which requires it.
     */
    @Override
    public String getEpoch() {
        if (metadata != null) {
            return metadata.getTimestamp();
        } else {
            return null;
        }
    }
}
