/*
 * Carries a username, password and server through an intent as a Parcelable. writeToParcel writes
 * the three strings in a fixed order, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.ls.erota.ui.activity.settings.verification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The credentials of a sign-in waiting for its verification code, handed to
 * ValidateSignInActivity in the intent.
 */
public class SignInData implements Parcelable {

    private final String username;
    private final String password;
    private final String server;

    public SignInData(String username, String password, String server) {
        this.username = username;
        this.password = password;
        this.server = server;
    }

    /**
     * The reads must follow the order of the writes in writeToParcel; swapping any two would put
     * the values into the wrong fields.
     */
    private SignInData(Parcel in) {
        username = in.readString();
        password = in.readString();
        server = in.readString();
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(server);
    }

    /**
     * Android finds this Creator by the public static field name CREATOR when it rebuilds the
     * object from a Parcel.
     */
    public static final Creator<SignInData> CREATOR = new Creator<SignInData>() {
        @Override
        public SignInData createFromParcel(Parcel in) {
            return new SignInData(in);
        }

        @Override
        public SignInData[] newArray(int size) {
            return new SignInData[size];
        }
    };
}
