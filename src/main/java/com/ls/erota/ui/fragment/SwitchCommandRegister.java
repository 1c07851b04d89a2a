/*
 * Lets SwitchCommand instances be registered and later unregistered.
 */
package com.ls.erota.ui.fragment;

interface SwitchCommandRegister {
    void registerSwitchCommand(SwitchCommand command);

    void unregisterSwitchCommand(SwitchCommand command);
}
