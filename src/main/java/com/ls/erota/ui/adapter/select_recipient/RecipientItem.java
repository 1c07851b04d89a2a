package com.ls.erota.ui.adapter.select_recipient;

/**
 * A row of the recipient list: a category header, or a person with the id a message is sent to.
 */
public class RecipientItem {

  private final String id;
  private final String title;
  private final RecipientItemType recipientItemType;

  /**
   * A header row; its id is null.
   */
  public RecipientItem(String title) {
    this.id = null;
    this.title = title;
    this.recipientItemType = RecipientItemType.HEADER;
  }

  /**
   * A person row.
   */
  public RecipientItem(String id, String title) {
    this.id = id;
    this.title = title;
    this.recipientItemType = RecipientItemType.PERSON;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public RecipientItemType getRecipientItemType() {
    return recipientItemType;
  }
}
