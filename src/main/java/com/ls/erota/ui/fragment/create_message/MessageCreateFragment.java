/*
 * Composes and sends a message, with one NewMessageParams object holding the draft across the
 * lifecycle. onCreate fills it with the default recipient and sender from the home menu data. A
 * quoted reply overrides these when an "id" argument is present, and saved state overrides
 * everything. updateViews copies the draft into the fields once they exist, and updateMessage
 * copies the fields back before sending, opening the recipient picker, or saving state. Submitting
 * validates the draft, then sends it on an AsyncTask behind a progress dialog, shows toasts with
 * the outcome, and on success asks the navigation callback to close this screen.
 */
package com.ls.erota.ui.fragment.create_message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.NewMessageParams;
import com.ls.erota.core.data.vo.message.MessageResponseVO;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.core.managers.MessagesManager;
import com.ls.erota.core.requests.SendMessageRequest;
import com.ls.erota.ui.activity.listener.FragmentNavigationCallback;
import com.ls.erota.ui.activity.select_recipient.SelectRecipientActivity;
import com.ls.erota.ui.fragment.BaseFragment;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.ui.view.font.FontEditTextView;
import com.ls.erota.util.MenuItemUtils;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.ToastManager;

public class MessageCreateFragment extends BaseFragment implements MenuItemProvider {

    /**
     * Bundle key under which the draft is stored as GSON JSON in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String NEW_MESSAGE_PARAMS_KEY = "new.message.params.key";

    private TextView recipientField;
    private FontEditTextView subjectField;
    private FontEditTextView body;
    private View fromContainer;
    private NewMessageParams newMessageParams;
    private FragmentNavigationCallback mNavigationCallback;
    /**
     * Sender id taken from the home menu data; every send request uses it, and reply handling
     * compares message ids against it.
     */
    private String mySenderId;

    /**
     * When false, the recipient row is inert and the default recipient name is the all-rotamasters
     * string; when true, the default is "Department Admin" and the row opens the recipient picker.
     */
    private boolean canMessageClinicians = false;

    /**
     * Matched against the request code in onActivityResult to recognise the recipient picker's
     * answer.
     */
    private static final int SELECT_RECIPIENT_REQUEST_CODE = 2001;

    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

