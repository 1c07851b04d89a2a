/*
 * One entry of the slots array; toSlots copies every field into a SlotsVO, with the node key
 * becoming its id.
 */
package com.ls.erota.core.json.my_rota;

import com.ls.erota.core.data.vo.my_rota.SlotsVO;

import java.util.List;

public class SlotJ {
  private String date;
  private String line1;
  private String line2;
  private String line3;
  /**
   * The snake-case name matches the circle_text key under Gson's default naming, as no
   * SerializedName is given.
   */
  private String circle_text;
  private String circle;
  private String node;

  /**
   * actions and people are kept as parsed JSON objects and handed to the VO as they are.
   */
  private ConcreteActionJ actions;
  private List<String> details;
  private List<SlotsPeopleJ> people;
  private List<String> markers;
  private String notes;
  private Boolean cancelled;

  public SlotsVO toSlots() {
    SlotsVO slotsVO = new SlotsVO();

    slotsVO.setCircle(circle);
    slotsVO.setDate(date);
    slotsVO.setDetails(details);
    slotsVO.setLine1(line1);
    slotsVO.setMarkers(markers);
    slotsVO.setNotes(notes);
    slotsVO.setPeople(people);
    slotsVO.setLine3(line3);
    slotsVO.setLine2(line2);
    slotsVO.setCircleText(circle_text);
    slotsVO.setCancelled(cancelled);
    slotsVO.setId(node);
    slotsVO.setActions(actions);
    return slotsVO;
  }
}
