/*
 * Maps one circle entry to a CircleVO, using name as the id and converting the outer and inner
 * colour strings to ARGB ints.
 */
package com.ls.erota.core.json.home;

import android.graphics.Color;

import com.ls.erota.core.data.vo.home.CircleVO;

public class CircleJ {

    private Boolean canc;
    private String name;
    private String outer;
    private String inner;
    private Boolean planned;

    public CircleVO toCircleVO() {
        CircleVO circleVO = new CircleVO();
        circleVO.setCanc(canc);
        circleVO.setId(name);
        circleVO.setOuter(parseColor(outer));
        circleVO.setInner(parseColor(inner));
        circleVO.setPlanned(planned);
        return circleVO;
    }

    /**
     * Any string Color.parseColor rejects gives 0 (transparent black) instead of an exception,
     * while "#FF0000" gives 0xFFFF0000.
     */
    public static int parseColor(String color) {
        int parsed = 0;

        try {
            parsed = Color.parseColor(color);
        } catch (Exception e) {
            // nop
        }


        return parsed;
    }
}
