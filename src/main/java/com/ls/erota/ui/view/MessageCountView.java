/*
 * Horizontal row showing the unread message count and an edit button, built from the
 * item_edit_view layout. While attached it is registered with the message count manager, and each
 * update reads the count again from the model's messages manager and then sets the label and the
 * button's visibility. Taps on the edit button go to the optional listener.
 */
package com.ls.erota.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.managers.MessagesCountManager;

import java.util.ArrayList;
import java.util.List;

public class MessageCountView extends LinearLayout implements MessagesCountManager.MessageCountUpdateListener {

    public interface MessageCountViewListener {
        void onMessageEditClicked();
    }

    private TextView label;
    private View editButton;
    private MessageCountViewListener listener;

    public MessageCountView(Context context) {
        super(context);
        init(context, null);
    }

    public MessageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MessageCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.item_edit_view, this, true);
        final int childViewCount = itemView.getChildCount();
        final List<View> childrenList = new ArrayList<>(childViewCount);
        for (int i = 0; i < childViewCount; i++) {
            childrenList.add(itemView.getChildAt(i));
        }

        itemView.removeAllViews();

        for (View childView : childrenList) {
            addView(childView);
        }

        label = findViewById(R.id.unreadMessageCount);

        editButton = findViewById(R.id.editButton);
        // The listener is read at click time, so it may be set or replaced after init; with none
        // set, taps are ignored.
        editButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMessageEditClicked();
            }
        });
    }

    @Nullable
    public MessageCountViewListener getListener() {
        return listener;
    }

    public void setListener(@Nullable MessageCountViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes first so the label is current before any update arrives, then registers;
        // detaching drops the registration so the manager no longer refers to this view.
        updateWidgetState();
        MessagesCountManager.getInstance().registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessagesCountManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onMessageCountUpdated(int unreadMessagesCount) {
        // post queues the refresh on the UI thread. The count argument is not used; the count is
        // read again from the model.
        post(() -> updateWidgetState());
    }

    private void updateWidgetState() {
        int unreadMessagesCount = Model.instance().getMessagesManager().getUnreadMessagesCount();
        // A count of 3 shows the formatted unread text with 3 and the edit button; zero or less
        // shows the no-unread text and removes the button from layout.
        if (unreadMessagesCount > 0) {
            label.setText(String.format(getResources().getString(R.string.unread_messages_count),
                    unreadMessagesCount));
            editButton.setVisibility(View.VISIBLE);
        } else {
            label.setText(R.string.no_unread_messages);
            editButton.setVisibility(View.GONE);
        }
    }
}
