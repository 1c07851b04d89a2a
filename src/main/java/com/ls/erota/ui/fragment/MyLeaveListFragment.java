/*
 * Lists the user's leave entries fetched through the leaves manager and opens the
 * details-with-summary screen for a tapped entry. A listener registered with the view receives
 * each fetch result, keeps the last non-null response, and rebuilds the list items in a background
 * task before updating the adapter, the empty view and the subheader. Fetches start on every start
 * and on pull-to-refresh. getDetailsFragment checks the response kept by the listener before
 * opening details.
 */
package com.ls.erota.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.ls.erota.R;
import com.ls.erota.core.Constants;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.Leave;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.core.data.vo.leave.LeaveResponseVO;
import com.ls.erota.core.generator.LeaveGenerator;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.LeavesManager;
import com.ls.erota.ui.adapter.LeaveListAdapter;
import com.ls.erota.ui.fragment.details.DetailsFragmentData;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.view.SubheaderView;
import com.ls.erota.util.L;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.TitleUtils;

import java.util.List;

public class MyLeaveListFragment extends ListFragment implements MenuItemProvider {

    private LeavesManager leavesManager;
    /**
     * Last non-null response; getDetailsFragment looks entries up in it, so it must be set before
     * a row can open details.
     */
    private LeaveResponseVO leaveResponse;
    private AbstractBaseManager.OnDataFetchCompleteListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        leavesManager = Model.instance().getLeavesManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null response is neither stored nor applied. The list therefore keeps its previous
        // items, and the response they open, after a failed fetch.
        listener = (AbstractBaseManager.OnDataFetchCompleteListener<LeaveResponseVO>) (response, errorMessage, requestKey) -> {
            // On error the empty view and a toast appear only while attached; the response is
            // still handed on below.
            if (errorMessage != null) {
                if (getActivity() != null) {
                    setEmptyViewShowToastAndStopRefreshing(view, errorMessage);
                }
                L.e("errorMessage: " + errorMessage);
            } else {
                NetworkUtils.onRefreshContentToast(getActivity());
            }
            if (response != null) {
                this.leaveResponse = response;
            }
            applyUpdate(response);
        };
        leavesManager.addDataFetchCompleteListener(listener);
    }

    private void applyUpdate(final LeaveResponseVO leave) {
        // Returning here leaves the refresh indicator as it was, because no task runs.
        if (leave == null ) return;
        new AsyncTask<Void, Void, List<ListViewItem>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setRefreshing(true, getActivity());
            }

            @Override
            protected List<ListViewItem> doInBackground(Void... params) {
                return LeaveGenerator.generateLeaves(leave);
            }

            @Override
            protected void onPostExecute(List<ListViewItem> leaves) {
                super.onPostExecute(leaves);
                View view = getView();
                if (view != null) {
                    setRefreshing(false, getActivity());
                    getAdapter().changeData(leaves);
                    // The empty view is set after the adapter has the new items.
                    setEmptyView(view);

                    SubheaderView subheaderView = getView().findViewById(R.id.subheaderView);
                    // The divider is hidden whether or not a subheader is shown.
                    subheaderView.setDividerVisible(false);
                    if (leave != null && leave.getMeta() != null && leave.getMeta().getSubheader() != null) {
                        SubheaderVO subheaderVO = leave.getMeta().getSubheader();
                        subheaderView.setVisibility(View.VISIBLE);
                        subheaderView.setLeftLabel(subheaderVO.getLabelLeft());
                        subheaderView.setRightLabel(subheaderVO.getLabelRight());
                    } else
                        subheaderView.setVisibility(View.GONE);
                }
            }

        }.execute();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The indicator goes on first, then data is pulled with false; pull-to-refresh pulls with
        // true.
        setRefreshing(true, getActivity());
        leavesManager.pullData(false);
    }

    @Override
    protected LeaveListAdapter getAdapter() {
        return (LeaveListAdapter) super.getAdapter();
    }

    @Override
    protected String[] getItemsIds() {
        return getAdapter().getIdsArray();
    }

    @Override
    protected void showDetails(int position) {
        super.showDetails(position);
    }

    @Override
    protected DetailsFragmentData getDetailsFragment(int position) {
        // Example: a row with id 42 that is present in the stored response gives a
        // LeaveDetailsWithSummaryFragment with the argument "42"; the id is narrowed to int for
        // the lookup, and an id not found in the response returns null.
        Leave leave = (Leave) getAdapter().getItem(position).getData();
        long id = leave.getId();

        if (leaveResponse.getLeaveById((int) id) != null) {
            return new DetailsFragmentData(LeaveDetailsWithSummaryFragment.class, LeaveDetailsWithSummaryFragment.createArgs(String.valueOf(id)));
        }
        return null;
    }

    @Override
    protected ListAdapter createAdapter() {
        // Starts with no data; applyUpdate supplies the items.
        return new LeaveListAdapter(getActivity(), null);
    }

    @Override
    public String getItemId() {
        return TitleUtils.getNavigationItemVO(Constants.MY_LEAVE_TARGET).getId();
    }

    @Override
    protected boolean onRefreshContent() {
        super.onRefreshContent();

        leavesManager.pullData(true);
        // When offline the indicator stops at once instead of waiting for the listener.
        if (!NetworkUtils.isOn(getActivity())) {
            setRefreshing(false, getActivity());
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed here to match its registration in onViewCreated, so the manager
        // drops it with the view it was added with.
        leavesManager.removeDataFetchCompleteListener(listener);
        super.onDestroyView();
    }

}
