/*
 * Mutable holder for one marker read from JSON: its marker_key identifier and its display text,
 * with getters and setters.
 */
package com.ls.erota.core.json.my_rota;

import com.google.gson.annotations.SerializedName;

public class MarkerJ {
  @SerializedName("marker_key")
  private String markerKey;
  private String text;

  public String getMarkerKey() {
    return markerKey;
  }

  public void setMarkerKey(String markerKey) {
    this.markerKey = markerKey;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
