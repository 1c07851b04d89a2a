/*
 * Shows one message, found by the id in its arguments, and lets the user reply to it. initViews
 * binds the views, clears them, reads the message from the messages manager's cached response and
 * the sender data from the home manager's menu, then fills the fields and sets up the reply
 * button. onRefreshViews reruns the same path when the parent reports new arguments. The found
 * message is kept in a field so the reply click can act on it, and a click passes the same id to
 * the hosting activity to open the send-message screen.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.erota.R;
import com.ls.erota.core.Constants;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.message.MessageResponseVO;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.ui.view.font.FontTextView;
import com.ls.erota.util.DetailsUtils;
import com.ls.erota.util.MenuItemUtils;
import com.ls.erota.util.NaturalDateUtils;
import com.ls.erota.util.TitleUtils;

public class MessageDetailsFragment extends DetailsFragment implements MenuItemProvider {

    private FontTextView tvFrom;
    private FontTextView tvTo;
    private FontTextView tvSent;
    private FontTextView tvTheme;
    private FontTextView tvText;
    private FontTextView replyButton;

    /**
     * Set on each initViews run; null when no messages response is cached, and in that case the
     * reply click does nothing.
     */
    private UserMessage userMessage = null;

    /**
     * Factory used by the pager; the id travels in the arguments, so a recreated fragment looks up
     * the same message.
     */
    public static MessageDetailsFragment newInstance(String id) {
        MessageDetailsFragment messageDetailsFragment = new MessageDetailsFragment();
        messageDetailsFragment.setArguments(createArgs(id));
        return messageDetailsFragment;
    }

    /**
     * Also called on its own to build arguments for a details fragment made elsewhere; the only
     * key is Constants.ID.
     */
    public static Bundle createArgs(String id) {
        Bundle result = new Bundle();
        result.putString(Constants.ID, id);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Runs on first view creation and on every refresh, so it rebinds the views, re-attaches the
     * click listener and clears the text before filling it; text from the previously shown id
     * never stays on screen.
     */
    private void initViews(View root) {
        tvFrom = root.findViewById(R.id.sender_field);
        tvTo = root.findViewById(R.id.receiver_field);
        tvSent = root.findViewById(R.id.sent);
        tvTheme = root.findViewById(R.id.theme);
        tvText = root.findViewById(R.id.text);
        replyButton = root.findViewById(R.id.reply_button);
        replyButton.setOnClickListener(view -> performReply());

        // Cleared before the lookup, so a message that cannot be found leaves blank fields rather
        // than the previous content.
        clearViews();

        userMessage = getData();
        if (userMessage == null) return;

        // Home may be null before it has loaded; then there is no sender data, both names are
        // shown as they are, and reply handling is skipped below.
        HomeVO homeVO = Model.instance().getHomeManager().getHome();
        MenuItemUtils.SendMessageItemData sendMessageItemData = homeVO == null ? null
                : MenuItemUtils.extractMessageData(homeVO.getMenu());

        String messageSender = sendMessageItemData == null ? null : sendMessageItemData.getMessageSender();
        // Ids are compared ignoring case with the menu's message sender. A match shows the "me"
        // string instead of the name; with home not loaded yet no sender is known and names are
        // shown. The same rule applies to the sender just below.
        if (!userMessage.getToId().equalsIgnoreCase(messageSender)) {
            tvTo.setText(userMessage.getTo());
        } else {
            tvTo.setText(R.string.me);
        }

        if (!userMessage.getFromId().equalsIgnoreCase(messageSender)) {
            tvFrom.setText(userMessage.getFrom());
        } else {
            tvFrom.setText(R.string.me);
        }

        tvTheme.setText(userMessage.getSubject());
        tvText.setText(userMessage.getBody());
        // A creation time that DetailsUtils turns into 0 leaves the sent field empty; see
        // sentTime.
        tvSent.setText(sentTime(DetailsUtils.getSentTime(userMessage.getCreation())));

        // With no home loaded the reply button keeps whatever visibility it already had.
        HomeVO home = Model.instance().getHomeManager().getHome();
        if (home == null) {
            return;
        }

        // Messaging as a whole can be switched off in the home metadata, which hides the reply
        // button whatever the menu data says.
        boolean enable = home.getMetadata().isMessagesEnabled();

        handleReply(sendMessageItemData, userMessage, enable);
    }

    /**
     * Returns null when no messages response is cached; the arguments must be set, as newInstance
     * and createArgs do.
     */
    private UserMessage getData() {
        MessageResponseVO response = Model.instance().getMessagesManager().getMessages();
        Bundle args = getArguments();
        final String messagesId = args.getString(Constants.ID);
        if (response == null) return null;
        return response.getMessageById(messagesId);
    }

    /**
     * The reply button is shown in two cases: messaging is enabled and the user may message
     * clinicians, or messaging is enabled and the message came from the menu's message recipient.
     * In every other case it is hidden and made non-clickable.
     */
    private void handleReply(MenuItemUtils.SendMessageItemData sendMessageItemData, UserMessage userMessage, boolean enable) {
        // A refresh from a message whose reply was hidden starts from a shown button (initViews
        // has made it clickable again by setting its listener).
        replyButton.setVisibility(View.VISIBLE);

        if (!enable) {
            replyButton.setVisibility(View.INVISIBLE);
            replyButton.setClickable(false);
            return;
        }

        if (sendMessageItemData.isCanMessageClinicians()) {
            return;
        }

        // The recipient is compared exactly, unlike the case-insensitive sender check in
        // initViews.
        if (sendMessageItemData.getMessageRecipient().equals(userMessage.getFromId())) return;

        replyButton.setVisibility(View.INVISIBLE);
        replyButton.setClickable(false);

    }

    /**
     * The reply screen receives the original message id, not the message itself, and the host
     * activity must be a HomeActivity.
     */
    private void performReply() {
        if (userMessage == null) return;

        ((HomeActivity) getActivity()).changeFragment(
                Targets.send_message,
                createReplyParams(getArguments().getString(Constants.ID))
        );
    }

    private Bundle createReplyParams(String messageId) {
        Bundle result = new Bundle();
        result.putString(Constants.ID, messageId);
        return result;
    }

    private void clearViews() {
        tvFrom.setText("");
        tvTheme.setText("");
        tvText.setText("");
        tvSent.setText("");
        tvTo.setText("");
    }

    /**
     * Zero is treated as no time and gives an empty field instead of a formatted date.
     */
    private String sentTime(long time) {
        if (time == 0) return "";
        return NaturalDateUtils.sentTime(time, getContext());
    }

    @Override
    protected boolean isNewArgs(Bundle oldArgs, Bundle newArgs) {
        // Only a different id counts as new arguments; two null ids compare equal under
        // TextUtils.equals.
        return !TextUtils.equals(oldArgs.getString(Constants.ID), newArgs.getString(Constants.ID));
    }

    @Override
    protected void onRefreshViews() {
        // Skipped before the view exists or after it is gone, because initViews needs the root
        // view to find its children.
        if (getView() == null) return;
        initViews(getView());
    }

    @Override
    public String getItemId() {
        // Returns the same navigation item id as the messages list.
        return TitleUtils.getNavigationItemVO(Constants.MESSAGES_TARGET).getId();
    }
}
