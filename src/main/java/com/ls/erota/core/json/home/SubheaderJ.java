/*
 * Maps the subheader's left and right labels, whose fields match the snake_case JSON keys
 * directly, to a SubheaderVO.
 */
package com.ls.erota.core.json.home;

import com.ls.erota.core.data.vo.home.SubheaderVO;

public class SubheaderJ {

    private String label_left;
    private String label_right;

    public SubheaderVO getSubheaderVO() {
        SubheaderVO subheaderVO = new SubheaderVO();
        subheaderVO.setLabelLeft(label_left);
        subheaderVO.setLabelRight(label_right);
        return subheaderVO;
    }
}