           if (v.getId() == R.id.button2) {
               onSubmitClick();
           }
        }

        private void onSubmitClick() {

            // Pulls the current field text into the draft first, so validation and the request use
            // what is on screen; the recipient id is not read from any view and keeps whatever the
            // draft holds.
            updateMessage();

            if (!isConditionsValid(newMessageParams.getRecipientName(), newMessageParams.getTheme(), newMessageParams.getBody()))
                return;

            // The sender comes from mySenderId, not from the draft's sender id, even when a reply
            // has set that.
            SendMessageRequest.Builder sendRequest = new SendMessageRequest.Builder()
                    .setRecipient(newMessageParams.getRecipientId())
                    .setSender(mySenderId)
                    .setSubject(newMessageParams.getTheme())
                    .setBody(newMessageParams.getBody());
            new AsyncTask<Void, Void, MessagesManager.SendMessageResponse>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog(MessageCreateFragment.this.getString(R.string.progress_sending));
                }

                @Override
                protected MessagesManager.SendMessageResponse doInBackground(Void... params) {
                    // The send runs on the background thread, so results are toasted with
                    // messageSync; an error message is toasted whenever present, and a successful
                    // send adds its own toast.
                    MessagesManager.SendMessageResponse response = Model.instance().getMessagesManager().doSendMessage(sendRequest);
                    String message = response.getErrorMessage();
                    if (message != null) {
                        ToastManager.messageSync(ERotaApp.getContext(), message);
                    }
                    if (response.isSuccessful()) {
                        ToastManager.messageSync(ERotaApp.getContext(), "Message was sent");
                        // Closes the screen only after a successful send; if no callback is
                        // attached, nothing happens.
                        onDiscardClick();
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(MessagesManager.SendMessageResponse response) {
                    super.onPostExecute(response);
                    // Refreshes message data after every attempt, successful or not.
                    Model.instance().getMessagesManager().pullData(true);
                    // The fragment may have lost its activity by now, for example after the screen
                    // was closed, so the dialog is closed only while it is still attached.
                    if (MessageCreateFragment.this.getActivity() != null) {
                        closeProgressDialog();
                    }
                }
            }.execute();
        }

        // Checks run in order and stop at the first failure with one toast: with both subject and
        // body empty, only the subject toast appears; the network check runs last, only when all
        // three fields have text.
        private boolean isConditionsValid(String recipient, String subject, String body) {

            if (TextUtils.isEmpty(recipient)) {
                ToastManager.message(getActivity(), getResources().getString(R.string.please_add_receiver_field));
                return false;
            }

            if (TextUtils.isEmpty(subject)) {
                ToastManager.message(getActivity(), getResources().getString(R.string.please_add_a_subject_line));
                return false;
            }

            if (TextUtils.isEmpty(body)) {
                ToastManager.message(getActivity(), getResources().getString(R.string.please_add_message_content));
                return false;
            }

            return NetworkUtils.checkNetworkShowToast(ERotaApp.getContext());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh draft on every create; the steps below fill it in order of increasing priority.
        newMessageParams = new NewMessageParams();

        // The menu data supplies the clinician flag, the default recipient id and the sender id.
        MenuItemUtils.SendMessageItemData data = MenuItemUtils.extractMessageData(Model.instance().getHomeManager().getHome().getMenu());

        canMessageClinicians = data.isCanMessageClinicians();
        newMessageParams.setRecipientId(data.getMessageRecipient());
        newMessageParams.setSenderId(data.getMessageSender());

        if (canMessageClinicians)
            newMessageParams.setRecipientName("Department Admin");
        else
            newMessageParams.setRecipientName(getString(R.string.all_rotamasters));

        mySenderId = data.getMessageSender();

        UserMessage userMessage = getData();
        if (userMessage != null) {
            // formatReply changes and returns the same message object, adding the Re: prefix and
            // the quoted body, and renaming the current user "Me".
            UserMessage formatted = ReplyMessageFormatter.formatReply(userMessage, mySenderId);

            String from = formatted.getFrom();
            String fromId = formatted.getFromId();
            String to = formatted.getTo();
            String toId = formatted.getToId();

            // Replying to someone else's message: swap sender and recipient.
            if (!fromId.equals(mySenderId)) {
                formatted.setTo(from);
                formatted.setToId(fromId);
                formatted.setFrom(to);
                formatted.setFromId(toId);
            }

            // The reply draft replaces the defaults completely, including the recipient and sender
            // set above.
            newMessageParams.setRecipientId(formatted.getToId());
            newMessageParams.setRecipientName(formatted.getTo());
            newMessageParams.setSenderId(formatted.getFromId());
            newMessageParams.setTheme(formatted.getSubject());
            newMessageParams.setBody(formatted.getBody());

        }

        // Saved state wins over both the defaults and the reply, so text typed before recreation
        // survives.
        if (savedInstanceState != null) {
            String paramsJson = savedInstanceState.getString(NEW_MESSAGE_PARAMS_KEY);
            newMessageParams = Core.GSON.fromJson(paramsJson, NewMessageParams.class);
        }


        // On first creation the views do not exist yet, so this returns at once; onViewCreated
        // calls it again to fill them.
        updateViews();
    }

    /**
     * Returns null without arguments; otherwise it wraps the cached message whose id matches the
     * "id" argument.
     */
    private UserMessage getData() {
        if (getArguments() == null) {
            return null;
        }

        MessageResponseVO response = Model.instance().getMessagesManager().getMessages();

        String id = getArguments().getString("id");

        return new UserMessage(response.getMessageById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_create, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateViews();
    }

    private void initViews(View view) {
        fromContainer = view.findViewById(R.id.from_container);

        // Without permission to message clinicians, the row loses its click state and background;
        // the click listener below also returns early.
        if (!canMessageClinicians) {
            fromContainer.setClickable(false);
            fromContainer.setActivated(false);
            fromContainer.setBackground(null);
        }
        fromContainer.setOnClickListener((v) -> {
            if (!canMessageClinicians)
                return;

            // Saves the typed text before leaving for the picker, because onActivityResult
            // rewrites every field from the draft and would otherwise drop it.
            updateMessage();
            SelectRecipientActivity.start(this, SELECT_RECIPIENT_REQUEST_CODE, mySenderId);
        });
        recipientField = view.findViewById(R.id.recipient_field);
        subjectField = view.findViewById(R.id.theme);
        body = view.findViewById(R.id.body);

        // setFocuses reads the draft rather than the fields, because the fields are filled only by
        // the updateViews call that follows.
        setFocuses();

        view.findViewById(R.id.button2).setOnClickListener(listener);
    }

    /**
     * Focuses the subject when it is empty, otherwise the body, then forces the soft keyboard
     * open. A subject with no body text focuses nothing and leaves the keyboard as it is.
     */
    private void setFocuses() {
        if (newMessageParams.getTheme() == null || newMessageParams.getTheme().isEmpty()) {
            subjectField.requestFocus();
        } else {
            if (newMessageParams.getBody() == null || newMessageParams.getBody().isEmpty()) {
                return;
            }
            body.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void updateViews() {
        // The fields are null until initViews runs, so calls made earlier are ignored.
        if (recipientField == null || subjectField == null || body == null) {
            return;
        }

        recipientField.setText(newMessageParams.getRecipientName());
        subjectField.setText(newMessageParams.getTheme());
        body.setText(newMessageParams.getBody());
    }

    private void updateMessage() {
        // Only text is copied; the recipient id changes only through onCreate or the picker
        // result.
        newMessageParams.setRecipientName(recipientField.getText().toString());
        newMessageParams.setTheme(subjectField.getText().toString());
        newMessageParams.setBody(body.getText().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog whenever the screen pauses; onResume decides whether to show it again.
        closeProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the sending dialog again if the base class still reports it as showing on return.
        if (isProgressDialogShowing()) {
            showProgressDialog(getString(R.string.progress_sending));
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before the view goes, since setFocuses may have forced it open.
        hideKeyboard(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Syncs the fields into the draft so the saved JSON matches what is on screen.
        updateMessage();

        outState.putString(NEW_MESSAGE_PARAMS_KEY, Core.GSON.toJson(newMessageParams));
    }

    @Override
    public String getItemId() {
        // The menu item id is the localized "new message" string.
        return ERotaApp.getContext().getString(R.string.new_message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The callback is kept only when the activity implements it; otherwise it stays null and a
        // successful send does not close the screen.
        if (activity instanceof FragmentNavigationCallback) {
            mNavigationCallback = (FragmentNavigationCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so a later onDiscardClick does nothing.
        mNavigationCallback = null;
        super.onDetach();
    }

    private void onDiscardClick() {
        if (mNavigationCallback != null) {
            mNavigationCallback.close(Targets.send_message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful pick changes anything; its NAME_KEY and ID_KEY extras replace the
        // recipient.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_RECIPIENT_REQUEST_CODE:
                    // Takes both the name and the id from the picker, then shows the new name.
                    newMessageParams.setRecipientName(data.getStringExtra(SelectRecipientActivity.NAME_KEY));
                    newMessageParams.setRecipientId(data.getStringExtra(SelectRecipientActivity.ID_KEY));
                    updateViews();

                    break;
            }
        }

        // The superclass sees every result, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
