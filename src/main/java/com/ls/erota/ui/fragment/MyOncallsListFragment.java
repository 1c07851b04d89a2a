/*
 * Week list of the user's on-call entries that reuses all loading, filtering and display logic of
 * MyRotaBaseListFragment and changes only which item list of each response is shown.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;

import com.ls.erota.core.data.vo.my_rota.ItemVO;
import com.ls.erota.core.data.vo.my_rota.MyRotaResponseVO;

import java.util.List;

public class MyOncallsListFragment extends MyRotaBaseListFragment {

    @Override
    public List<ItemVO> getItemList(MyRotaResponseVO myRotaResponse) {
        // Shows the on-call items of each response instead of the rota items the base class shows.
        return myRotaResponse.getMyoncalls();
    }

    public static MyOncallsListFragment newInstance(long fromTimestamp, long currentTimestamp, long toTimestamp) {
        Bundle args = MonthlyPeriodHandler.createBundle(fromTimestamp, currentTimestamp, toTimestamp);
        MyOncallsListFragment fragment = new MyOncallsListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
