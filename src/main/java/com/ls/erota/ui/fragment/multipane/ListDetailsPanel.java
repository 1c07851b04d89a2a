package com.ls.erota.ui.fragment.multipane;

/**
 * Details panel that belongs to a list and can report list position changes.
 */
public interface ListDetailsPanel extends DetailsPanel {
	/**
	 * It is used to receive instructions from the details-only part of the UI to select
	 * a specific item in the list.
	 */
	void setOnListPositionChangeCallback(OnListPositionChangeCallback callback);
}
