/*
 * Shows summary rows in a list with a footer and pull-to-refresh. Once the view exists, a listener
 * is registered and a first pull is started with the spinner on. The listener either toasts the
 * error or stores the rows and hands them to the adapter, and in both cases stops the spinner.
 * Swiping pulls again with the flag set to true, and onDestroyView removes the listener.
 */
package com.ls.erota.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.summary.SummaryVO;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.SummaryManager;
import com.ls.erota.ui.adapter.SummaryAdapter;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.ToastManager;

import java.util.List;

public class SummaryFragment extends BaseFragment implements MenuItemProvider {

    private SummaryManager summaryManager;
    /**
     * The application context, used for the adapter and the inflater, so neither holds on to the
     * activity.
     */
    private final Context context = ERotaApp.getContext().getApplicationContext();

    private SummaryAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private AbstractBaseManager.OnDataFetchCompleteListener<SummaryVO> listener;
    /**
     * Rows from the last successful fetch. It stays null until one arrives.
     */
    private List<List<String>> summary = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        summaryManager = Model.instance().getSummaryManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout_summary);

        // Swiping pulls with true, while the first load in initData pulls with false.
        refreshLayout.setOnRefreshListener(() -> summaryManager.pullData(true));
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.pull_to_refresh_color, R.color.mid_gray,
                R.color.pull_to_refresh_color, R.color.mid_gray);

        ListView list = view.findViewById(R.id.summary_list);
        adapter = new SummaryAdapter(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer has no parent at inflation because addFooterView attaches it to the list.
        View footerView = inflater.inflate(R.layout.fragment_summary_footer_viewr, null, false);
        list.addFooterView(footerView);
        list.setAdapter(adapter);
    }

    private void initData() {
        // getActivity is checked because a result can arrive after the fragment is detached. An
        // empty error string shows no toast and still leaves the list unchanged. Both outcomes
        // stop the spinner.
        listener = (result, error, id) -> {
            if (error != null) {
                if (getActivity() != null && !TextUtils.isEmpty(error)) {
                    ToastManager.message(getActivity(), error);
                }
            } else {
                NetworkUtils.onRefreshContentToast(getActivity());
                summary = result.getSummaryData();
                updateViewState();
            }
            refreshLayout.setRefreshing(false);
        };
        summaryManager.addDataFetchCompleteListener(listener);
        summaryManager.pullData(false);
        // The spinner is switched on by hand for the first load, since that pull does not come
        // from a swipe.
        refreshLayout.setRefreshing(true);
    }


    private void updateViewState() {
        adapter.setData(summary);
    }


    @Override
    public String getItemId() {
        return ERotaApp.getContext().getString(R.string.summary);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener created in initData; it lives as long as the view it was added with.
        summaryManager.removeDataFetchCompleteListener(listener);
        super.onDestroyView();
    }

}
