/*
 * Timed item with a String id that carries two integers, outer and inner, and two optional flags
 * that read back as false when absent.
 */
package com.ls.erota.core.data.vo.home;

import com.ls.erota.core.data.vo.TimedVO;

public class CircleVO extends TimedVO<String> {
    private int outer;
    private int inner;
    /**
     * Boxed so that a missing value stays null, which the getters turn into false.
     */
    private Boolean planned;
    private Boolean canc;

    /**
     * Null-safe read: a null or false flag gives false.
     */
    public boolean getCanc() {
        if (canc != null) {
            return canc;
        } else {
            return false;
        }
    }

    public void setCanc(Boolean canc) {
        this.canc = canc;
    }

    public int getOuter() {
        return outer;
    }

    public void setOuter(int outer) {
        this.outer = outer;
    }

    public int getInner() {
        return inner;
    }

    public void setInner(int inner) {
        this.inner = inner;
    }

    public Boolean getPlanned() {
        if (planned != null) {
            return planned;
        } else {
            return false;
        }
    }

    public void setPlanned(Boolean planned) {
        this.planned = planned;
    }
}
