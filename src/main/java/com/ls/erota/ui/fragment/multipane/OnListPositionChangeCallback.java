package com.ls.erota.ui.fragment.multipane;

/**
 * Is used to receive instructions from the details-only part of the UI to
 * select a specific item in the list.
 */
public interface OnListPositionChangeCallback {
	/**
	 * Method is called when detail panel receive actions that changes it's position
	 * @param id the id of the item
	 */
	void onChange(int id);

}
