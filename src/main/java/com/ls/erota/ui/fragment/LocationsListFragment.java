/*
 * Shows one day's rota as expandable location groups, narrowed by a filter id and by search text.
 * onStart requests the day's data and keeps the request id. The listener registered in
 * onViewCreated drops responses that carry any other id, stores the response and hands it to
 * applyUpdate. applyUpdate builds the items on a background AsyncTask with RotaGenerator and loads
 * them into the RotaAdapter. The pager calls onCall when the filter changes, and
 * onParentNotification carries search text; both rebuild from data already held, and the listener
 * is removed in onDestroyView.
 */
package com.ls.erota.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListAdapter;

import androidx.fragment.app.Fragment;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.listitem.ParentListItem;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.data.vo.rota.RotaResponseVO;
import com.ls.erota.core.generator.RotaGenerator;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.core.managers.RotaManager;
import com.ls.erota.ui.adapter.RotaAdapter;
import com.ls.erota.ui.fragment.details.DetailsFragmentData;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.view.search.Search;
import com.ls.erota.util.L;
import com.ls.erota.util.NetworkUtils;

import java.util.List;

public class LocationsListFragment extends DatePageListFragment implements Callable, SwitchCommandRegister {

    private static final String FILTER_STATE = "filter.state";
    private RotaManager rotaManager;
    private HomeManager homeManager;
    private long time;
    /**
     * Static, so one value is shared by every instance of this class; each onCreate and onCall
     * overwrites it.
     */
    private static long filterId = DialogConstants.FILTER_STATE_ALL;
    private AbstractBaseManager.OnDataFetchCompleteListener listener;
    private RotaResponseVO rotaResponse;
    private SwitchCommand switchCommand;
    /**
     * Set by onStart to the id that pullDataForDate returns; only a response with this id is
     * applied.
     */
    private String expectedRequestId;
    private HomeVO homeVO;

    public static LocationsListFragment newInstance(long date, long id) {
        // The date goes into the bundle through MonthlyPeriodHandler, and the filter id is added
        // beside it.
        Bundle args = MonthlyPeriodHandler.createBundle(date, 0);
        args.putLong(FILTER_STATE, id);
        LocationsListFragment fragment = new LocationsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        time = SingleDateHandler.getFirstDayDate(getArguments());
        rotaManager = Model.instance().getRotaManager();
        homeManager = Model.instance().getHomeManager();
        // The saved filter is read first, but any arguments then overwrite it; onCall also writes
        // the arguments, so the last filter applied to this page is what comes back.
        if (savedInstanceState != null) {
            filterId = savedInstanceState.getLong(FILTER_STATE);
        }
        if (getArguments() != null) {
            filterId = getArguments().getLong(FILTER_STATE);
        }
    }

