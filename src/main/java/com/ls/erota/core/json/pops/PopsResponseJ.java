/*
 * Holds a pops response whose payload sits under one nested object. Each getter reads one field of
 * that object and returns null when the object is absent, so callers get null rather than an
 * exception.
 */
package com.ls.erota.core.json.pops;

import com.ls.erota.core.data.vo.pops.PopMessageVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;

import java.util.List;

public class PopsResponseJ extends ContextedJ implements IEpochedJ {

    /**
     * Nested payload, filled from keys such as pop_delay and popups. It stays null when the
     * response has no such object, which is why each getter checks it first.
     */
    private Data pops;

    @Override
    public String getEpoch() {
        return (pops != null) ? pops.timestamp : null;
    }

    public List<PopMessageVO> getMessages() {
        return (pops != null) ? pops.popups : null;
    }

    public Long getPopDelaySeconds() {
        return (pops != null) ? pops.pop_delay : null;
    }

    public Long getPopSeenExpirySeconds() {
        return (pops != null) ? pops.pop_seen_expiry : null;
    }

    @SuppressWarnings({"unused", "MismatchedQueryAndUpdateOfCollection"})
    private class Data {
        public String timestamp;
        public Long pop_delay;
        public Long pop_seen_expiry;
        public List<PopMessageVO> popups;
    }


}
