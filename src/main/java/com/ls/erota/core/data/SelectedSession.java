/*
 * Pairs one session with a checked flag. The flag is false until setChecked is called, and the
 * session is null until it is set.
 */
package com.ls.erota.core.data;

import com.ls.erota.core.data.vo.home.SessionTime;

public class SelectedSession {
    private SessionTime sessionTime;
    private boolean isChecked;

    public SessionTime getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(SessionTime sessionTime) {
        this.sessionTime = sessionTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
