/*
 * Pairs a date, held as a long, with a session within that day. The constructor needs both, and
 * the setters can replace either one later.
 */
package com.ls.erota.core.data;

import com.ls.erota.core.data.vo.home.SessionTime;

public class LeaveTime {
    private long date;
    private SessionTime sessionTime;

    public LeaveTime(long date, SessionTime sessionTime) {
        this.date = date;
        this.sessionTime = sessionTime;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public SessionTime getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(SessionTime sessionTime) {
        this.sessionTime = sessionTime;
    }
}
