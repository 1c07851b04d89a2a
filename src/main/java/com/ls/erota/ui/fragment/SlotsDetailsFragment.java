/*
 * Shows the details of one slot, chosen by a node id argument, and below them an optional action
 * form with a text input, an option picker and a send button. When the view is created the
 * fragment registers with the subclass's manager and looks up cached responses by the time parsed
 * from the node id. If there are none, it asks for that date and re-renders when one of the
 * requested fetches completes. Rendering first sets action and concreteAction, then builds the
 * form from them. Sending checks required fields, reports the action on a background task, and on
 * success refreshes the date and leaves the screen.
 */
package com.ls.erota.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.data.vo.actions.ActionsResponseVO;
import com.ls.erota.core.data.vo.home.CircleVO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.my_rota.SlotsVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.actions.ActionJ;
import com.ls.erota.core.json.actions.ActionResponseJ;
import com.ls.erota.core.json.actions.ButtonJ;
import com.ls.erota.core.json.actions.SelectJ;
import com.ls.erota.core.json.actions.TextInputJ;
import com.ls.erota.core.json.my_rota.ConcreteActionJ;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.ISlottedManager;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requestlib.httpbase.SharedGson;
import com.ls.erota.core.requests.ActionReport;
import com.ls.erota.ui.fragment.dialog.ActionOptionDialog;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.util.DetailsUtils;
import com.ls.erota.util.L;
import com.ls.erota.util.ToastManager;

import java.util.LinkedList;
import java.util.List;

