package com.ls.erota.core.data.vo;

import com.ls.erota.core.data.base.AbstractVO;

/**
 * A VO that remembers when it was written, in epoch milliseconds; TimedDAO stores it in the
 * "timestamp" column.
 */
public class TimedVO<T> extends AbstractVO<T> {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
