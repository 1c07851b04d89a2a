/*
 * Shows a form for requesting leave, with a leave type, a start and end date each tied to a
 * session, session checkboxes, a comment and extra field inputs, and sends it through the leaves
 * manager. On view creation it takes the bookable data from the home manager's data and seeds
 * LeaveRequestParams with the time captured in onCreate, the first and last sessions and the first
 * leave type, then builds the session rows and extra field rows. Date and type choices come back
 * through onDialogButtonClick from dialogs opened by the click listener, and each checkbox change
 * rewrites the From and To sessions from the checked sessions. LeaveRequestParams is the state
 * that initialisation, dialogs, checkboxes and submit all read and write. Submit checks the dates,
 * sessions, comment and course name, then a background task calls createLeave and moves to the
 * impact screen when a leave comes back with no error message.
 */
package com.ls.erota.ui.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.LeaveRequestParams;
import com.ls.erota.core.data.LeaveTime;
import com.ls.erota.core.data.SelectedSession;
import com.ls.erota.core.data.vo.home.BookLeaveVO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.LeaveType;
import com.ls.erota.core.data.vo.home.SessionTime;
import com.ls.erota.core.data.vo.leave.LeaveResponseVO;
import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.generator.BookLeaveVoGenerator;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.core.managers.LeavesManager;
import com.ls.erota.core.requests.CreateLeaveRequest;
import com.ls.erota.ui.activity.listener.FragmentNavigationCallback;
import com.ls.erota.ui.fragment.dialog.DateRequestLeaveDialog;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.fragment.dialog.RequestLeaveTypeDialog;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.util.ERTextUtils;
import com.ls.erota.util.ExtraFieldsFactory;
import com.ls.erota.util.L;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.ToastManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the form, it implements MenuItemProvider by returning the localized request_leave string
 * as its item id.
 */
public class RequestLeaveFragment extends BaseFragment implements MenuItemProvider {

