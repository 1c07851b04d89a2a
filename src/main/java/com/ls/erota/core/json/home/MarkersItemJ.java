/*
 * Maps a marker entry to a MarkersItemVO field for field, with the JSON name becoming the value
 * object's id.
 */
package com.ls.erota.core.json.home;

import com.ls.erota.core.data.vo.home.MarkersItemVO;

public class MarkersItemJ {
    private String name;
    private String text;
    private String image;

    public MarkersItemVO toMarkersItemVO() {
        MarkersItemVO markersItemVO = new MarkersItemVO();
        markersItemVO.setId(name);
        markersItemVO.setText(text);
        markersItemVO.setImage(image);
        return markersItemVO;
    }


}
