/*
 * Adds the unread_messages count to the shared MetaJ fields; a missing key leaves the int at 0,
 * and toMessagesMeta copies only that count.
 */
package com.ls.erota.core.json.message;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.message.MessagesMetaVO;
import com.ls.erota.core.json.my_rota.MetaJ;

public class MessageMetaJ extends MetaJ {

  @SerializedName("unread_messages")
  private int unreadMessagesCount;

  public MessagesMetaVO toMessagesMeta() {
    MessagesMetaVO vo = new MessagesMetaVO();
    vo.setUnreadMessagesCount(unreadMessagesCount);
    return vo;
  }
}
