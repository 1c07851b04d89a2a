/*
 * Shows one day's rota as an expandable list of people, narrowed by a filter id and an optional
 * search text. onStart asks the rota manager to pull the day's data and keeps the returned request
 * id. The listener registered in onViewCreated accepts only the response with that id, stores it
 * and rebuilds the list. applyUpdate runs RotaGenerator.generatePeople in an AsyncTask and hands
 * the items to the adapter. The parent pager changes the filter through onCall and the search text
 * through onParentNotification, and both rebuild without starting a pull.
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

public class PeopleListFragment extends DatePageListFragment
        implements Callable, SwitchCommandRegister {

    /**
     * One key serves both the fragment arguments and the saved state bundle.
     */
    private static final String FILTER_STATE = "filter.state";
    private RotaManager rotaManager;
    private HomeManager homeManager;
    private long filterId;
    private long time;
    private AbstractBaseManager.OnDataFetchCompleteListener listener;
    private String expectedRequestId;
    private HomeVO homeVO;
    private String filterValue;
    private SwitchCommand switchCommand;
    /**
     * Last accepted response; reused when the search text changes and read by getDateEntry for the
     * header.
     */
    private RotaResponseVO rotaResponse;

    public PeopleListFragment() {
        filterId = DialogConstants.FILTER_STATE_ALL;
    }

    public static PeopleListFragment newInstance(long time, long filterId) {
        // The given time becomes the day this page shows, with 0 passed as the second value.
        Bundle arguments = MonthlyPeriodHandler.createBundle(time, 0L);
        arguments.putLong(FILTER_STATE, filterId);
        PeopleListFragment fragment = new PeopleListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        time = SingleDateHandler.getFirstDayDate(getArguments());
        rotaManager = Model.instance().getRotaManager();
        homeManager = Model.instance().getHomeManager();
        // Arguments are read after saved state, so when both exist the arguments win; onCall
        // writes the filter into the arguments for that reason.
        if (savedInstanceState != null) {
            filterId = savedInstanceState.getLong(FILTER_STATE);
        }
        if (getArguments() != null) {
            filterId = getArguments().getLong(FILTER_STATE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field so onDestroyView can remove this same instance from the manager.
        listener = (AbstractBaseManager.OnDataFetchCompleteListener<RotaResponseVO>) (rotaResponse, errorMessage, requestId) -> {
            // Ignore responses to requests this fragment did not issue
            if (!TextUtils.equals(expectedRequestId, requestId)) {
                return;
            }

            // On error the data and list stay as they were and the toast and empty view are shown
            // only while attached to an activity.
            if (errorMessage != null) {
                if (getActivity() != null) {
                    setEmptyViewShowToastAndStopRefreshing(view, errorMessage);
                }
                L.e("errorMessage: " + errorMessage);
                return;
            }

            NetworkUtils.onRefreshContentToast(getActivity());
            homeVO = homeManager.getHome();
            this.rotaResponse = rotaResponse;
            applyUpdate(rotaResponse);
        };

        rotaManager.addDataFetchCompleteListener(listener);
    }

    private void applyUpdate(final RotaResponseVO result) {
        // Only the page the user is looking at refreshes its date label.
        if (getUserVisibleHint()) {
            initDateLabel();
        }

        AsyncTask<Void, Void, List<ParentListItem>> task = new AsyncTask<Void, Void, List<ParentListItem>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setRefreshing(true, getActivity());
            }

            @Override
            protected List<ParentListItem> doInBackground(final Void... v) {

                // With no response or no view the task yields null, and onPostExecute passes that
                // null list to the adapter if a view exists by then.
                if (result == null || getView() == null) {
                    return null;
                }

                // Runs off the main thread and reads homeVO, filterId, time and filterValue as
                // they are at that moment.
                return RotaGenerator.generatePeople(result, homeVO, filterId, time, filterValue);
            }

            @Override
            protected void onPostExecute(List<ParentListItem> result) {
                super.onPostExecute(result);
                View v = getView();
                // Results that arrive after the view is gone are dropped, and the refresh
                // indicator is then left alone.
                if (v != null) {
                    setRefreshing(false, getActivity());
                    getAdapter().changeData(result);
                    expandAll();
                    setEmptyView(v);
                }
            }
        };

        task.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        setRefreshing(true, getActivity());
        // The listener matches responses against this id; false here contrasts with the forced
        // pull in onRefreshContent.
        expectedRequestId = rotaManager.pullDataForDate(time, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(FILTER_STATE, filterId);
    }

    @Override
    protected boolean hideFilterButton() {
        return false;
    }

    @Override
    protected String[] getItemsIds() {
        return getAdapter().getChildIdsArray();
    }

    @Override
    protected DetailsFragmentData getDetailsFragment(int position) {
        // The flat position is split into a group index and a child index within that group.
        int parentPosition = getGroupPosition(position);
        int childPosition = getChildPosition(position);

        return new DetailsFragmentData(RotaDetailsFragment.class,
                RotaDetailsFragment.createArgs(getAdapter().getNode(parentPosition, childPosition)));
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
        rotaManager.pullDataForDate(time, true);
        // When the network is off, the indicator is switched off here at once.
        if (!NetworkUtils.isOn(getActivity())) {
            setRefreshing(false, getActivity());
        }
        return true;
    }

    @Override
    protected DateEntry getDateEntry() {
        MetaVO meta = rotaResponse != null ? rotaResponse.getMetadata() : null;
        SubheaderVO subheaderVO = null;
        String header = null;
        if (meta != null) {
            header = meta.getHeader();
            subheaderVO = meta.getSubheader();
        }
        // An empty header is turned into null before the date entry is built.
        if (TextUtils.isEmpty(header)) {
            header = null;
        }
        return SingleDateHandler.createDateEntry(getActivity(), getArguments(), header, subheaderVO);
    }

    @Override
    public void registerSwitchCommand(SwitchCommand switchCommand) {
        this.switchCommand = switchCommand;
    }

    @Override
    public void unregisterSwitchCommand(SwitchCommand switchCommand) {
        // Clears only when the same command is passed, so another fragment's unregister cannot
        // remove this one.
        if (this.switchCommand == switchCommand) {
            this.switchCommand = null;
        }
    }

    @Override
    public void onCall(int filterId) {
        this.filterId = filterId;
        // Kept in the arguments as well, which onCreate reads when the page is restored.
        getArguments().putLong(FILTER_STATE, filterId);
        // Rebuilds from the rota the manager returns for this day's timestamp.
        RotaResponseVO result = rotaManager.getRotaByTimestamp(time);
        applyUpdate(result);
    }

    @Override
    public int getCallerId() {
        return -1;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view goes away, so later responses no longer reach
        // this fragment.
        rotaManager.removeDataFetchCompleteListener(listener);
        super.onDestroyView();
    }

    @Override
    public void onParentNotification(Fragment fragment, String key, Object vo) {
        super.onParentNotification(fragment, key, vo);
        // Search text is applied only while a view exists; the list jumps back to its first row
        // before rebuilding.
        if (Search.KEY_SEARCH_TEXT.equals(key) && getView() != null) {
            filterValue = (String) vo;
            getListView().setSelection(0);
            applyUpdate(rotaResponse);
        }
    }
}
