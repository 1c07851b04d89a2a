/*
 * Maps one next-action entry, an id with its display text, to a NextActionVO.
 */
package com.ls.erota.core.json.leave;

import com.ls.erota.core.data.vo.leave.NextActionVO;

public class NextActionJ {
    private String id;
    private String display;

    public NextActionVO toNextActionVO() {

        NextActionVO vo = new NextActionVO();
        vo.setDisplay(display);
        vo.setId(id);
        return vo;
    }
}
