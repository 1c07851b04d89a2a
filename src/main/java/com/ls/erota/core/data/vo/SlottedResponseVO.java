package com.ls.erota.core.data.vo;

import android.util.Log;

import com.ls.erota.core.data.vo.my_rota.SlotsVO;
import com.ls.erota.util.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Slots as a list plus a lookup map keyed by slot id.
 */
public class SlottedResponseVO {

    private List<SlotsVO> slots;

    /**
     * Transient, so serialisation skips it and it must be rebuilt through setSlots or
     * restoreReferences.
     */
    private transient Map<String, SlotsVO> slotsMap;


    public List<SlotsVO> getSlots() {
        return slots;
    }

    /**
     * Some deserialising libraries like Gson can initialise fields directly
     * thus skipping the setter method - to fill the slotsMap this setter is (also) overwritten
     */
    public void setSlots(List<SlotsVO> slots) {
        this.slots = slots;
        this.slotsMap = new HashMap<>();
        if (slots != null) {
            // If two slots share an id, the later one wins in the map.
            for (SlotsVO currSlot : this.slots) {
               slotsMap.put(currSlot.getId(), currSlot);
            }
        } else {
            // A null list leaves the map null, so every lookup returns null.
            slotsMap = null;
            L.d("SlottedResponseVO: slots = null");
        }
    }

    /**
     * Returns null for an unknown id or when the map was never built.
     */
    public SlotsVO getSlotsById(String slotId) {
        if (slotsMap != null) {
            return slotsMap.get(slotId);
        } else {
            Log.e("SlottedResponseVO", "SlotsMap is null");
            return null;
        }
    }

    /**
     * Rebuilds the slots map from the current slots list by setting the list again.
     * For more see {@link #setSlots(List slots)}
     */
    public void restoreReferences() {
        // Needed after the list was filled without setSlots or changed in place, as the map only
        // reflects the list as of the last setSlots.
        setSlots(slots);
    }

    public boolean isEmpty() {
        return slots == null || slots.isEmpty();
    }
}