    /**
     * Search text from the parent; it is null until a search message arrives and is passed as-is
     * to RotaGenerator.
     */
    private String filterValue = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listener = (AbstractBaseManager.OnDataFetchCompleteListener<RotaResponseVO>)
                (rotaResponse, errorMessage, responseId) -> {
                    // Every page registers its own listener with the shared manager, so a response
                    // to any other request is ignored here.
                    if (!TextUtils.equals(expectedRequestId, responseId)) {
                        return;
                    }
                    if (errorMessage != null) {
                        // The toast and empty view need a live activity; the error is logged
                        // either way.
                        if (getActivity() != null) {
                            setEmptyViewShowToastAndStopRefreshing(view, errorMessage);
                        }
                        L.e("errorMessage: " + errorMessage);
                    } else {
                        NetworkUtils.onRefreshContentToast(getActivity());
                        homeVO = homeManager.getHome();
                    }
                    // Stored and applied even after an error; with a null response the background
                    // step returns null and the adapter receives that.
                    this.rotaResponse = rotaResponse;
                    applyUpdate(rotaResponse);
                };
        rotaManager.addDataFetchCompleteListener(listener);
    }

    private void applyUpdate(final RotaResponseVO result) {
        // Only the visible page refreshes its date label.
        if (getUserVisibleHint()) {
            initDateLabel();
        }
        final AsyncTask<Void, Void, List<ParentListItem>> task = new AsyncTask<Void, Void, List<ParentListItem>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setRefreshing(true, getActivity());
            }

            @Override
            protected List<ParentListItem> doInBackground(Void... params) {
                // Returns null when there is no response or the view is gone by the time the task
                // runs.
                if (result != null && getView() != null) {
                    return RotaGenerator.generateLocation(result, homeVO, filterId, time, filterValue);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<ParentListItem> data) {
                super.onPostExecute(data);
                final View view = getView();
                // The task can finish after the view is destroyed; the results are then dropped.
                if (view != null) {
                    setRefreshing(false, getActivity());
                    getAdapter().changeData(data);
                    // Groups are expanded after each load, so every location's rows show without
                    // tapping.
                    expandAll();
                    setEmptyView(view);
                }
            }
        };
        task.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        setRefreshing(true, getActivity());
        // Runs on every start, so returning to the page requests the day's data again without the
        // force flag.
        expectedRequestId = rotaManager.pullDataForDate(time, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(FILTER_STATE, filterId);
    }

    @Override
    protected String[] getItemsIds() {
        return getAdapter().getChildIdsArray();
    }

    @Override
    protected DetailsFragmentData getDetailsFragment(int position) {
        // The flat list position is split into group and child indexes to pick the adapter node
        // whose arguments open RotaDetailsFragment.
        return new DetailsFragmentData(RotaDetailsFragment.class,
                RotaDetailsFragment.createArgs(getAdapter().getNode(getGroupPosition(position), getChildPosition(position))));
    }

    @Override
    protected boolean hideFilterButton() {
        return false;
    }

    @Override
    protected ExpandableListAdapter createAdapter() {
        return new RotaAdapter(getActivity(), null);
    }

    @Override
    protected RotaAdapter getAdapter() {
        return (RotaAdapter) super.getAdapter();
    }

    @Override
    protected boolean onRefreshContent() {
        super.onRefreshContent();
        // Pulls the data again with the force flag set.
        rotaManager.pullDataForDate(time, true);
        // When offline, the spinner is stopped at once.
        if (!NetworkUtils.isOn(getActivity())) {
            setRefreshing(false, getActivity());
        }
        return true;
    }

    @Override
    protected DateEntry getDateEntry() {
        // Before any response arrives, the header and subheader stay null.
        MetaVO metaVO = rotaResponse != null ? rotaResponse.getMetadata() : null;
        String header = null;
        SubheaderVO subheaderVO = null;
        if (metaVO != null) {
            header = metaVO.getHeader();
            subheaderVO = metaVO.getSubheader();
        }
        // An empty header is handled the same way as a missing one.
        header = !TextUtils.isEmpty(header) ? header : null;
        return SingleDateHandler.createDateEntry(getActivity(), getArguments(), header, subheaderVO);
    }

    @Override
    public void registerSwitchCommand(SwitchCommand switchCommand) {
        this.switchCommand = switchCommand;
    }

    @Override
    public void unregisterSwitchCommand(SwitchCommand switchCommand) {
        // Clears the field only for the command that is registered, so a stale unregister cannot
        // drop a newer registration.
        if (this.switchCommand == switchCommand) {
            this.switchCommand = null;
        }
    }

    @Override
    public void onCall(int filterId) {
        // Updates the shared static id, then rebuilds from the rota the manager holds for this
        // page's date.
        LocationsListFragment.filterId = filterId;
        // Kept in the arguments as well, which onCreate reads when the page is restored.
        getArguments().putLong(FILTER_STATE, filterId);
        applyUpdate(rotaManager.getRotaByTimestamp(time));
    }

    @Override
    public int getCallerId() {
        return -1;
    }

    @Override
    public void onDestroyView() {
        // Removed together with the view, matching the registration in onViewCreated, so a
        // recreated view ends up with exactly one listener.
        rotaManager.removeDataFetchCompleteListener(listener);
        super.onDestroyView();
    }

    @Override
    public void onParentNotification(Fragment caller, String message, Object arg) {
        super.onParentNotification(caller, message, arg);
        // Only search-text messages matter here; the list jumps to the top and is rebuilt from the
        // last response with the new text.
        if (Search.KEY_SEARCH_TEXT.equals(message)) {
            if (getView() != null) {
                filterValue = (String) arg;
                getListView().setSelection(0);
                applyUpdate(rotaResponse);
            }
        }
    }
}
