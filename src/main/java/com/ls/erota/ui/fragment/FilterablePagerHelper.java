/*
 * Registers pager pages by the interfaces they implement. Callable pages go into a caller-owned
 * map keyed by page index, and SwitchCommandRegister pages get a SwitchCommand attached or
 * detached. Objects of neither type are ignored.
 */
package com.ls.erota.ui.fragment;

import java.util.Map;

class FilterablePagerHelper {

  void addCallable(Map<Integer, Callable> pagerPageMap, Object instance, int index) {
    if (instance instanceof Callable) {
      pagerPageMap.put(index, (Callable) instance);
    }
  }

  void removeCallable(Map<Integer, Callable> pagerPageMap, Object instance, int index) {
    if (instance instanceof Callable) {
      // The entry is removed by index alone; the instance is only type-checked, not compared with
      // the stored one.
      pagerPageMap.remove(Integer.valueOf(index));
    }
  }

  void addSwitchCommand(Object instance, SwitchCommand switchCommand) {
    if (instance instanceof SwitchCommandRegister) {
      ((SwitchCommandRegister) instance).registerSwitchCommand(switchCommand);
    }
  }

  void removeSwitchCommand(Object instance, SwitchCommand switchCommand) {
    if (instance instanceof SwitchCommandRegister) {
      ((SwitchCommandRegister) instance).unregisterSwitchCommand(switchCommand);
    }
  }
}
