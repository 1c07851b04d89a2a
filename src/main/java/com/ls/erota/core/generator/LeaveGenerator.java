/*
 * Converts a leave response into list rows: each LeaveVO becomes a Leave data model wrapped in a
 * ListItem, in the response's order.
 */
package com.ls.erota.core.generator;

import android.util.Log;

import com.ls.erota.core.data.Leave;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.leave.LeaveResponseVO;
import com.ls.erota.core.data.vo.leave.LeaveVO;

import java.util.ArrayList;
import java.util.List;

public final class LeaveGenerator {
    private static final String TAG = "LeaveGenerator";

    // No need of instantiation
    private LeaveGenerator() {

    }

    /**
     * Generate list of leaves
     *
     * @param leaves LeaveResponseVO
     * @return List<ListViewItem> A list of leaves
     */
    public static List<ListViewItem> generateLeaves(LeaveResponseVO leaves) {
        List<ListViewItem> itemList = new ArrayList<>();

        // A null response, a null leave list or an empty list each give an empty list, never null.
        if (leaves != null) {
            List<LeaveVO> leaveList = leaves.getLeaves();
            if (leaveList != null && !leaveList.isEmpty()) {
                for (LeaveVO leave : leaveList) {
                    Leave l = generateLeave(leave);
                    if (l != null) {
                        itemList.add(new ListItem<>(l));
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * Generate leave data model
     *
     * @param leaveVO LeaveVO
     * @return Leave
     */
    public static Leave generateLeave(LeaveVO leaveVO) {
        // Fields are copied in order and the first failing getter stops the rest; the partly
        // filled Leave is still returned. Example: a null id fails at intValue, leaving id and
        // markers at their defaults while the earlier fields are set.
        Leave leave = new Leave();
        try {
            leave.setFrom(leaveVO.getFrom());
            leave.setStatus(leaveVO.getStatus());
            leave.setType(leaveVO.getType());
            leave.setCombinedLeaveCost(leaveVO.getCombinedLeaveCost());
            leave.setDaySpan(leaveVO.getDaySpan());
            leave.setUnits(leaveVO.getUnits());
            leave.setId(leaveVO.getId().intValue());
            leave.setMarkersList(leaveVO.getMarkers());
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        // Never null, even when every copy fails.
        return leave;
    }
}