    /**
     * Request codes for the three dialogs. onDialogButtonClick tells the answering dialog apart by
     * these codes, so the three values must stay distinct.
     */
    private static final int TYPE_DIALOG_ID = 123;
    private static final int TO_DIALOG_ID = 124;
    private static final int FROM_DIALOG_ID = 125;
    private static final String STUDY_EXPENSES = "study_expenses";
    /**
     * Formats the date part of each From and To label as a two-digit day, the full month name and
     * a four-digit year, in the default locale. getLeaveTime then appends the session name.
     */
    private final DateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    /**
     * Form state shared by initialisation, the dialog callbacks, the checkbox listener and submit:
     * From, To, type, comment and a checked flag per session.
     */
    private final LeaveRequestParams leaveRequestParams = new LeaveRequestParams();
    /**
     * endSession and startSession are the last and first entries of the bookable session list.
     * They are set once in initLeaveRequestParams and stay null when that list is empty.
     */
    private SessionTime endSession;
    private SessionTime startSession;
    private FragmentNavigationCallback mNavigationCallback;
    /**
     * Captured once in onCreate and used as the default date for both From and To, so recreating
     * the view does not move the defaults.
     */
    private long time;
    /**
     * Id of the type last confirmed in the type dialog. It is passed back when the dialog reopens
     * and is 0 until the first pick.
     */
    private long itemId;
    private HomeManager homeManager;
    /**
     * Null for a new request. Once a response carries a leave, this holds that leave's id and goes
     * into the builder on the next submit.
     */
    private Integer leaveId;
    private BookLeaveVO bookLeave;
    private final List<SessionTime> filteredSessions = new ArrayList<>();
    private TextView from;
    private TextView to;
    private TextView type;
    private TextView comments;
    /**
     * Clock readings of the last confirmed From and To dialogs. Both start at 0, and comparing
     * them tells which one was set more recently.
     */
    private long timeButtonFromClick;
    private long timeButtonToClick;
    /**
     * Becomes true on the first confirmed To and is never reset. From then on, onToClick opens the
     * dialog at the stored To.
     */
    private boolean previouslySet;
    private LeavesManager leavesManager;
    private AbstractBaseManager.OnDataFetchCompleteListener listener;
    private View extraFieldsContainer;
    /**
     * Root view kept so that handleStudyLeaveSection can find the extra fields container when it
     * runs later from a dialog callback.
     */
    private View globalView = null;
    /**
     * Extra field inputs in creation order. Each input carries its field key as its tag, and
     * submit uses that tag as the map key; the list order also sets the focus chain.
     */
    private final List<TextView> inputViews = new ArrayList<>();
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // recipient_field is the From label. button1 discards and button2 submits.
            switch (v.getId()) {
                case R.id.recipient_field:
                    onFromClick();
                    break;
                case R.id.to:
                    onToClick();
                    break;
                case R.id.button1:
                    onDiscardClick();
                    break;
                case R.id.button2:
                    onSubmitClick();
                    break;
                case R.id.type:
                    onTypeClick(itemId);
                    break;
            }
        }

        private void onTypeClick(long itemId) {
            // The dialog receives the last picked type id and the full bookLeave.
            DialogFactory.showRequestLeaveDialog(getParentFragmentManager(), TYPE_DIALOG_ID, itemId, bookLeave);
        }

        private void onFromClick() {
            // Date dialogs get a copy of bookLeave that holds only the checked sessions. With none
            // checked there is nothing to pick, so a toast shows instead.
            if (getFilteredLeave().getSessions().size() > 0) {
                DialogFactory.showDateRequestDialog(getParentFragmentManager(), FROM_DIALOG_ID,
                        leaveRequestParams.getFrom(), getFilteredLeave());
            } else {
                ToastManager.message(getActivity(), getActivity().getResources().getString(R.string.please_choose_at_least_one_session));
            }
        }

        private void onToClick() {
            if (getFilteredLeave().getSessions().size() > 0) {
                // The dialog opens at From's date with the last session only when To was never
                // confirmed, From was confirmed more recently and From's date now lies after To's.
                // Otherwise it opens at the stored To.
                if (!previouslySet && timeButtonFromClick > timeButtonToClick && leaveRequestParams.getFrom().getDate() > leaveRequestParams.getTo().getDate()) {
                    DialogFactory.showDateRequestDialog(getParentFragmentManager(), TO_DIALOG_ID,
                            new LeaveTime(leaveRequestParams.getFrom().getDate(), endSession), getFilteredLeave());
                } else {
                    DialogFactory.showDateRequestDialog(getParentFragmentManager(), TO_DIALOG_ID, leaveRequestParams.getTo(), getFilteredLeave());
                }
            } else {
                ToastManager.message(getActivity(), getActivity().getResources().getString(R.string.please_choose_at_least_one_session));
            }
        }

        private void onDiscardClick() {
            // Nothing happens when no host callback is attached or while the activity is
            // finishing.
            if (mNavigationCallback != null && !getActivity().isFinishing()) {
                mNavigationCallback.close(Targets.book_leave);
            }
        }

        private void onSubmitClick() {
            // With no network the helper shows its own toast and submit stops here.
            if (!NetworkUtils.checkNetworkShowToast(ERotaApp.getContext())) {
                return;
            }
            hideKeyboard(getActivity());
            final LeaveTime from = leaveRequestParams.getFrom();
            final LeaveTime to = leaveRequestParams.getTo();
            final SessionTime from_session = from.getSessionTime();
            final SessionTime to_session = to.getSessionTime();
            final LeaveType type = leaveRequestParams.getType();
            int sessionCounter = 0;
            List<SessionTime> sessionTimes = new ArrayList<>();
            // Collects the checked sessions in list order. sessionCounter ends up equal to their
            // number and gates the submit below.
            for (SelectedSession session : leaveRequestParams.getSelectedSessionList()) {
                if (session.isChecked()) {
                    sessionTimes.add(session.getSessionTime());
                    sessionCounter++;
                }
            }
            // map stays null when the type has no extra fields, and the request then carries none.
            // The course_name check below reads map only for study expenses, whose inputs show.
            Map<String, String> map = null;
            if (type.getExtraFields() != null) {
                map = new HashMap<>();
                for (TextView textView : inputViews) {
                    map.put((String) textView.getTag(), textView.getText().toString());
                }
            }
            final String comment = comments.getText().toString();
            // The builder captures every field before validation, because the date check reads its
            // start and end dates back from it.
            final CreateLeaveRequest.LeaveRequestBuilder builder = new CreateLeaveRequest.LeaveRequestBuilder();
            builder.setStartDate(from.getDate())
                    .setEndDate(to.getDate())
                    .setStartSession(from_session)
                    .setEndSession(to_session)
                    .setLeaveType(type)
                    .setSessions(sessionTimes)
                    .setComment(comment)
                    .setExtraFields(map)
                    .setLeaveId(leaveId);

            // Checks run in a fixed order, and the first failure shows its toast and returns, so
            // the request is sent only when all of them pass. Equal start and end dates pass; only
            // an end date before the start date fails.
            if (builder.getEndDate() < builder.getStartDate()) {
                ToastManager.message(getActivity(), getActivity().getResources().getString(R.string.start_date_cannot_be_later_than_end_date));
                return;
            }
            if (sessionCounter == 0) {
                ToastManager.message(getActivity(), getActivity().getResources().getString(R.string.please_choose_at_least_one_session));
                return;
            }
            if (type.getNeedsComment() && ERTextUtils.isEmpty(comment)) {
                ToastManager.message(getActivity(), getActivity().getString(R.string.please_provide_a_comment));
                return;
            }
            // STUDY_EXPENSES.equals returns false for a null extra fields value instead of
            // throwing, so types without extra fields skip this check.
            if (STUDY_EXPENSES.equals(type.getExtraFields()) && ERTextUtils.isEmpty(map.get("course_name"))) {
                ToastManager.message(getActivity(), getActivity().getString(R.string.please_provide_a_course_name));
                return;
            }

            // createLeave runs on a background thread. The progress dialog shows before it starts
            // and is closed when the result arrives on the main thread.
            new AsyncTask<Void, Void, LeavesManager.CreateLeaveResponse>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog();
                }

                @Override
                protected LeavesManager.CreateLeaveResponse doInBackground(Void... params) {
                    return leavesManager.createLeave(builder);
                }

                @Override
                protected void onPostExecute(LeavesManager.CreateLeaveResponse response) {
                    super.onPostExecute(response);
                    // The progress dialog is closed only while the fragment is still attached to
                    // an activity.
                    if (getActivity() != null)
                        closeProgressDialog();

                    // A null response does nothing beyond closing the dialog, so the form stays as
                    // it was.
                    if (response != null) {
                        if (response.isSuccessful()) {
                            // Data is refreshed with pullData(true), while onStart uses false, and
                            // this happens even when the response also carries an error message.
                            leavesManager.pullData(true);
                        }
                        final String error_message = response.getErrorMessage();
                        final LeaveVO leave = response.getLeave();

                        // The returned leave's id is kept even when an error message follows, so a
                        // resubmit sends that id as leaveId.
                        if (leave != null) {
                            leaveId = leave.getId();
                        }
                        // An error message takes priority over navigation. It is shown with the
                        // application context, which does not depend on the fragment still being
                        // attached.
                        if (!TextUtils.isEmpty(error_message)) {
                            ToastManager.message(ERotaApp.getContext(), error_message);
                            return;
                        }
                        if (mNavigationCallback != null) {
                            if (leave != null) {
                                mNavigationCallback.changeFragment(Targets.impact_leave, LeaveImpactFragment.createArgs(leave));
                            }
                        }
                    }
                }
            }.execute();
        }
    };
    /**
     * Handles session checkboxes, which createSessionView gives the id NO_ID and tags with their
     * SelectedSession; any other view makes it throw. Each toggle updates that session's flag in
     * the shared list and then recomputes From and To.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        if (buttonView.getId() == View.NO_ID) {
            Object tag = buttonView.getTag();
            if (tag instanceof SelectedSession) {
                SelectedSession selectedSession = (SelectedSession) tag;
                selectedSession.setChecked(isChecked);
                handleSelectedSessions();
            } else {
                throw new IllegalArgumentException("");
            }
        } else {
            throw new IllegalArgumentException("");
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Navigation works only when the host implements FragmentNavigationCallback. Otherwise
        // discard does nothing and submit does not move to the impact screen.
        if (context instanceof FragmentNavigationCallback) {
            mNavigationCallback = (FragmentNavigationCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        time = System.currentTimeMillis();
        homeManager = Model.instance().getHomeManager();
        leavesManager = Model.instance().getLeavesManager();
        // Only errors are acted on: shown as a long toast while attached and logged. Successful
        // results are ignored.
        listener = (AbstractBaseManager.OnDataFetchCompleteListener<LeaveResponseVO>) (result, errorMessage, requestKey) -> {
            if (errorMessage != null) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
                L.e("ErrorMessage:".concat(errorMessage));
            }
        };
        // Registered here and removed in onDestroy, so the listener lives as long as the fragment,
        // not its view.
        leavesManager.addDataFetchCompleteListener(listener);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_leave, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        globalView = view;
        // Without home data or a bookLeave, the params keep their defaults and no session rows are
        // built. initViews and handleSelectedSessions still run.
        final HomeVO home = homeManager.getHome();
        if (home != null) {
            bookLeave = BookLeaveVoGenerator.getBookLeave(home);
            if (bookLeave != null) {
                initLeaveRequestParams(bookLeave, time);
                initSessionGroup(leaveRequestParams.getSelectedSessionList(), view);
            }
        }
        // The views must be looked up before handleSelectedSessions, which reads and writes the
        // From and To labels.
        initViews(view);
        handleSelectedSessions();
        // The default type gets its extra field inputs as a type chosen in the dialog does.
        if (leaveRequestParams.getType() != null) {
            handleStudyLeaveSection(leaveRequestParams.getType());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // pullData(false) runs on every start, while a successful submit uses pullData(true).
        leavesManager.pullData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause closes the progress dialog. If the base fragment still reports it as showing on
        // resume, it is shown again.
        if (isProgressDialogShowing()) {
            showProgressDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isProgressDialogShowing()) {
            closeProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        hideKeyboard(getActivity());
        // Removes the listener added in onCreate, so fetch results stop reaching this fragment.
        leavesManager.removeDataFetchCompleteListener(listener);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so that no navigation goes to a host the fragment is no longer attached to.
        mNavigationCallback = null;
        super.onDetach();
    }

    /**
     * Starts from BookLeaveVO.copy(bookLeave) and rebuilds its session list with only the checked
     * sessions, in list order. Both date dialogs use this result.
     */
    private BookLeaveVO getFilteredLeave() {
        BookLeaveVO filteredBookLeave = BookLeaveVO.copy(bookLeave);
        filteredBookLeave.getSessions().clear();
        for (SelectedSession session : leaveRequestParams.getSelectedSessionList()) {
            if (session.isChecked()) {
                filteredBookLeave.getSessions().add(session.getSessionTime());
            }
        }
        return filteredBookLeave;
    }

    @Override
    public void onDialogButtonClick(Bundle bundle, int requestCode, int which) {
        super.onDialogButtonClick(bundle, requestCode, which);
        // Results are applied only while getUserVisibleHint is true.
        if (getUserVisibleHint()) {
            switch (requestCode) {
                case TYPE_DIALOG_ID:
                    // The id from the dialog is looked up in the generated type list. An id with
                    // no match, or a null bundle, leaves the type as it was.
                    List<LeaveType> leaveTypes = BookLeaveVoGenerator.generateLeaveType(bookLeave);
                    if (bundle != null) {
                        itemId = bundle.getLong(RequestLeaveTypeDialog.ITEM_ID);
                        LeaveType selectedLeaveType = null;
                        for (LeaveType type : leaveTypes) {
                            if (type.getId() == itemId) {
                                selectedLeaveType = type;
                                break;
                            }
                        }
                        if (selectedLeaveType != null) {
                            type.setText(selectedLeaveType.getName());
                            leaveRequestParams.setType(selectedLeaveType);
                            handleStudyLeaveSection(selectedLeaveType);
                        }
                    }
                    break;
                case FROM_DIALOG_ID:
                    // The negative button returns before the bundle is read, leaving From
                    // unchanged.
                    if (which == DialogConstants.NEGATIVE_FLAG) {
                        return;
                    }
                    // The date dialog returns the chosen LeaveTime as JSON under RESULT, which is
                    // parsed with the shared Gson instance.
                    final String from_result = bundle.getString(DateRequestLeaveDialog.RESULT);
                    final LeaveTime from = Core.GSON.fromJson(from_result, LeaveTime.class);
                    timeButtonFromClick = System.currentTimeMillis();
                    leaveRequestParams.setFrom(from);
                    this.from.setText(getLeaveTime(from));
                    // To is reset to From's date whenever the recorded To time is older than this
                    // From. Its session becomes the last checked session: with Morning and
                    // Afternoon checked, To becomes From's date with Afternoon. With none checked
                    // it keeps endSession.
                    LeaveTime leaveTime = new LeaveTime(leaveRequestParams.getFrom().getDate(), endSession);
                    if (timeButtonFromClick > timeButtonToClick) {
                        for (SelectedSession selectedSession : leaveRequestParams.getSelectedSessionList()) {
                            if (selectedSession.isChecked()) {
                                leaveTime.setSessionTime(selectedSession.getSessionTime());
                            }
                        }
                        to.setText(getLeaveTime(leaveTime));
                        leaveRequestParams.setTo(leaveTime);
                    }
                    break;
                case TO_DIALOG_ID:
                    // The negative button returns before the bundle is read, leaving To
                    // unchanged.
                    if (which == DialogConstants.NEGATIVE_FLAG) {
                        return;
                    }
                    // Marks To as set by the user, which changes the start value onToClick gives
                    // the To dialog from then on.
                    previouslySet = true;
                    final String to_result = bundle.getString(DateRequestLeaveDialog.RESULT);
                    final LeaveTime to = Core.GSON.fromJson(to_result, LeaveTime.class);
                    timeButtonToClick = System.currentTimeMillis();
                    leaveRequestParams.setTo(to);
                    this.to.setText(getLeaveTime(to));
                    break;
            }
        }
    }

    /**
     * The extra field inputs are built once, on the first call (for the default type, when the view
     * is made). The container is shown only when the type's extra fields value equals
     * "study_expenses".
     */
    private void handleStudyLeaveSection(LeaveType selectedLeaveType) {
        if (extraFieldsContainer == null) {
            extraFieldsContainer = globalView.findViewById(R.id.studyLeaveContainer);
            // The field definitions come from ExtraFieldsFactory. Inputs are built once and reused
            // for every type, which only shows or hides the container.
            List<ExtraFieldsFactory.ExtraFieldVO> extraFields = ExtraFieldsFactory
                    .generate(getContext());
            initExtraFieldsView(extraFields, globalView);
        }
        if (selectedLeaveType.getExtraFields() != null &&
                selectedLeaveType.getExtraFields().equals(STUDY_EXPENSES)) {
            extraFieldsContainer.setVisibility(View.VISIBLE);
        } else {
            extraFieldsContainer.setVisibility(View.GONE);
        }
    }

    private void initViews(View layout) {
        // Both buttons go through the shared click listener, which dispatches on the view id.
        layout.findViewById(R.id.button2).setOnClickListener(clickListener);
        layout.findViewById(R.id.button1).setOnClickListener(clickListener);
        from = layout.findViewById(R.id.recipient_field);
        // Both labels flash their highlight once when the view is first built.
        animateTextChange(from);
        // getLeaveTime returns null for a null LeaveTime, and setText(null) leaves the label
        // empty.
        from.setText(getLeaveTime(leaveRequestParams.getFrom()));
        from.setOnClickListener(clickListener);
        to = layout.findViewById(R.id.to);
        animateTextChange(to);
        to.setText(getLeaveTime(leaveRequestParams.getTo()));
        to.setOnClickListener(clickListener);
        type = layout.findViewById(R.id.type);
        LeaveType selectedType = leaveRequestParams.getType();
        if (selectedType != null) {
            type.setText(selectedType.getName());
        }
        type.setOnClickListener(clickListener);
        comments = layout.findViewById(R.id.comments);
        // initLeaveRequestParams seeds the comment as a single space, and trimming turns it into
        // an empty field.
        String userComment = leaveRequestParams.getComments();
        if (userComment != null) {
            userComment = userComment.trim();
        }
        comments.setText(userComment);
    }

    /**
     * Lays the inputs out two per row. A new row is inflated whenever counter % 2 is 0; the first
     * input in a row gets weight 0 and the second weight 1, so five fields give rows of 2, 2 and
     * 1.
     */
    private void initExtraFieldsView(List<ExtraFieldsFactory.ExtraFieldVO> extraFields, View layout) {
        int counter = 0;
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup container = layout.findViewById(R.id.studyLeaveContainer);
        LinearLayout row = null;
        for (ExtraFieldsFactory.ExtraFieldVO extraField : extraFields) {
            int index = counter % 2;
            if (index == 0) {
                row = (LinearLayout) inflater.inflate(R.layout.request_study_leave_layout, container, false);
                container.addView(row);
            }
            float layoutWeight = index == 0 ? 0.0f : 1.0f;
            createExtraFieldsInput(extraField, inflater, row, layoutWeight);
            counter++;
        }
        container.requestLayout();
        // Chains focus so that each input's next-down is the following input, and the last input
        // gets none. This relies on the ids that createExtraFieldsInput assigns.
        for (int x=0; x < inputViews.size(); x++) {
            if (x < (inputViews.size() - 1)) {
                inputViews.get(x).setNextFocusDownId(inputViews.get(x + 1).getId());
            }
        }
    }

    private void createExtraFieldsInput(ExtraFieldsFactory.ExtraFieldVO extraField,
                                        LayoutInflater inflater,
                                        ViewGroup container,
                                        float layoutWeight) {
        ViewGroup extraFieldsView = (ViewGroup) inflater
                .inflate(R.layout.list_item_request_leave_extra_fields, container, false);
        container.addView(extraFieldsView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) extraFieldsView.getLayoutParams();
        layoutParams.weight = layoutWeight;
        final TextView label = extraFieldsView.findViewById(R.id.extra_fields_label);
        label.setText(extraField.getLabel());
        final TextView input = extraFieldsView.findViewById(R.id.extra_fields_input);
        // The id comes from the field's hashCode so that setNextFocusDownId has an id to refer to.
        input.setId(extraField.hashCode());
        // STRING gives plain text and DOUBLE a decimal number keyboard. Other data types keep the
        // input type from the layout.
        switch (extraField.getDataType()) {
            case STRING:
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case DOUBLE:
                input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL |
                        InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                break;
        }
        input.setHint(extraField.getHint());
        // The key tag becomes the extra fields map key when the form is submitted.
        input.setTag(extraField.getKey());
        inputViews.add(input);
    }

    /**
     * Uses the same two-per-row layout as the extra fields. counter wraps at 2, and each 0
     * inflates a new row into sessionContainer, so three sessions give rows of 2 and 1.
     */
    private void initSessionGroup(List<SelectedSession> selectedSessionList, View layout) {
        int counter = 0;
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup newContainer = null;
        for (SelectedSession session : selectedSessionList) {
            if (counter == 2) {
                counter = 0;
            }
            if (counter == 0) {
                ViewGroup container = layout.findViewById(R.id.sessionContainer);
                newContainer = (LinearLayout) inflater.inflate(R.layout.request_leave_layout, container, false);
                // Rows, labels and checkboxes all get the id NO_ID. The checked-change listener
                // throws for a checkbox whose id is anything else.
                newContainer.setId(View.NO_ID);
                container.addView(newContainer);
            }
            createSessionView(session, inflater, newContainer);
            counter++;
        }
    }

    private void createSessionView(SelectedSession session, LayoutInflater inflater, ViewGroup newContainer) {
        final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.list_item_request_leave_sessions, newContainer, false);
        viewGroup.setId(View.NO_ID);
        TextView label = viewGroup.findViewById(R.id.text_view);
        label.setText(session.getSessionTime().getName());
        label.setId(View.NO_ID);
        CheckBox checkBox = viewGroup.findViewById(R.id.check);
        // The checkbox is set before the listener is attached, so applying the preselected state
        // does not fire handleSelectedSessions during setup.
        checkBox.setChecked(session.isChecked());
        checkBox.setId(View.NO_ID);
        checkBox.setTag(session);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        newContainer.addView(viewGroup);
    }

    /**
     * From takes the first checked session and To the last, and their dates stay as they are. With
     * sessions A, B and C and only B and C checked, From gets B and To gets C. With none checked,
     * both get a session with an empty name, so both labels end in a blank.
     */
    private void handleSelectedSessions() {
        filteredSessions.clear();
        final List<SelectedSession> selectedSessionList = leaveRequestParams.getSelectedSessionList();
        for (SelectedSession selectedSession : selectedSessionList) {
            if (selectedSession.isChecked()) {
                filteredSessions.add(selectedSession.getSessionTime());
            }
        }
        if (!filteredSessions.isEmpty()) {
            leaveRequestParams.getFrom().setSessionTime(filteredSessions.get(0));
            leaveRequestParams.getTo().setSessionTime(filteredSessions.get(filteredSessions.size() - 1));
        } else {
            SessionTime time = new SessionTime();
            time.setName("");
            leaveRequestParams.getFrom().setSessionTime(time);
            leaveRequestParams.getTo().setSessionTime(time);
        }
        // Only a label whose text is about to change gets the highlight flash.
        if (!from.getText().toString().equals(getLeaveTime(leaveRequestParams.getFrom()))) {
            animateTextChange(from);
        }
        from.setText(getLeaveTime(leaveRequestParams.getFrom()));
        if (!to.getText().toString().equals(getLeaveTime(leaveRequestParams.getTo()))) {
            animateTextChange(to);
        }
        to.setText(getLeaveTime(leaveRequestParams.getTo()));
    }

    /**
     * Fades the background from fadeout_green to white over 1000 ms along an accelerating curve,
     * which marks the label as just changed.
     */
    private void animateTextChange(TextView textView) {
        int colorFrom = ContextCompat.getColor(getContext(), R.color.fadeout_green);
        int colorTo = ContextCompat.getColor(getContext(), R.color.white);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setInterpolator(new AccelerateInterpolator());
        colorAnimation.setDuration(1000);
        colorAnimation.addUpdateListener(animator -> textView.setBackgroundColor((int) animator.getAnimatedValue()));
        colorAnimation.start();
    }

    @Override
    public String getItemId() {
        return ERotaApp.getContext().getString(R.string.request_leave);
    }

    /**
     * From is set to the date plus the first session and To to the date plus the last session, and
     * the type becomes the first generated type. Each step is skipped when its list is empty. Each
     * session's checked flag starts from its preselected value.
     */
    private void initLeaveRequestParams(final BookLeaveVO bookLeave, final long date) {
        final List<SessionTime> sessionTimes = BookLeaveVoGenerator.createSessionTimeList(bookLeave);
        final List<LeaveType> leaveTypes = BookLeaveVoGenerator.generateLeaveType(bookLeave);

        if (!sessionTimes.isEmpty()) {
            startSession = getSession(sessionTimes, 0);
            endSession = getSession(sessionTimes, sessionTimes.size() - 1);
        }
        LeaveType leaveType = null;
        if (!leaveTypes.isEmpty()) {
            leaveType = leaveTypes.get(0);
        }
        if (startSession != null) {
            leaveRequestParams.setFrom(new LeaveTime(date, startSession));
        }
        if (endSession != null) {
            leaveRequestParams.setTo(new LeaveTime(date, endSession));
        }
        leaveRequestParams.setSelectedSessionList(getSelectedSessionsList(bookLeave));
        if (leaveType != null) {
            leaveRequestParams.setType(leaveType);
        }
        // A single space, which initViews trims to an empty comment field.
        leaveRequestParams.setComments(" ");
    }

    @Nullable
    private SessionTime getSession(final List<SessionTime> sessionTimes, final int index) {
        SessionTime sessionTime = null;
        if (!sessionTimes.isEmpty()) {
            sessionTime = sessionTimes.get(index);
        }
        return sessionTime;
    }

    /**
     * Makes one SelectedSession per bookLeave session, in the same order. A null bookLeave gives
     * an empty list.
     */
    private List<SelectedSession> getSelectedSessionsList(final BookLeaveVO bookLeave) {
        List<SelectedSession> selectedSessions = new ArrayList<>();
        if (bookLeave != null) {

            for (final SessionTime session : bookLeave.getSessions()) {
                final SelectedSession selectedSession = new SelectedSession();
                selectedSession.setSessionTime(session);
                selectedSession.setChecked(session.getPreselected());
                selectedSessions.add(selectedSession);
            }
        }
        return selectedSessions;
    }

    /**
     * A null LeaveTime gives null. Otherwise the result is the formatted date, a space, then the
     * session name.
     */
    private String getLeaveTime(final LeaveTime leaveTime) {
        String text = null;
        if (leaveTime != null) {
            final Date date = new Date(leaveTime.getDate());
            String session = leaveTime.getSessionTime().getName();
            text = simpleDateFormat.format(date) + " " + session;
        }
        return text;
    }

    /**
     * Counts the bookLeave sessions before the first one whose id matches this LeaveTime's
     * session. A null LeaveTime gives 0, and no match gives the total session count.
     */
    private int sessionPosition(final LeaveTime leaveTime) {
        int position = 0;
        if (leaveTime == null) {
            return position;
        }

        for (final SessionTime session : bookLeave.getSessions()) {
            if (session.getId() == leaveTime.getSessionTime().getId()) {
                break;
            } else {
                position += 1;
            }
        }
        return position;
    }
}
