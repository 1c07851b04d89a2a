/*
 * Lists the user's messages, refreshes them from the messages manager, and opens a message's
 * details when it is tapped or named by a pending link. A listener registered with the view
 * handles each fetch result: it stores the response and the unread count, rebuilds the list items
 * in a background task, updates the subheader and then resolves the pending link, and it refreshes
 * the activity title. Fetches start on every start and on pull-to-refresh, and the listener is
 * removed when the view is destroyed. Opening an unread message marks it read and rebuilds the
 * list from the stored response.
 */
package com.ls.erota.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ls.erota.R;
import com.ls.erota.core.Constants;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.Message;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.core.data.vo.message.MessageResponseVO;
import com.ls.erota.core.data.vo.message.MessagesMetaVO;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.core.generator.MessageGenerator;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.MessagesManager;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.adapter.MessagesAdapter;
import com.ls.erota.ui.fragment.details.DetailsFragmentData;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.view.MessageCountView;
import com.ls.erota.ui.view.SubheaderView;
import com.ls.erota.util.L;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.TitleUtils;

import java.util.List;

public class MessagesListFragment extends ListFragment implements MenuItemProvider {

    /**
     * Bundle key for the unread count saved with the instance state.
     */
    private static final String MESSAGE_PARAMS_KEY = "message.params.key";

    private MessagesManager messagesManager;
    /**
     * Last response received; showDetails regenerates items from it and applyNavigation searches
     * it for the linked id.
     */
    private MessageResponseVO messageResponse;
    /**
     * Held so the exact instance that was added can be removed in onDestroyView.
     */
    private AbstractBaseManager.OnDataFetchCompleteListener listener;
    /**
     * Unread count from the last response's meta; it keeps its old value when a response has no
     * meta.
     */
    private int quantity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messagesManager = Model.instance().getMessagesManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MessageCountView messageCountView = new MessageCountView(view.getContext());
        // Tapping the count view opens the edit-messages dialog on the child fragment manager.
        messageCountView.setListener(() -> DialogFactory.showEditMessagesDialog(getChildFragmentManager(), DialogConstants.EDIT_MESSAGES_DIALOG_ID));
        setSubheaderView(messageCountView);

