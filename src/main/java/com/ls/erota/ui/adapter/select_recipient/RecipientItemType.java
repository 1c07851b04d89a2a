package com.ls.erota.ui.adapter.select_recipient;

/**
 * This enum holds the list item types for the recipient list
 */
public enum RecipientItemType {
  /**
   * Any type other than HEADER is drawn as a person row.
   */
  HEADER,
  PERSON;
}
