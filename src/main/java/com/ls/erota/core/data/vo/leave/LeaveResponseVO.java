/*
 * Holds a list of leave records and its MetaVO, plus a map from id to record that is kept in step
 * with the list. setLeaves sorts the given list and rebuilds the map, which getLeaveById then
 * reads.
 */
package com.ls.erota.core.data.vo.leave;

import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.util.L;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveResponseVO {

    private List<LeaveVO> leaves;

    private Map<Integer,LeaveVO> leavesMap;

    private MetaVO meta;

    public LeaveResponseVO() {
    }

    public List<LeaveVO> getLeaves() {
        return leaves;
    }

    public void setLeaves(List<LeaveVO> leaves) {
        this.leaves = leaves;
        leavesMap = new HashMap<>();
        if(this.leaves!=null) {
            // Sorts the caller's own list in place, in ascending sortOrder per LeaveVO.compareTo,
            // so getLeaves returns that same list, reordered.
            Collections.sort(this.leaves);
            for (LeaveVO leave : this.leaves){
                // If two records share an id, the map keeps the later one.
                leavesMap.put(leave.getId(),leave);
            }
        }else {
            // A null list leaves the map null, so getLeaveById then returns null for every id.
            leavesMap = null;
            L.e("LeaveMap is null");
        }
    }

    public MetaVO getMeta() {
        return meta;
    }

    public void setMeta(MetaVO meta) {
        this.meta = meta;
    }

    public LeaveVO getLeaveById(Integer id) {
        if(leavesMap!=null) return leavesMap.get(id);
        L.e("leavesMap is null");
        return null;
    }

    public boolean isEmpty(){
        // Empty only with no leaves (null or an empty list) and no meta; an empty list with a meta
        // set is not empty.
        if(leaves!=null && !leaves.isEmpty()) return false;
        return meta ==null;
    }
}
