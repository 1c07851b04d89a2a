/*
 * Shows one leave taken from the leaves manager's cached response, chosen by the numeric id kept
 * in the fragment arguments, and lets the user run one of its next actions. initViews fills the
 * screen. It runs on view creation and again from onRefreshViews, so it first blanks the text
 * fields and resets block and button visibility before binding the leave now chosen. Pressing an
 * action button sends the action id through leaveUpdate on a background thread, shows the returned
 * message, asks the manager to pull fresh data and closes the details target. The progress dialog
 * is closed on pause and shown again on resume while the base class still reports it as showing.
 */
package com.ls.erota.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Constants;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.leave.LeaveResponseVO;
import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.data.vo.leave.NextActionVO;
import com.ls.erota.core.json.leave.Markers;
import com.ls.erota.core.managers.LeavesManager;
import com.ls.erota.ui.activity.listener.FragmentNavigationCallback;
import com.ls.erota.ui.adapter.LiveImpactExtraFieldsAdapter;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.ui.view.font.CustomFontButton;
import com.ls.erota.util.ImpactUtils;
import com.ls.erota.util.ListUtils;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.SetTextUtils;
import com.ls.erota.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying and control leave details screen.
 */

public class LeaveDetailsWithSummaryFragment extends DetailsFragment implements MenuItemProvider {

    /**
     * Text size given to the status value when the leave has no status text.
     */
    private static final float SMALL_TEXT_SIZE = 13f;
    /**
     * Used by clearViews to blank each bound text field before a leave is bound.
     */
    private static final String EMPTY_TEXT = "";

    /**
     * Set from the model in initViews and again in onPostExecute; the background update fetches
     * its own local manager instead.
     */
    private LeavesManager leavesManager;
    /**
     * Leave currently shown. initViews sets it, and initSummaryContainer, initButtons and the
     * background update read it, so they rely on initViews having run first.
     */
    private LeaveVO leaveVO;

    /**
     * Held only while attached to an activity that implements the callback; used to close the
     * details target after an update.
     */
    private FragmentNavigationCallback mNavigationCallback;

    //markers container
    private ViewGroup markersContainer;
    /**
     * Holds one inflated row per marker; it is emptied on every bind, so a refresh does not add
     * rows twice.
     */
    private ViewGroup groupMarkers;

    /**
     * Public no-argument constructor needed by the framework to recreate the fragment; arguments
     * come from newInstance.
     */
    public LeaveDetailsWithSummaryFragment() {
    }

    /**
     * Creates the fragment with the leave id stored in its arguments, where getLeaveId and
     * isNewArgs read it.
     */
    public static LeaveDetailsWithSummaryFragment newInstance(String id) {
        LeaveDetailsWithSummaryFragment fragment = new LeaveDetailsWithSummaryFragment();
        fragment.setArguments(createArgs(id));

        return fragment;
    }

