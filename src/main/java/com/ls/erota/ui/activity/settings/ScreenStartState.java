/*
 * Start mode of the settings screen, passed as an int extra. getState maps an int back to a mode,
 * and any unknown value, for example 3, falls back to NEW_USER.
 */
package com.ls.erota.ui.activity.settings;

public enum ScreenStartState {
    NEW_USER(1),
    LOGINED_USER(2);

    private final int value;

    ScreenStartState(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ScreenStartState getState(final int value) {
        for (final ScreenStartState screenStartState : ScreenStartState.values()) {
            if (value == screenStartState.getValue()) {
                return screenStartState;
            }
        }
        return NEW_USER;
    }
}
