/*
 * Timed value that adds an epoch string to what TimedVO keeps; toString lists the epoch and the
 * timestamp, then appends TimedVO's own text.
 */
package com.ls.erota.core.data.vo;

public class URLTimestampVO extends TimedVO<String> {

    private String epoch;

    /**
     * @return the epoch
     */
    public String getEpoch() {
        return epoch;
    }

    /**
     * @param epoch the epoch to set
     */
    public void setEpoch(String epoch) {
        this.epoch = epoch;
    }

    @Override
    public void setTimestamp(long serverTimestamp) {
        // Passes the value to TimedVO unchanged.
        super.setTimestamp(serverTimestamp);
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return "URLTimestampVO{" + "epoch='" + epoch + "'tomestamp='" + getTimestamp() + "'} " + super.toString();
    }

}
