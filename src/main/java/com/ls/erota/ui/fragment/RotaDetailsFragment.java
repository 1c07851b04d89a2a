/*
 * Details screen for rota slots. newInstance stores the node id in the arguments, and getManager
 * hands back the model's rota manager, cast through a raw type to the slotted-response manager
 * type.
 */
package com.ls.erota.ui.fragment;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.managers.ISlottedManager;

public class RotaDetailsFragment extends SlotsDetailsFragment {
	public static RotaDetailsFragment newInstance(String nodeId){
		RotaDetailsFragment fragment = new RotaDetailsFragment();
		fragment.setArguments(createArgs(nodeId));
		return fragment;
	}

	@Override
	ISlottedManager<SlottedResponseVO> getManager() {
		return (ISlottedManager<SlottedResponseVO>) (ISlottedManager) Model.instance().getRotaManager();
	}
}
