package com.ls.erota.ui.fragment.multipane;

/**
 * Multi-pane container that identifies its detail panel by a unique tag.
 */
public interface MultiPane {
	/**
	 * @return unique tag of the detail panel
	 */
	String getMainUid();
}
