/*
 * String keys for the option menu entries, held in a class with a private constructor so that it
 * only serves as a namespace.
 */
package com.ls.erota.ui.fragment.dialog;

public class OptionMenuConstants {

  private OptionMenuConstants() {
  }

  public static final String MYPROFILE = "profile.myprofile";
  public static final String HELP = "help";
  public static final String SEND_MESSAGE = "messages.send";
  public static final String BOOK_LEAVE = "leave.book";
  public static final String SUMMARY = "summary";
  public static final String ABOUT = "about";
  public static final String CONTACT = "contact";
  public static final String SETTINGS = "settings";
}
