/*
 * Shows a leave that is passed in whole as JSON in the fragment arguments, and lets the user run
 * one of its next actions. newInstance serializes the leave with Core.GSON, and both initViews and
 * the background update parse that string again, so the screen does not read the leaves manager's
 * cache. Pressing an action button runs leaveUpdate, which sends the action id, shows the returned
 * message, asks the manager to pull fresh data and closes the impact target. The progress dialog
 * is closed on pause and shown again on resume while the base class reports it as showing.
 */
package com.ls.erota.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.data.vo.leave.NextActionVO;
import com.ls.erota.core.managers.LeavesManager;
import com.ls.erota.ui.activity.listener.FragmentNavigationCallback;
import com.ls.erota.ui.adapter.LiveImpactExtraFieldsAdapter;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.ui.view.font.CustomFontButton;
import com.ls.erota.util.ImpactUtils;
import com.ls.erota.util.ListUtils;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for LeaveImpactView
 */
public class LeaveImpactFragment extends BaseFragment implements MenuItemProvider {

    /**
     * Argument key under which createArgs stores the leave JSON; initViews and leaveUpdate read
     * the same key.
     */
    private static final String LEAVE_IMPACT_BUNDLE = "leave.impact.bundle";

    /**
     * Present only while attached to an activity that implements the callback; onPostExecute uses
     * it to close the screen.
     */
    private FragmentNavigationCallback mNavigationCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentNavigationCallback) {
            mNavigationCallback = (FragmentNavigationCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave_impact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding reads the leave from the arguments, so they must hold the JSON written by
        // createArgs.
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isProgressDialogShowing()) {
            // Shows the dialog again if the base class still reports it as showing, since onPause
            // closes it.
            showProgressDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    public void onDetach() {
        mNavigationCallback = null;
        super.onDetach();
    }

    /**
     * The network check only shows a toast and does not stop the request. The update runs on a
     * background thread, and afterwards, on the main thread, data is refreshed and the impact
     * target is closed.
     */
    private void leaveUpdate(String value) {
        NetworkUtils.checkNetworkShowToast(ERotaApp.getContext());

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (getActivity() != null) {
                    showProgressDialog();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The leave is parsed from the arguments again on the worker thread because no
                // field keeps it; only its id is used.
                final String leaveVoString = getArguments().getString(LEAVE_IMPACT_BUNDLE);
                final LeaveVO leaveVO = Core.GSON.fromJson(leaveVoString, LeaveVO.class);
                final Model model = Model.instance();
                LeavesManager leavesManager = model.getLeavesManager();
                // Blocking call with the leave's id and the id of the pressed action.
                LeavesManager.UpdateLeaveResponse response = leavesManager.updateLeave(leaveVO.getId(), value);
                String message;

                if (response.isSuccessful()) {
                    message = response.getUserMessage();
                } else {
                    message = response.getErrorMessage();
                }

                // Without a returned message the generic leave-updated text is used, but only
                // while an activity is attached.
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
                final View view = getView();
                // Refresh and close happen only while the view still exists.
                if (view != null) {

                    final Model model = Model.instance();
                    LeavesManager leavesManager = model.getLeavesManager();
                    leavesManager.pullData(true);

                    // Closes the impact target unless the activity is already finishing.
                    if (mNavigationCallback != null && !getActivity().isFinishing()) {
                        mNavigationCallback.close(Targets.impact_leave);
                    }
                }
                if (getActivity() != null) {
                    closeProgressDialog();
                }
            }
        }.execute();
    }

    /**
     * Parses the leave from the argument JSON, then binds the buttons, fields, impact group and
     * extra fields, in that order.
     */
    private void initViews(View view) {
        final String leaveVoString = getArguments().getString(LEAVE_IMPACT_BUNDLE);
        final LeaveVO leaveVO = Core.GSON.fromJson(leaveVoString, LeaveVO.class);

        //buttons
        final CustomFontButton button1 = view.findViewById(R.id.button1);
        final CustomFontButton button2 = view.findViewById(R.id.button2);

        List<CustomFontButton> lsCustomFontButton = new ArrayList<>();
        lsCustomFontButton.add(button1);
        lsCustomFontButton.add(button2);

        // Actions fill button1 and then button2 in list order, and each pressed button finds its
        // action through the tag set below.
        final List<NextActionVO> actions = leaveVO.getNextActions();
        if (!actions.isEmpty()) {
            int position = 0;
            for (NextActionVO nextActionVO : actions) {
                CustomFontButton customFontButton = lsCustomFontButton.get(position);
                customFontButton.setText(nextActionVO.getDisplay());
                customFontButton.setOnClickListener(clickListener);
                customFontButton.setVisibility(View.VISIBLE);
                customFontButton.setTag(nextActionVO);
                position++;
            }
        }

        //fields
        TextView etRecipientField = view.findViewById(R.id.recipient_field);
        TextView etTo = view.findViewById(R.id.to);
        TextView etSessions = view.findViewById(R.id.sessions);
        TextView etTypeField = view.findViewById(R.id.type);
        TextView etSubmittedField = view.findViewById(R.id.submitted);
        TextView etCommentsField = view.findViewById(R.id.comments);
        TextView tvStatusField = view.findViewById(R.id.status);
        TextView tvBookingField = view.findViewById(R.id.booking);

        // The leave's from date goes into the recipient field, which then takes focus.
        etRecipientField.setText(leaveVO.getFrom());
        etTo.setText(leaveVO.getTo());
        etSessions.setText(ListUtils.formatList(getActivity(), leaveVO.getSessions()));
        etTypeField.setText(leaveVO.getType());
        etRecipientField.requestFocus();
        etSubmittedField.setText(leaveVO.getCreated());
        etCommentsField.setText(leaveVO.getDetails());
        tvStatusField.setText(leaveVO.getStatus());
        tvBookingField.setText(leaveVO.getCost());

        // Impact entries come from the leave's impact data and are drawn into the view returned by
        // getView.
        ImpactUtils.initImpactGroup(ImpactUtils.generateImpact(leaveVO.getImpact(), getResources()), getView(), getActivity());

        // Extra fields are drawn into the impact header table, and only when the list is not null.
        if (leaveVO.getExtraFields() != null) {
            LiveImpactExtraFieldsAdapter impactExtraFieldsAdapter =
                    new LiveImpactExtraFieldsAdapter(getContext(), view, R.id.header_leave_impact_table_layout);
            impactExtraFieldsAdapter.displayData(leaveVO.getExtraFields());
        }
    }

    /**
     * Shared by both buttons; reads the action from the tag set in initViews and sends its id to
     * leaveUpdate.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button1:
                case R.id.button2:
                    NextActionVO nextActionVO = (NextActionVO) v.getTag();
                    leaveUpdate(nextActionVO.getId());
                    break;
            }
        }
    };

    /**
     * Creates the fragment with the whole leave stored as JSON, so the screen shows that
     * serialized copy.
     */
    public static LeaveImpactFragment newInstance(LeaveVO leaveVO) {
        LeaveImpactFragment fragment = new LeaveImpactFragment();
        fragment.setArguments(createArgs(leaveVO));

        return fragment;
    }

    public static Bundle createArgs(LeaveVO leaveVO) {
        Bundle args = new Bundle();
        args.putString(LEAVE_IMPACT_BUNDLE, Core.GSON.toJson(leaveVO));

        return args;
    }

    @Override
    public String getItemId() {
        // Uses the application context, so the string can be read without relying on the fragment
        // being attached.
        return ERotaApp.getContext().getString(R.string.leave_impact);
    }
}
