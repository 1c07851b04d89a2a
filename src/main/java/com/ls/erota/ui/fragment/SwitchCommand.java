package com.ls.erota.ui.fragment;

/**
 * Command with two operations: switch on and switch off.
 */
interface SwitchCommand {

    void switchOn();

    void switchOff();
}