        // An error shows the empty view and a toast only while attached to an activity; a non-null
        // response is still applied afterwards, and the no-information view is rechecked in every
        // case.
        listener = (AbstractBaseManager.OnDataFetchCompleteListener<MessageResponseVO>) (response, errorMessage, requestKey) -> {
            if (errorMessage != null) {
                if (getActivity() != null) {
                    setEmptyViewShowToastAndStopRefreshing(view, errorMessage);
                }
                L.e("errorMessage: " + errorMessage);
            } else {
                NetworkUtils.onRefreshContentToast(getActivity());
            }

            if (response != null) {
                MessagesMetaVO metaVO = response.getMessagesMeta();
                if (metaVO != null) {
                    quantity = metaVO.getUnreadMessagesCount();
                } else {
                    L.e("MetaVO is null");
                }
                messageResponse = response;

                // applyUpdate returns at once and finishes later, so the title below is refreshed
                // before the list holds the new items.
                applyUpdate(response);
                refreshTitle();
            }
            if (getView() != null) {
                initNoInformationToShowView(getView());
            }
        };
        messagesManager.addDataFetchCompleteListener(listener);
    }

    private void applyUpdate(final MessageResponseVO result) {

        // Items are generated off the main thread; the views are touched only in onPostExecute,
        // and only if the view still exists.
        new AsyncTask<Void, Void, List<ListViewItem>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setRefreshing(true, getActivity());
            }

            @Override
            protected List<ListViewItem> doInBackground(Void... params) {
                return result != null ? MessageGenerator.generateMessages(result) : null;
            }

            @Override
            protected void onPostExecute(List<ListViewItem> messageList) {
                super.onPostExecute(messageList);
                if (getView() != null) {
                    setRefreshing(false, getActivity());
                    getAdapter().changeData(messageList);

                    // The response's meta is read without a check, so it must be present.
                    SubheaderVO subheaderVO = result.getMeta().getSubheader();
                    SubheaderView subheaderView = getView().findViewById(R.id.subheaderView);
                    if (subheaderVO != null) {
                        subheaderView.setVisibility(View.VISIBLE);
                        subheaderView.setLeftLabel(subheaderVO.getLabelLeft());
                        subheaderView.setRightLabel(subheaderVO.getLabelRight());
                    } else
                        subheaderView.setVisibility(View.GONE);

                    // Navigation runs only after the adapter holds the new items, since
                    // showDetails reads items by position.
                    applyNavigation();
                }
            }

        }.execute();
    }

    /**
     * Resolves a pending link by finding the message whose id matches the link's current segment.
     * Example: ids a, b, c with segment b stop the loop at index 1 and open it; segment x walks
     * past the end to index 3, equal to the size, so a toast is shown and the link is reported as
     * invalid.
     */
    private void applyNavigation() {
        if (linkPath == null) return;
        if (messageResponse == null) return;

        if (messageResponse != null) {
            List<UserMessage> userMessages = messageResponse.getMessages();
            int index = 0;
            for (UserMessage userMessage : userMessages) {
                if (userMessage.getId().equals(linkPath.currentPathSegment())) {
                    break;
                }
                ++index;
            }
            if (userMessages.size() > 0 && index < userMessages.size()) {
                showDetails(index);
            } else {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, R.string.message_not_found, Toast.LENGTH_SHORT).show();
                }
                Model.instance().getNavigationManager().reportInvalidLink(linkPath, this);
            }
        }

        // Cleared after one attempt, so later updates neither reopen nor re-report the same link.
        linkPath = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        messagesManager.pullData(true);
        // The refresh indicator stays on until the listener's update reaches onPostExecute.
        setRefreshing(true, getActivity());
    }

    @Override
    protected void showDetails(int position) {
        super.showDetails(position);
        // The position must index the adapter's current items; the read-state work is skipped once
        // the view is gone.
        if (getView() == null) return;
        Message message = (Message) getAdapter().getItem(position).getData();
        if (!message.isRead()) {
            messagesManager.markAsRead(message.getId());
            List<ListViewItem> list = MessageGenerator.generateMessages(messageResponse);
            getAdapter().changeData(list);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MESSAGE_PARAMS_KEY, quantity);
    }

    @Override
    protected String[] getItemsIds() {
        // Ids come from the adapter, so they follow the order of the list shown.
        return getAdapter().getIdsArray();
    }

    @Override
    protected DetailsFragmentData getDetailsFragment(int position) {
        // The id is passed as a string, which is the form MessageDetailsFragment looks messages up
        // by.
        Message msg = (Message) getAdapter().getItem(position).getData();
        return new DetailsFragmentData(MessageDetailsFragment.class,
                MessageDetailsFragment.createArgs(String.valueOf(msg.getId())));
    }

    @Override
    protected ListAdapter createAdapter() {
        // Starts with no data; items arrive through changeData in applyUpdate.
        return new MessagesAdapter(getActivity(), null);
    }

    @Override
    protected MessagesAdapter getAdapter() {
        return (MessagesAdapter) super.getAdapter();
    }

    @Override
    public String getItemId() {
        return TitleUtils.getNavigationItemVO(Constants.MESSAGES_TARGET).getId();
    }

    @Override
    protected boolean onRefreshContent() {
        super.onRefreshContent();
        messagesManager.pullData(true);
        // When offline the indicator is stopped straight away instead of waiting for the listener.
        if (!NetworkUtils.isOn(getActivity())) {
            setRefreshing(false, getActivity());
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Removed before the base class tears down the view, so later fetch results no longer
        // reach this fragment.
        messagesManager.removeDataFetchCompleteListener(listener);
        super.onDestroyView();
    }

    private void refreshTitle() {
        // The title is refreshed only while attached, and the host must be a HomeActivity.
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        ((HomeActivity) activity).refreshTitle();
    }

    @Override
    public int navigationLevel() {
        return 2;
    }
}
