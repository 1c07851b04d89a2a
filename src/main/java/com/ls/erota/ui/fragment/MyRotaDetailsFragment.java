/*
 * Detail view for a single rota entry: SlotsDetailsFragment supplies all display logic, and this
 * class only gives it the user's rota manager as the source of slots.
 */
package com.ls.erota.ui.fragment;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.managers.ISlottedManager;

public class MyRotaDetailsFragment extends SlotsDetailsFragment {

    public static MyRotaDetailsFragment newInstance(String objectId) {
        MyRotaDetailsFragment fragment = new MyRotaDetailsFragment();
        fragment.setArguments(createArgs(objectId));
        return fragment;
    }

    @Override
    ISlottedManager<SlottedResponseVO> getManager() {
        // The cast through the raw interface type lets the rota manager be returned as an
        // ISlottedManager of SlottedResponseVO; it is unchecked, so the element type is not
        // verified at run time.
        return (ISlottedManager<SlottedResponseVO>) (ISlottedManager) Model.instance().getMyRotaManager();
    }
}