public abstract class SlotsDetailsFragment extends DetailsFragment implements MenuItemProvider,
        AbstractBaseManager.OnDataFetchCompleteListener<SlottedResponseVO> {

    /**
     * Argument key for the node id. DetailsUtils derives both the slot's time and its node from
     * this one string.
     */
    private static final String NODE_ID = "node id";
    /**
     * Ids returned by the last pull that initViews started. It is null until such a pull, and
     * onDataInitComplete reacts only to fetches whose id is in it.
     */
    private List<String> requestedIds;

    /**
     * Tags the option dialog so that onDialogButtonClick can tell its results from those of other
     * dialogs.
     */
    private static final int ACTION_DIALOG_ID = 1597;

    /**
     * Action definition matched to concreteAction's id. It is null when the slot has no action or
     * the loaded definitions lack that id.
     */
    private ActionJ action;
    /**
     * The slot's own action reference, holding the action id and the select option ids allowed for
     * this slot.
     */
    private ConcreteActionJ concreteAction;

    /**
     * These are null whenever their module is hidden. selectedOptionId holds the id picked last in
     * the dialog and is sent with the report.
     */
    private TextView actionSelectedText;
    private TextView actionInputView;
    private String selectedOptionId;

    public static Bundle createArgs(String nodeId) {
        Bundle bundle = new Bundle();
        bundle.putString(NODE_ID, nodeId);
        return bundle;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering before initViews means a fetch started there reports back to
        // onDataInitComplete. onDestroyView removes it, so getManager must return the same
        // instance each time.
        getManager().addDataFetchCompleteListener(this);
        initViews(true);
    }

    @Override
    public void onDestroyView() {
        getManager().removeDataFetchCompleteListener(this);
        super.onDestroyView();
    }

    /**
     * Finds the first cached response that holds this slot and renders it. When nothing is cached
     * it pulls only if pullNewIfNotFound is set. The fetch callback passes false, so a date that
     * is still empty after its fetch is not requested again in a loop.
     */
    private void initViews(boolean pullNewIfNotFound) {
        Bundle args = getArguments();
        String argNodeId = args.getString(NODE_ID, null);
        long nodeTime = DetailsUtils.getTime(argNodeId);
        ISlottedManager<SlottedResponseVO> manager = getManager();

        List<SlottedResponseVO> responses = manager.getSlottedResponsesByTimestamp(nodeTime);
        if (responses == null || responses.isEmpty()) {
            if (pullNewIfNotFound) {
                requestedIds = manager.pullSlotDataForDate(nodeTime, false);
            }
        } else {
            for (SlottedResponseVO response : responses) {
                if (applyResponseData(response)) {
                    break;
                }
            }
        }

    }

    /**
     * Returns false when the response lacks the slot, so initViews tries the next response. A
     * missing home gives a null circle rather than an error.
     */
    protected boolean applyResponseData(SlottedResponseVO response) {
        Bundle args = getArguments();
        String argNodeId = args.getString(NODE_ID, null);
        String nodeId = DetailsUtils.getNode(argNodeId);

        View view = getView();

        SlotsVO target = response.getSlotsById(nodeId);
        if (target == null) {
            return false;
        } else {
            HomeVO home = Model.instance().getHomeManager().getHome();
            CircleVO circle = home != null ? home.getCirclesById(target.getCircle()) : null;
            DetailsUtils.initDetails(view, target, home, circle, getActivity(), true, getParentFragmentManager());

            // initActionVO must run first, because initActionView reads the action and
            // concreteAction fields it sets.
            initActionVO(target);
            initActionView();
            return true;
        }
    }

    /**
     * Builds the report from the action, the slot's action, the button's parameter action, the
     * selected id and the typed text. It then checks required modules. For example, a required
     * text input left empty shows the no-text toast and returns before any progress dialog or
     * request.
     */
    protected void sendActionReport(ButtonJ buttonJ) {
        ActionReport.ActionReportData data = new ActionReport.ActionReportData(action, concreteAction);
        data.setButtonAction(buttonJ.getParamAction());

        data.setSelectedId(selectedOptionId);
        if (actionInputView != null) {
            data.setTextInput(actionInputView.getText().toString());
        }
        closeKeyboard();
        TextInputJ inputModule = action.getModules().getTextInput();
        if (inputModule != null && inputModule.isRequired() && TextUtils.isEmpty(data.getTextInput())) {
            ToastManager.message(ERotaApp.getContext(), getActivity().getString(R.string.action_error_no_text));
            return;
        }

        SelectJ selectJ = action.getModules().getSelect();
        if (selectJ != null && selectJ.isRequired() && TextUtils.isEmpty(data.getSelectedId())) {
            ToastManager.message(ERotaApp.getContext(), getActivity().getString(R.string.action_error_no_selection));
            return;
        }

        // Both branches of handleReportResponse close this dialog again.
        showProgressDialog();

        // reportAction runs off the main thread, and onPostExecute brings the result back to the
        // main thread, where views may be touched.
        AsyncTask<Void, Void, ResponseData> sendReport = new AsyncTask<Void, Void, ResponseData>() {
            @Override
            protected ResponseData doInBackground(Void... params) {
                return Model.instance().getActionsManager().reportAction(data);
            }

            @Override
            protected void onPostExecute(ResponseData responseData) {
                super.onPostExecute(responseData);
                handleReportResponse(responseData, buttonJ);
            }
        };
        sendReport.execute();

    }

    /**
     * A null response or a status above 300 counts as failure, so 301 fails while 300 passes. A
     * server error body is passed to notifyDataUpdateServerFailure. The fallback toast, the mapped
     * error message or the default network text, appears only when no body was handled.
     */
    private void handleReportResponse(ResponseData resp, ButtonJ button) {
        if (resp == null || resp.getStatusCode() > 300) {
            boolean notificationShown = notifyDataUpdateServerFailure(
                    resp != null ? (ActionResponseJ) resp.getData() : null);
            if (!notificationShown) {
                String defaultMsg = ERotaApp.getContext().getString(R.string.no_network_error_data_update);
                String message = resp != null
                        ? Core.getMessageForError(resp.getError(), ERotaApp.getContext(), defaultMsg)
                        : defaultMsg;
                ToastManager.message(ERotaApp.getContext(), message);
            }
            closeProgressDialog();
        } else {
            // On success: close the dialog, show the button's message, refresh the date's data,
            // then leave this screen, unless it was left meanwhile (its activity destroyed).
            closeProgressDialog();
            ToastManager.message(ERotaApp.getContext(), button.getSuccessMessage());
            onActionReported();
            if (isAdded()) {
                getParentFragmentManager().popBackStack();
            }
        }
    }


    /**
     * Returns true whenever a body is present, even when it asks not to be shown. In that case the
     * caller shows no fallback toast and the user sees nothing.
     */
    protected boolean notifyDataUpdateServerFailure(ContextedJ data) {

        L.e("Notify server failure with data:" + SharedGson.getGson().toJson(data));
        if (data != null) {
            boolean isShownToUser = data.isShownToUser();

            if (isShownToUser) {
                String message = data.userMessage();
                ToastManager.message(ERotaApp.getContext(), message);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isNewArgs(Bundle old, Bundle current) {
        return !TextUtils.equals(old.getString(NODE_ID), current.getString(NODE_ID));
    }

    @Override
    protected void onRefreshViews() {
        // Another slot: nothing chosen or typed for the previous one's action carries over.
        selectedOptionId = null;
        ((TextView) getView().findViewById(R.id.select_module_value)).setText(null);
        ((TextView) getView().findViewById(R.id.input_module_text)).setText(null);
        // With pulling allowed, a new slot whose date is not cached triggers a fetch.
        initViews(true);
    }

    @Override
    public String getItemId() {
        return getString(R.string.details_title);
    }


    @Override
    public void onDataInitComplete(SlottedResponseVO data, String error, String id) {
        if (data != null && requestedIds != null && requestedIds.contains(id)) {
            initViews(false);
        }
    }

    /**
     * Pulls the slot's date again with the flag set to true after a successful report. The ids
     * this call returns are not stored in requestedIds.
     */
    protected void onActionReported() {
        Bundle args = getArguments();
        String argNodeId = args.getString(NODE_ID, null);
        long nodeTime = DetailsUtils.getTime(argNodeId);

        getManager().pullSlotDataForDate(nodeTime, true);
    }

    /**
     * Supplied by the subclass. It is called at registration, removal and every lookup.
     */
    abstract ISlottedManager<SlottedResponseVO> getManager();


    /**
     * The slot has no action: both fields end up null. The definition is unknown: only action is
     * null, and the missing id is reported to the actions manager. Otherwise both are set.
     */
    private void initActionVO(SlotsVO item) {
        concreteAction = item.getActions();
        if (concreteAction == null) {
            action = null;
            return;
        }
        ActionsResponseVO actionData = Model.instance().getActionsManager().getActions();
        action = null;
        if (actionData != null) {
            action = actionData.getAction(concreteAction.getId());
        }
        if (action == null) {
            Model.instance().getActionsManager().reportMissingAction(concreteAction.getId());
        }
    }


    /**
     * Does nothing without a view. It hides the whole form unless a definition with modules is
     * found, then shows or hides the title, input, picker and button each on its own.
     */
    private void initActionView() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        View actionView = rootView.findViewById(R.id.action_view);
        View actionBottomView = rootView.findViewById(R.id.action_button_module);
        if (action == null || concreteAction == null || action.getModules() == null) {
            actionView.setVisibility(View.GONE);
            actionBottomView.setVisibility(View.GONE);
            return;
        }

        actionView.setVisibility(View.VISIBLE);

        TextView actionTitleView = actionView.findViewById(R.id.action_title);
        String title = action.getModules().getTitle();
        if (TextUtils.isEmpty(title)) {
            actionTitleView.setVisibility(View.GONE);
        } else {
            actionTitleView.setText(title);
            actionTitleView.setVisibility(View.VISIBLE);
        }

        View inputModule = actionView.findViewById(R.id.input_module);
        if (action.getModules().getTextInput() != null) {
            inputModule.setVisibility(View.VISIBLE);

            actionInputView = inputModule.findViewById(R.id.input_module_text);
            TextView label = inputModule.findViewById(R.id.input_module_label);
            label.setText(action.getModules().getTextInput().getLabel());
            actionInputView.setHint(action.getModules().getTextInput().getPlaceholder());

        } else {
            inputModule.setVisibility(View.GONE);
            // Clearing the field keeps sendActionReport from reading text out of a hidden input
            // left over from an earlier action.
            actionInputView = null;
        }

        View selectedModule = actionView.findViewById(R.id.select_module);
        // Only the options allowed for this slot are offered, so a null or empty result hides the
        // picker and drops any earlier selection.
        List<SelectJ.SelectOption> options = getConcreteSelectorOptions();
        if (options == null || options.isEmpty()) {
            selectedModule.setVisibility(View.GONE);
            actionSelectedText = null;
            selectedOptionId = null;
        } else {
            selectedModule.setVisibility(View.VISIBLE);
            actionSelectedText = selectedModule.findViewById(R.id.select_module_value);
            actionSelectedText.setOnClickListener(v -> {
                // The chosen option's id comes back through onDialogButtonClick under
                // ACTION_DIALOG_ID.
                DialogFactory.showActionDialog(getParentFragmentManager(), ACTION_DIALOG_ID, 0, options);
            });
            TextView label = selectedModule.findViewById(R.id.select_module_label);
            label.setText(action.getModules().getSelect().getLabel());
        }

        ButtonJ buttonModule = action.getModules().getButton();
        if (buttonModule != null) {
            actionBottomView.setVisibility(View.VISIBLE);
            Button button = rootView.findViewById(R.id.action_button_send);
            button.setText(buttonModule.getLabel());
            button.setOnClickListener((v) -> sendActionReport(buttonModule));
        } else if (actionBottomView != null) {
            actionBottomView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDialogButtonClick(Bundle data, int dialogId, int which) {
        super.onDialogButtonClick(data, dialogId, which);
        if (getUserVisibleHint() && dialogId == ACTION_DIALOG_ID) {
            String id = data.getString(ActionOptionDialog.RESULT);
            SelectJ.SelectOption optionById = getOptionById(id);
            selectedOptionId = id;
            if (optionById != null) {
                actionSelectedText.setText(optionById.getLabel());
            } else {
                actionSelectedText.setText(null);
            }
        }
    }

    /**
     * Keeps the action's options whose ids the slot allows, in the action's order. For example,
     * options a, b, c with allowed ids c, a give a, c. It returns null when either list is null or
     * empty.
     */
    private List<SelectJ.SelectOption> getConcreteSelectorOptions() {
        List<SelectJ.SelectOption> options = getAllSelectOptions();
        if (options == null || options.isEmpty()) {
            return null;
        }
        List<String> concreteIds = concreteAction.getSelectIds();
        if (concreteIds == null || concreteIds.isEmpty()) {
            return null;
        }
        List<SelectJ.SelectOption> res = new LinkedList<>();
        for (SelectJ.SelectOption option : options) {
            if (concreteIds.contains(option.getId())) {
                res.add(option);
            }
        }
        return res;
    }

    /**
     * Needs action and its modules to be non-null. Callers reach it only after those are set.
     */
    private List<SelectJ.SelectOption> getAllSelectOptions() {
        SelectJ selectJ = action.getModules().getSelect();
        if (selectJ == null) {
            return null;
        }
        return selectJ.getOptions();
    }

    private SelectJ.SelectOption getOptionById(String id) {
        if (id == null) {
            return null;
        }
        List<SelectJ.SelectOption> options = getAllSelectOptions();
        if (options == null) {
            return null;
        }
        for (SelectJ.SelectOption option : options) {
            if (id.equals(option.getId())) {
                return option;
            }
        }
        return null;
    }

    /**
     * Hides the soft keyboard for the whole window, using the root view's token. It does nothing
     * once the view is gone.
     */
    private void closeKeyboard() {
        View view = getView();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
