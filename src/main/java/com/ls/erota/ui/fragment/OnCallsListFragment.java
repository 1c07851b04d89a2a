/*
 * Shows one day's on-call rota as an expandable, searchable list, one instance per pager page.
 * onCreate reads the page's day from the arguments through SingleDateHandler and gets the shared
 * rota and home managers. onStart requests that day and keeps the single request id. The listener
 * added in onViewCreated handles only the reply that carries this id, keeps its data and hands it
 * to applyUpdate. applyUpdate builds list items with RotaGenerator on a background task from the
 * current home data and search filter, then swaps them into the adapter on the main thread.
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
import com.ls.erota.ui.view.search.Search;
import com.ls.erota.util.NetworkUtils;

import java.util.List;

public class OnCallsListFragment extends DatePageListFragment {

    private RotaManager rotaManager;

    private HomeManager homeManager;

    private long time;

    /**
     * Id returned by the latest pull in onStart; compared with TextUtils.equals, so a null id here
     * matches only a null id in a reply.
     */
    private String expectedRequestId;

    /**
     * Last response received, reused by search rebuilds and by getDateEntry for the header.
     */
    private RotaResponseVO rotaResponse;

    private AbstractBaseManager.OnDataFetchCompleteListener listener;

    private HomeVO homeVO;

    private String filterValue = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        time = SingleDateHandler.getFirstDayDate(getArguments());

        rotaManager = Model.instance().getRotaManager();
        homeManager = Model.instance().getHomeManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here because the error path needs this view; onDestroyView removes it from
        // the shared manager.
        listener = new AbstractBaseManager.OnDataFetchCompleteListener<RotaResponseVO>() {
            @Override
            public void onDataInitComplete(RotaResponseVO data, String errorMsg, String requestId) {
                // Replies for other pages share this manager, so any reply whose id differs from
                // the expected one is skipped.
                if (!TextUtils.equals(expectedRequestId, requestId)) {
                    return;
                }

                if (errorMsg != null) {
                    if (getActivity() != null) {
                        setEmptyViewShowToastAndStopRefreshing(view, errorMsg);
                    }
                } else {
                    // Home data is refreshed only on success; after an error the previous homeVO
                    // is kept.
                    NetworkUtils.onRefreshContentToast(getActivity());
                    homeVO = homeManager.getHome();
                }
               // The reply's data is stored even on error, so a failed reply with null data
               // rebuilds the list with null and hands a null list to the adapter.
               rotaResponse = data;
                applyUpdate(data);
            }
        };

        rotaManager.addDataFetchCompleteListener(listener);
    }

    // Builds the list items off the main thread and then refreshes the adapter.
    private void applyUpdate(RotaResponseVO rotaResponse) {
       // Storing the argument keeps the search rebuild and the date label on the same response
       // that the task builds from.
       this.rotaResponse = rotaResponse;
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
            protected List<ParentListItem> doInBackground(Void... data) {
                List<ParentListItem> parentListItemList = null;
                // Reads the field rather than the argument, so a response stored by a later call
                // before this task runs is used; with no view, nothing is generated.
                if (OnCallsListFragment.this.rotaResponse != null && getView() != null) {
                    parentListItemList = RotaGenerator.generateOnCalls(OnCallsListFragment.this.rotaResponse, homeVO, time, filterValue);
                }
                return parentListItemList;
            }

            @Override
            protected void onPostExecute(List<ParentListItem> parentListItemList) {
                super.onPostExecute(parentListItemList);
                // The fragment may have lost its view while the task ran; then the result is
                // dropped and the refresh indicator is left untouched.
                final View rootView = getView();
                if (rootView != null) {
                    setRefreshing(false, getActivity());
                    getAdapter().changeData(parentListItemList);
                    expandAll();
                    setEmptyView(rootView);
                }
            }

        };

        task.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh indicator is turned on at once; onPostExecute or the error path turns it
        // off.
        setRefreshing(true, getActivity());

        // Each start issues a new request and replaces the expected id, so replies to earlier
        // requests from this page are ignored afterwards.
        expectedRequestId = rotaManager.pullDataForDate(time, false);
    }

    @Override
    public void onParentNotification(Fragment fragment, String tag, Object data) {
        super.onParentNotification(fragment, tag, data);
        // A search from the parent scrolls the list to the top and rebuilds it from the kept
        // response with the new filter, without a new request.
        if (Search.KEY_SEARCH_TEXT.equals(tag)) {
            if (getView() != null) {
                filterValue = (String) data;
                getListView().setSelection(0);
                applyUpdate(rotaResponse);
            }
        }
    }

    /**
     * Forces a fresh pull for the day; the id it returns is not stored. When the device is offline
     * the refresh indicator is turned off here at once.
     */
    @Override
    protected boolean onRefreshContent(){
        super.onRefreshContent();
        // Update Data
        rotaManager.pullDataForDate(time, true);
        if (!NetworkUtils.isOn(getActivity())) {
            setRefreshing(false, getActivity());
        }
        return true;
    }

    /**
     * The arguments are written through MonthlyPeriodHandler, while onCreate and getDateEntry read
     * them back through SingleDateHandler.
     */
    public static OnCallsListFragment newInstance(long timestamp) {
        Bundle args = MonthlyPeriodHandler.createBundle(timestamp, 0);
        OnCallsListFragment fragment = new OnCallsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws if called; the page's date reaches the label through getDateEntry instead.
     */
    @Override
    protected long getDate() {
        throw new AbstractMethodError("Method is no longer used");
    }

    @Override
    protected String[] getItemsIds() {
        return getAdapter().getChildIdsArray();
    }

    /**
     * Splits the flat list position into group and child indexes and builds rota details arguments
     * from that adapter node.
     */
    @Override
    protected DetailsFragmentData getDetailsFragment(int position) {
        final int groupPos = getGroupPosition(position);
        final int childPos = getChildPosition(position);
        return new DetailsFragmentData(RotaDetailsFragment.class, RotaDetailsFragment.createArgs(getAdapter().getNode(groupPos, childPos)));
    }

    @Override
    protected ExpandableListAdapter createAdapter() {
        // Created without data; applyUpdate fills it through changeData.
        return new RotaAdapter(getActivity(), null);
    }

    /**
     * Takes header and subheader from the kept response's metadata. Unlike the weekly list there
     * is no offline fallback text: a missing or empty header becomes null.
     */
    @Override
    protected DateEntry getDateEntry() {

        String header = null;

        MetaVO metaVO = rotaResponse != null? rotaResponse .getMetadata(): null;

        SubheaderVO subheaderVO = null;

        if (metaVO != null) {
            header = metaVO.getHeader();
            subheaderVO = metaVO.getSubheader();
        }

        if (TextUtils.isEmpty(header)) {
            header = null;
        }

        return SingleDateHandler.createDateEntry(getActivity(), getArguments(), header, subheaderVO);
    }

    @Override
    protected RotaAdapter getAdapter() {
        return (RotaAdapter) super.getAdapter();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view is destroyed, so later replies from the shared
        // manager no longer reach this view.
        rotaManager.removeDataFetchCompleteListener(listener);
        super.onDestroyView();
    }
}
