/*
 * Contract for a details pane that accepts a new arguments bundle.
 */
package com.ls.erota.ui.fragment.multipane;

import android.os.Bundle;

public interface DetailsPanel {
	void onNewArgs(Bundle args);
}
