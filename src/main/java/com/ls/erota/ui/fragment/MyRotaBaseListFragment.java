/*
 * Loads and shows one week of the user's rota as an expandable, searchable list. onCreate reads
 * the week's first day from the arguments and gets the shared rota and home managers. onStart
 * requests data for that day and keeps the returned request ids. The listener registered in
 * onViewCreated skips replies with other ids, reads the cached responses for the day and passes
 * them to applyUpdate. applyUpdate builds list items on a background task from the current home
 * data and search filter, then swaps them into the adapter on the main thread.
 */
package com.ls.erota.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListAdapter;

import androidx.fragment.app.Fragment;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.listitem.ParentListItem;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.core.data.vo.my_rota.ItemVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.data.vo.my_rota.MyRotaResponseVO;
import com.ls.erota.core.generator.MyRotaGenerator;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.core.managers.MyRotaManager;
import com.ls.erota.ui.adapter.MyRotaAdapter;
import com.ls.erota.ui.fragment.details.DetailsFragmentData;
import com.ls.erota.ui.view.search.Search;
import com.ls.erota.util.L;
import com.ls.erota.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRotaBaseListFragment extends DatePageListFragment {

    private MyRotaManager rotaManager;

    private HomeManager homeManager;

    /**
     * First day of the page's week, used both to request data and to read cached responses back
     * from the manager.
     */
    private long time;

    /**
     * Ids returned by the initial pull in onStart; while this is null, every reply from the
     * manager is accepted.
     */
    private List<String> requestIdList;

    /**
     * Last responses read from the manager, reused when the search text changes so no new request
     * is needed.
     */
    private List<MyRotaResponseVO> responseList;

    private AbstractBaseManager.OnDataFetchCompleteListener listener;

    private HomeVO homeVO;

    /**
     * Current search text from the parent; null means no filter is applied.
     */
    private String filterValue = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        time = MonthlyPeriodHandler.getFirstDayDate(getArguments());

        rotaManager = Model.instance().getMyRotaManager();
        homeManager = Model.instance().getHomeManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here rather than in onCreate because the error path needs this view;
        // onDestroyView removes it again.
        listener = (AbstractBaseManager.OnDataFetchCompleteListener<MyRotaResponseVO>) (response, errorMsg, requestId) -> {

            // The manager is shared by all pages, so replies meant for other weeks also reach this
            // listener and are skipped by id.
            if (requestIdList != null) {
                if (!requestIdList.contains(requestId)) {
                    return;
                }
            }

            // On error the empty view and a toast are shown, yet the cached responses below are
            // still rendered, so earlier data for the week can stay visible.
            if (errorMsg != null) {
                if (getActivity() != null) {
                    setEmptyViewShowToastAndStopRefreshing(view,errorMsg);
                }
                L.e("ErrorMessage:" + errorMsg);

            } else {
                NetworkUtils.onRefreshContentToast(getActivity());
                // Home data is refreshed only on success; after an error the previous homeVO,
                // which may still be null, goes to the generator.
                homeVO = homeManager.getHome();
            }

            // The responses are read back from the manager's cache by timestamp; the response
            // argument of the callback is not used.
            responseList = rotaManager.getMyRotasByTimestamp(time);
            applyUpdate(responseList);
        };

        rotaManager.addDataFetchCompleteListener(listener);
    }

    // Builds the list items off the main thread and then refreshes the adapter.
    private void applyUpdate(List<MyRotaResponseVO> responseList) {
        // Only a page visible to the user re-initialises the date label.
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
                if (responseList != null) {
                    // Runs on the background thread and reads homeVO, time and filterValue as they
                    // are when the task starts working.
                    parentListItemList = generateRotas(responseList, homeVO, time, filterValue);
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

    /**
     * Returns null when the fragment has no view and an empty list when responseList is null.
     * Otherwise each non-null response is passed with its items from getItemList to
     * MyRotaGenerator, and each pass replaces listItemList, so with two responses the list built
     * from the second one is returned.
     */
    public List<ParentListItem> generateRotas(List<MyRotaResponseVO> responseList, HomeVO home, long time, String filter) {
        final View view = getView();
        if (view != null) {
            List<ParentListItem> listItemList = new ArrayList<>();
            if (responseList != null) {
                for (MyRotaResponseVO responseVO : responseList) {
                    if (responseVO != null) {
                        listItemList = MyRotaGenerator.generateList(getItemList(responseVO), responseVO, home, time, true, filter);
                    } else {
                        L.e("MyRotaResponseVO = null");
                    }
                }
            } else {
                L.e("List<MyRotaResponseVO> = null");
            }
            return listItemList;
        } else {
            return null;
        }
    }

    /**
     * By default the rota items are shown; MyOncallsListFragment overrides this to show the
     * on-call items.
     */
    public List<ItemVO> getItemList(MyRotaResponseVO myRotaResponse) {
        return myRotaResponse.getMyrota();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh indicator is turned on at once; it is turned off in onPostExecute or by the
        // error path.
        setRefreshing(true, getActivity());
        // Init Data
        requestIdList = rotaManager.pullDataForDate(time, false);
    }

    @Override
    public void onParentNotification(Fragment fragment, String tag, Object data) {
        super.onParentNotification(fragment, tag, data);
        // A search from the parent scrolls the list to the top and rebuilds it from the cached
        // responses with the new filter, without a new request.
        if (Search.KEY_SEARCH_TEXT.equals(tag)) {
            if (getView() != null) {
                filterValue = (String) data;
                getListView().setSelection(0);
                applyUpdate(responseList);
            }
        }
    }

    /**
     * Forces a fresh pull for the week; when the device is offline the refresh indicator is turned
     * off here at once. Returning true reports the refresh as handled.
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
     * Stores the week's range and the current time in the arguments through MonthlyPeriodHandler;
     * onCreate reads the first day back from them.
     */
    public static MyRotaBaseListFragment newInstance(long fromTimestamp, long currentTimestamp, long toTimestamp) {
        Bundle args = MonthlyPeriodHandler.createBundle(fromTimestamp, currentTimestamp, toTimestamp);
        MyRotaBaseListFragment fragment = new MyRotaBaseListFragment();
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
     * Splits the flat list position into group and child indexes and builds details arguments from
     * that adapter node.
     */
    @Override
    protected DetailsFragmentData getDetailsFragment(int position) {
        final int groupPos = getGroupPosition(position);
        final int childPos = getChildPosition(position);
        return new DetailsFragmentData(MyRotaDetailsFragment.class, MyRotaDetailsFragment.createArgs(getAdapter().getNode(groupPos, childPos)));
    }

    @Override
    protected ExpandableListAdapter createAdapter() {
        // Created without data; applyUpdate fills it through changeData.
        return new MyRotaAdapter(getActivity(), null);
    }

    /**
     * Only the first response's meta is used. A non-empty header is kept; an empty one becomes the
     * no-data string when the device is offline and null when it is online. The subheader is
     * passed on whether or not a header exists.
     */
    @Override
    protected DateEntry getDateEntry() {

        String header = null;

        MyRotaResponseVO firstResponse = responseList != null && !responseList.isEmpty() ? responseList.get(0) : null;

        MetaVO meta = firstResponse != null ? firstResponse.getMeta() : null;

        SubheaderVO subheaderVO = null;

        if (meta != null) {
            header = firstResponse.getMeta().getHeader();
            subheaderVO = meta.getSubheader();
        }

        if (!TextUtils.isEmpty(header)) {
            // OK
        } else if (!NetworkUtils.isOn(getActivity())) {
            header = getString(R.string.no_data);
        } else {
            header = null;
        }

        return MonthlyPeriodHandler.createDateEntryForWeek(getActivity(), getArguments(), header, subheaderVO);
    }

    @Override
    protected MyRotaAdapter getAdapter() {
        return (MyRotaAdapter) super.getAdapter();
    }

   @Override
    public void onDestroyView() {
        // The listener is removed before the view is destroyed, so later replies from the shared
        // manager no longer reach this view.
        rotaManager.removeDataFetchCompleteListener(listener);
        super.onDestroyView();
    }

  }
