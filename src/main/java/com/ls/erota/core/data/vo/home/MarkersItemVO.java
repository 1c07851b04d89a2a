package com.ls.erota.core.data.vo.home;

import com.ls.erota.core.data.vo.TimedVO;

/**
 * A marker from home. The id is the marker name that rota items refer to; image is the picture
 * shown for it.
 */
public class MarkersItemVO extends TimedVO<String> {

    private String text;
    private String image;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
