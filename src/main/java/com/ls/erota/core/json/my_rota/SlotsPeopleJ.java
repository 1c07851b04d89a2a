package com.ls.erota.core.json.my_rota;

import com.google.gson.annotations.SerializedName;

/**
 * A person on a slot. The phone number may be missing or empty.
 */
public class SlotsPeopleJ {
  private String name;
  @SerializedName("phone_number")
  private String phoneNumber;

  public String getName() {
    return name;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }
}
