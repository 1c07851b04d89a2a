/*
 * Shows a searchable, expandable list of bids fetched through the bids manager. onViewCreated
 * inflates the offline hint, subheader and search stubs and registers a fetch listener. onStart
 * and pull-to-refresh ask the manager for data, and each result or error goes through applyUpdate.
 * applyUpdate builds the grouped list on a background task through MyRotaGenerator, using the
 * current search filter, then refreshes the adapter and the subheader. A change of search text
 * rebuilds the list from the last stored response without fetching again, and the listener is
 * removed again in onDestroyView.
 */
package com.ls.erota.ui.fragment;

import android.animation.LayoutTransition;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListAdapter;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.listitem.ParentListItem;
import com.ls.erota.core.data.vo.bids.BidsResponseVO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.core.data.vo.my_rota.ItemVO;
import com.ls.erota.core.generator.MyRotaGenerator;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.BidsManager;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.ui.adapter.MyRotaAdapter;
import com.ls.erota.ui.fragment.details.DetailsFragmentData;
import com.ls.erota.ui.view.SubheaderView;
import com.ls.erota.ui.view.search.ExpandableSearchBar;
import com.ls.erota.util.L;
import com.ls.erota.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BidsFragment extends DatePageListFragment implements ExpandableSearchBar.OnSearchStateChangesListener {

    private BidsManager bidsManager;
    private HomeManager homeManager;
    /**
     * Home data passed to the list generator; it is re-read from homeManager only after a fetch
     * that succeeds.
     */
    private HomeVO homeVO;

    private AbstractBaseManager.OnDataFetchCompleteListener<BidsResponseVO> listener;
    /**
     * Last response delivered to the listener, kept so that a search change can rebuild the list
     * without a new fetch.
     */
    private BidsResponseVO bidsResponse;

    /**
     * Null until the user types; passed to MyRotaGenerator as the filter on every rebuild.
     */
    private String filterValue = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bidsManager = Model.instance().getBidsManager();
        homeManager = Model.instance().getHomeManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stubs must be inflated before their contents exist; applyUpdate later looks up
        // subheaderView, and the search bar is found just below.
        ViewStub offlineHintStub = view.findViewById(R.id.offline_hint);
        offlineHintStub.inflate();

        ViewStub subheaderStub = view.findViewById(R.id.subheaderStub);
        subheaderStub.inflate();

        ViewStub searchStub = view.findViewById(R.id.searchStub);
        searchStub.inflate();
        ExpandableSearchBar expandableSearchBar = view.findViewById(R.id.expandable_search_bar);
        expandableSearchBar.setOnSearchStateChangesListener(this);

        // The CHANGING transition animates main_content when a child changes size, such as the
        // search bar expanding.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        ViewGroup mainView = view.findViewById(R.id.main_content);
        mainView.setLayoutTransition(transition);


        // Both paths store the response and rebuild the list. On error the empty view and a toast
        // are shown and homeVO keeps its old value.
        listener = (bidsResponse, errorMessage, requestKey) -> {
            if (errorMessage != null) {
                // The toast needs an attached activity, so it is skipped once the fragment has
                // detached.
                if (getActivity() != null) {
                    setEmptyViewShowToastAndStopRefreshing(view, errorMessage);
                }
                L.e("ErrorMessage:" + errorMessage);
            } else {
                NetworkUtils.onRefreshContentToast(getActivity());
                homeVO = homeManager.getHome();
            }

            this.bidsResponse = bidsResponse;
            applyUpdate(bidsResponse);
        };

        // Paired with the removal in onDestroyView.
        bidsManager.addDataFetchCompleteListener(listener);
    }

    private void applyUpdate(final BidsResponseVO result) {
        // getDateEntry returns null here, so initDateLabel sends no notification even while this
        // page is visible.
        if (getUserVisibleHint()) {
            initDateLabel();
        }

        // The spinner is turned on before the list is built off the main thread, and it is cleared
        // only if the fragment still has a view when the task ends.
        AsyncTask<Void, Void, List<ParentListItem>> task = new AsyncTask<Void, Void, List<ParentListItem>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setRefreshing(true, getActivity());
            }

            @Override
            protected List<ParentListItem> doInBackground(Void... params) {
                // A null result yields a null list, which is handed to the adapter as it is.
                if (result != null) {
                    return generateBids(result, homeVO);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<ParentListItem> list) {
                super.onPostExecute(list);
                // A null view means the view was destroyed while the task ran, so the adapter and
                // empty view are left alone.
                View view = getView();
                if (view != null) {
                    setRefreshing(false, getActivity());
                    getAdapter().changeData(list);
                    // Groups are expanded after changeData so that newly built groups start open.
                    expandAll();
                    setEmptyView(view);
                }
            }
        };

        task.execute();

        // The subheader is set right away on the main thread, before the background list is ready.
        if (getView() != null && result != null) {
            SubheaderVO subheader = result.getMetadata().getSubheader();
            SubheaderView view = getView().findViewById(R.id.subheaderView);
            view.setDividerVisible(false);
            if (subheader != null) {
                view.setVisibility(View.VISIBLE);
                view.setLeftLabel(subheader.getLabelLeft());
                view.setRightLabel(subheader.getLabelRight());
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public List<ParentListItem> generateBids(BidsResponseVO bidsResponseVO, HomeVO homeVO) {
        // The build start time is passed on to the generator.
        long start = System.currentTimeMillis();
        // Returns null when there is no view, and an empty list when the response is null.
        if (getView() != null) {
            List<ParentListItem> serviceList = new ArrayList<>();
            if (bidsResponseVO != null) {
                serviceList = MyRotaGenerator.generateList(getItemList(bidsResponseVO), bidsResponseVO, homeVO, start, false, filterValue);
            } else {
                L.e("BidsResponseVO = null");
            }
            return serviceList;
        }

        return null;
    }

    /**
     * Returns the items to show; subclasses may override this to supply a different list.
     */
    public List<ItemVO> getItemList(BidsResponseVO bidsResponseVO) {
        return bidsResponseVO.getBids();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spinner is cleared in onPostExecute once the listener has delivered data.
        setRefreshing(true, getActivity());
        // onStart passes false, while a manual refresh passes true.
        bidsManager.pullData(false);
    }

    @Override
    protected boolean onRefreshContent() {
        super.onRefreshContent();
        bidsManager.pullData(true);
        // With no network the spinner is stopped here and is not left running until a result
        // arrives.
        if (!NetworkUtils.isOn(getActivity())) {
            setRefreshing(false, getActivity());
        }
        return true;
    }

    public static BidsFragment newInstance(long startDate, long endDate, long selectedDate) {
        Bundle arguments = MonthlyPeriodHandler.createBundle(startDate, endDate, selectedDate);
        BidsFragment bidsFragment = new BidsFragment();
        bidsFragment.setArguments(arguments);
        return bidsFragment;
    }

    @Override
    protected long getDate() {
        // throw exception to make sure that this method is not used anywhere
        throw new AbstractMethodError("Method is no longer used");
    }

    @Override
    protected String[] getItemsIds() {
        // Ids come from the adapter's child rows, in the same order that getDetailsFragment
        // resolves positions.
        return getAdapter().getChildIdsArray();
    }

    @Override
    protected DetailsFragmentData getDetailsFragment(int position) {
        // The flat position is split into group and child indexes to find the adapter node whose
        // data fills the details arguments.
        return new DetailsFragmentData(BidsDetailsFragment.class,
                BidsDetailsFragment.createArgs(getAdapter().getNode(getGroupPosition(position), getChildPosition(position))));
    }

    @Override
    protected ExpandableListAdapter createAdapter() {
        // Created empty; applyUpdate fills it later through changeData.
        return new MyRotaAdapter(getActivity(), null);
    }

    @Override
    protected MyRotaAdapter getAdapter() {
        // The cast holds because createAdapter always returns a MyRotaAdapter.
        return (MyRotaAdapter) super.getAdapter();
    }

    @Override
    public void onDetach() {
        // An expanded search bar hides the toolbar, so the toolbar is shown again when the
        // fragment leaves.
        setToolbarVisible(true);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Removed with the view it was added with, so a view created again has one listener.
        bidsManager.removeDataFetchCompleteListener(listener);
        super.onDestroyView();
    }

    @Override
    public void onSearchBarStateChanged(boolean isExpanded) {
        // The toolbar is hidden while the search bar is expanded.
        setToolbarVisible(!isExpanded);
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        filterValue = searchText;
        // Jumps back to the top, because the filtered list can be shorter than the current scroll
        // position.
        getListView().setSelection(0);
        applyUpdate(bidsResponse);
    }

    @Override
    protected DateEntry getDateEntry() {
        return null;
    }
}