    /**
     * Parses the id string to a long, so a non-numeric id throws NumberFormatException here; for
     * example "42" is stored as 42L under Constants.ID.
     */
    public static Bundle createArgs(String id) {
        Bundle args = new Bundle();
        args.putLong(Constants.ID, Long.parseLong(id));

        return args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities without the callback are accepted; the fragment then does not close itself
        // after an update.
        if (activity instanceof FragmentNavigationCallback) {
            mNavigationCallback = (FragmentNavigationCallback)  activity ;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so onPostExecute, which checks for null, does not call into an activity that has
        // been detached.
        mNavigationCallback = null;
        super.onDetach();
    }

    /**
     * Returns -1 when there are no arguments or no stored id; initViews narrows the value to int
     * before the lookup.
     */
    private long getLeaveId() {
        final Bundle args = getArguments();
        return args != null ? args.getLong(Constants.ID, -1) : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_details_with_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound from the cached data only; no fetch is started here.
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the dialog again if the base class still reports it as showing, since onPause
        // closes it.
        if (isProgressDialogShowing()) {
            showProgressDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Runs the chosen next action for the current leave. The network check only shows a toast and
     * does not stop the request. The update runs on a background thread, and afterwards, on the
     * main thread, the cached leaves are refreshed and the screen is closed.
     */
    private void leaveUpdate(String value) {
        NetworkUtils.checkNetworkShowToast(ERotaApp.getContext());

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The fragment may already be detached when the task starts, so the dialog is
                // shown only with an activity.
                if (getActivity() != null) {
                    showProgressDialog();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {

                final Model model = Model.instance();
                LeavesManager leavesManager = model.getLeavesManager();
                // Blocking call, which is why it runs in doInBackground; value is the id of the
                // NextActionVO whose button was pressed.
                LeavesManager.UpdateLeaveResponse response = leavesManager.updateLeave(leaveVO.getId(), value);
                String message;

                // A success takes the server's user message and a failure its error message;
                // either may be null.
                if (response.isSuccessful()) {
                    message = response.getUserMessage();
                } else {
                    message = response.getErrorMessage();
                }

                // Falls back to the generic leave-updated text when no message came back, but only
                // while an activity is attached; otherwise message stays null.
                if (message == null) {
                    if (getActivity() != null) {
                        message = getActivity().getString(R.string.leave_updated);
                    }
                }

                // Sent from the worker thread through ToastManager's synchronous message call.
                ToastManager.messageSync(getActivity(), message);

                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Refresh and close happen only while the view still exists, so a task that
                // finishes after the view is destroyed skips them.
                final View view = getView();
                if (view != null) {
                    final Model model = Model.instance();
                    leavesManager = model.getLeavesManager();
                    // Requests fresh leave data from the manager, passing true, before the screen
                    // closes.
                    leavesManager.pullData(true);

                    // The isFinishing check skips closing through an activity that is already
                    // going away.
                    if (mNavigationCallback != null && !getActivity().isFinishing()){
                        mNavigationCallback.close(Targets.leave_details);
                    }
                }
                // The dialog is closed even when the view is gone, as long as an activity is
                // attached.
                if (getActivity() != null) {
                    closeProgressDialog();
                }
            }
        }.execute();
    }

    /**
     * Binds the cached leave whose id is in the arguments. When the manager holds no response,
     * only clearViews runs, and nothing else is bound.
     */
    private void initViews(View rootView) {
        final Model model = Model.instance();
        leavesManager = model.getLeavesManager();

        final LeaveResponseVO leaveResponseVO = leavesManager.getLeave();

        // Clearing runs before the null check, so a missing response shows blank fields instead of
        // values from a leave shown before.
        clearViews(rootView);
        if (leaveResponseVO != null) {
            // The long id from the arguments is cast to int for the lookup; -1 is passed on when
            // no id was given.
            leaveVO = leaveResponseVO.getLeaveById((int) getLeaveId());

            // In summary mode the status block is hidden and the summary block replaces it;
            // otherwise both are as in the layout, whatever a leave shown before needed.
            if (leaveVO.isShowSummary()) {
                hideStatusContainer(rootView);
                initSummaryContainer(rootView);
            } else {
                rootView.findViewById(R.id.status_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.status_divider).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.summary_divider).setVisibility(View.GONE);
            }

            // Buttons are reset and rebound here, after leaveVO is set, because initButtons reads
            // it.
            initButtons(rootView);

            TextView tvTypeValue = rootView.findViewById(R.id.type);
            TextView tvStartValue = rootView.findViewById(R.id.start);
            TextView tvEndValue = rootView.findViewById(R.id.end);
            TextView tvSessionsValue = rootView.findViewById(R.id.sessions);
            TextView tvSubmittedValue = rootView.findViewById(R.id.submitted);
            TextView tvSubmittedTitle = rootView.findViewById(R.id.submitted_title);
            TextView tvDetailsValue = rootView.findViewById(R.id.details);
            TextView tvStatusValue = rootView.findViewById(R.id.status);
            TextView tvCreatedValue = rootView.findViewById(R.id.created);
            TextView tvLastActionValue = rootView.findViewById(R.id.last_action);

            // Kept in fields because bindDataMarkers, called at the end, uses them.
            markersContainer = rootView.findViewById(R.id.tlMarkersContainer);
            groupMarkers = rootView.findViewById(R.id.group_markers);

            tvTypeValue.setText(leaveVO.getType());
            tvStartValue.setText(leaveVO.getFrom());
            tvEndValue.setText(leaveVO.getTo());
            // The sessions list becomes display text through ListUtils.formatList.
            tvSessionsValue.setText(ListUtils.formatList(getActivity(), leaveVO.getSessions()));
            tvSubmittedValue.setText(leaveVO.getCreated());
            // Details, status, created and modified go through SetTextUtils.setText, while type,
            // start, end and submitted are set as given.
            tvDetailsValue.setText(SetTextUtils.setText(getActivity(), leaveVO.getDetails()));
            tvStatusValue.setText(SetTextUtils.setText(getActivity(), leaveVO.getStatus()));
            tvCreatedValue.setText(SetTextUtils.setText(getActivity(), leaveVO.getCreated()));
            tvLastActionValue.setText(SetTextUtils.setText(getActivity(), leaveVO.getModified()));

            // With no status text the field switches to the smaller size and the regular Roboto
            // font loaded from the app assets.
            if (TextUtils.isEmpty(leaveVO.getStatus())) {
                tvStatusValue.setTextSize(SMALL_TEXT_SIZE);
                tvStatusValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
            }

            // Extra fields are drawn by the adapter into the header table layout, and only when
            // the list is not null.
            if (leaveVO.getExtraFields() != null) {
                LiveImpactExtraFieldsAdapter impactExtraFieldsAdapter =
                        new LiveImpactExtraFieldsAdapter(getContext(), rootView, R.id.header_leave_details_table_layout);
                impactExtraFieldsAdapter.displayData(leaveVO.getExtraFields());
            }

            bindDataMarkers(leaveVO.getMarkers());
        }
    }

    /**
     * The container is shown only for a non-empty list. Rows are always removed first, and then
     * one row is inflated per marker, in list order.
     */
    private void bindDataMarkers(List<Markers> lsMarkers) {
        if (lsMarkers != null && !lsMarkers.isEmpty()) {
            markersContainer.setVisibility(View.VISIBLE);
        } else {
            markersContainer.setVisibility(View.GONE);
        }
        groupMarkers.removeAllViews();
        // A null list stops after clearing; an empty list just adds no rows.
        if(lsMarkers==null) return;
        for(Markers markers : lsMarkers)
        {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_markers_description,null,false);
            TextView txtMarkerDescription = itemView.findViewById(R.id.txtMarkerDescription);
            View viewMarkers = itemView.findViewById(R.id.viewMarkers);
            TextView txtCode = viewMarkers.findViewById(R.id.txtCode);
            // A hash is put in front of the marker color before Color.parseColor, so a value of
            // ff0000 becomes #ff0000; text it cannot parse makes parseColor throw
            // IllegalArgumentException.
            String color = "#" + markers.getColor();
            // SRC_ATOP tints the code background only where it already draws pixels, so its shape
            // is kept.
            txtCode.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            txtCode.setText(markers.getCode());
            txtMarkerDescription.setText(markers.getDescription());
            groupMarkers.addView(itemView);
        }
    }

    /**
     * Hides the status block and its divider; called only in summary mode.
     */
    private void hideStatusContainer(View rootView) {
        final LinearLayout layoutStatusView = rootView.findViewById(R.id.status_layout);
        layoutStatusView.setVisibility(View.GONE);

        final View layoutStatusDivider = rootView.findViewById(R.id.status_divider);
        layoutStatusDivider.setVisibility(View.GONE);
    }

    /**
     * Shows the summary block with the leave's status and cost, then builds the impact group. It
     * reads leaveVO, so initViews must set that first.
     */
    private void initSummaryContainer(View rootView) {
        final LinearLayout layoutSummaryView = rootView.findViewById(R.id.summary_layout);
        layoutSummaryView.setVisibility(View.VISIBLE);

        final View layoutSummaryDivider = rootView.findViewById(R.id.summary_divider);
        layoutSummaryDivider.setVisibility(View.VISIBLE);

        TextView summaryStatus = rootView.findViewById(R.id.summary_status);
        TextView summaryBooking = rootView.findViewById(R.id.summary_booking);

        summaryStatus.setText(leaveVO.getStatus());
        summaryBooking.setText(leaveVO.getCost());

        // Impact entries are built from the leave's impact data and resources, then drawn into the
        // view returned by getView rather than the rootView parameter.
        ImpactUtils.initImpactGroup(ImpactUtils.generateImpact(leaveVO.getImpact(), getResources()), getView(), getActivity());
    }

    /**
     * Only two action buttons exist, so the action list must be non-null and hold at most two
     * entries, otherwise get(position) throws. Buttons without an action are hidden, as in the
     * layout, so none keeps the action of a leave shown before.
     */
    private void initButtons(View rootView) {
        // List order maps action index to button: the first action goes to button1 and the second
        // to button2.
        List<CustomFontButton> lsCustomFontButton = new ArrayList<>();
        final CustomFontButton button1 = rootView.findViewById(R.id.button1);
        final CustomFontButton button2 = rootView.findViewById(R.id.button2);
        lsCustomFontButton.add(button1);
        lsCustomFontButton.add(button2);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);

        final List<NextActionVO> actions = leaveVO.getNextActions();
        if (!actions.isEmpty()) {
            int position = 0;
            for (NextActionVO nextActionVO : actions) {
                CustomFontButton customFontButton = lsCustomFontButton.get(position);
                customFontButton.setText(nextActionVO.getDisplay());
                customFontButton.setOnClickListener(clickListener);
                customFontButton.setVisibility(View.VISIBLE);
                // The action is stored as the tag so clickListener can read its id from the
                // pressed view.
                customFontButton.setTag(nextActionVO);
                position++;
            }
        }
    }

