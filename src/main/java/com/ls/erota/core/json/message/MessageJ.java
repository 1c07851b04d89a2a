/*
 * Gson-mapped record of one message from a message-list response. toMessage copies each field one
 * to one into a fresh UserMessage, which MessageResponseJ then numbers and tags with the response
 * id.
 */
package com.ls.erota.core.json.message;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.message.UserMessage;

public class MessageJ {

  private String id;
  private String type;
  /**
   * Boxed, so an absent is_read key stays null and is passed on to the UserMessage as null.
   */
  @SerializedName("is_read")
  private Boolean isRead;
  private String creation;
  @SerializedName("from_id")
  private String fromId;
  private String from;
  private String to;
  private String subject;
  private Boolean urgent;
  private String body;

  public UserMessage toMessage() {
    UserMessage userMessage = new UserMessage();
    userMessage.setId(id);
    userMessage.setType(type);
    userMessage.setIsRead(isRead);
    userMessage.setCreation(creation);
    userMessage.setFromId(fromId);
    userMessage.setFrom(from);
    // toId is declared further down, annotated for the to_id key; where a field is declared makes
    // no difference to Gson or to this copy.
    userMessage.setToId(toId);
    userMessage.setTo(to);
    userMessage.setSubject(subject);
    userMessage.setUrgent(urgent);
    userMessage.setBody(body);
    return userMessage;
  }

  @SerializedName("to_id")
  private String toId;

  @Override
  public String toString() {
    return "MessageJ{" +
        "id='" + id + '\'' +
        ", type='" + type + '\'' +
        ", isRead='" + isRead + '\'' +
        ", creation='" + creation + '\'' +
        ", fromId='" + fromId + '\'' +
        ", from='" + from + '\'' +
        ", to='" + to + '\'' +
        ", subject='" + subject + '\'' +
        ", urgent='" + urgent + '\'' +
        ", body='" + body + '\'' +
        '}';
  }
}