    /**
     * Shared by both buttons. The tag set in initButtons gives the action whose id is sent to
     * leaveUpdate; views with other ids are ignored.
     */
    private final View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.button1:
            case R.id.button2:
                NextActionVO nextActionVO = (NextActionVO) v.getTag();
                leaveUpdate(nextActionVO.getId());
                break;
        }
    };

    /**
     * Blanks each bound text field, the summary fields included, so a refresh that finds another
     * leave or none shows no text left over from before.
     */
    private void clearViews(View rootView) {
        TextView tvTypeValue = rootView.findViewById(R.id.type);
        TextView tvStartValue = rootView.findViewById(R.id.start);
        TextView tvEndValue = rootView.findViewById(R.id.end);
        TextView tvSessionsValue = rootView.findViewById(R.id.sessions);
        TextView tvSubmittedValue = rootView.findViewById(R.id.submitted);
        TextView tvDetailsValue = rootView.findViewById(R.id.details);
        TextView tvStatusValue = rootView.findViewById(R.id.status);
        TextView tvCreatedValue = rootView.findViewById(R.id.created);
        TextView tvLastActionValue = rootView.findViewById(R.id.last_action);
        TextView summaryStatus = rootView.findViewById(R.id.summary_status);
        TextView summaryBooking = rootView.findViewById(R.id.summary_booking);

        tvTypeValue.setText(EMPTY_TEXT);
        tvStartValue.setText(EMPTY_TEXT);
        tvEndValue.setText(EMPTY_TEXT);
        tvSessionsValue.setText(EMPTY_TEXT);
        tvSubmittedValue.setText(EMPTY_TEXT);
        tvDetailsValue.setText(EMPTY_TEXT);
        tvStatusValue.setText(EMPTY_TEXT);
        tvCreatedValue.setText(EMPTY_TEXT);
        tvLastActionValue.setText(EMPTY_TEXT);
        summaryStatus.setText(EMPTY_TEXT);
        summaryBooking.setText(EMPTY_TEXT);
    }

    /**
     * Only the leave id decides whether arguments are new: bundles with the same id count as the
     * same, and a missing id reads as 0.
     */
    @Override
    protected boolean isNewArgs(Bundle currentArgs, Bundle newArgs) {
        return currentArgs.getLong(Constants.ID) != newArgs.getLong(Constants.ID);
    }

    @Override
    protected void onRefreshViews() {
        // Skips the rebind when there is no view; onViewCreated binds once the view exists.
        final View view = getView();
        if (view != null) {
            initViews(view);
        }
    }

    @Override
    public String getItemId() {
        // Fragment.getString needs the fragment to be attached, because it uses the fragment's
        // resources.
        return getString(R.string.leaveDetails);
    }
}
