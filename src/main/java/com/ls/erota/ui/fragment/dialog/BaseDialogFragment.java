/*
 * Provides the centered-dialog base for the app's alert dialogs and defines the dialog types they
 * share: the ButtonSetType choice, the IDialogObservable contract a host activity must implement,
 * a list-backed DialogObservable and the DialogObserver callback. The fragment inflates
 * dialog_base, shows buttons by ButtonSetType and keeps that type across recreation. It routes
 * each button click to onPositiveClick or onNegativeClick, which call an optional listener and
 * then dismiss unless a subclass says otherwise. Subclass listeners publish through
 * notifyDataSetChanged on the cached host, and DialogObservable fans such a call out to every
 * registered observer in registration order.
 */
package com.ls.erota.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ls.erota.R;
import com.ls.erota.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Subclasses fill the layout through the protected helpers after onCreateView and shape behavior
 * through the button color, gravity and dismiss hooks.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Sentinel from getButtonTextColor that keeps the layout's text color.
     */
    private static final int NOT_SET = -1;
    /**
     * The host cached in onAttach; null after onDetach, so publishing must happen while attached.
     */
    protected IDialogObservable dialogObservable;
    private final static String BUTTON_SET_TYPE = "button.set.type";
    private ButtonSetType buttonSetType = ButtonSetType.None;
    private View.OnClickListener onPositiveClickListener;
    private View.OnClickListener onNegativeClickListener;

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement IDialogObservable makes attaching throw
        // IllegalArgumentException.
        if (context instanceof IDialogObservable) {
            dialogObservable = (IDialogObservable) context;
        } else {
            throw new IllegalArgumentException("Activity must to implement IDialogObservable");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dialogObservable = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title so only the layout's own title views show; it is requested on
        // the fresh dialog, before any content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_base, container, false);
    }

    public void setButtonSetType(ButtonSetType buttonType) {
        // Normalizes null to None, keeping buttonSetType non-null for name() when state is saved.
        if (buttonType == null) {
            buttonType = ButtonSetType.None;
        }
        buttonSetType = buttonType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUTTON_SET_TYPE, buttonSetType.name());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated fragment starts with None, so the saved type restores the buttons chosen
        // before; valueOf throws if the stored name matches no constant.
        if (savedInstanceState != null) {
            buttonSetType = ButtonSetType.valueOf(savedInstanceState.getString(BUTTON_SET_TYPE));
        }
        int showPositive = View.GONE;
        int showNegative = View.GONE;
        // Only visibility is decided here; both buttons get the click listener even when GONE.
        switch (buttonSetType) {

            case PositiveNegative:
                showPositive = View.VISIBLE;
                showNegative = View.VISIBLE;
                break;
            case Positive:
                showPositive = View.VISIBLE;
                break;
            case Negative:
                showNegative = View.VISIBLE;
                break;
        }

        ClickListener clickListener = new ClickListener();
        Button btnPositive = view.findViewById(R.id.btnPositive);
        btnPositive.setVisibility(showPositive);
        btnPositive.setOnClickListener(clickListener);

        Button btnNegative = view.findViewById(R.id.btnNegative);
        btnNegative.setVisibility(showNegative);
        btnNegative.setOnClickListener(clickListener);

        int textGravity = getButtonTextGravity();
        // Gravity 0 leaves the layout's value in place.
        if (textGravity != 0) {
            btnPositive.setGravity(textGravity);
            btnNegative.setGravity(textGravity);
        }

        int buttonTextColor = getButtonTextColor();
        // The color is applied to both buttons alike, and only when a subclass returns something
        // other than NOT_SET.
        if (buttonTextColor != NOT_SET) {
            btnPositive.setTextColor(buttonTextColor);
            btnNegative.setTextColor(buttonTextColor);
        }
    }

    protected void setMessage(String message) {
        // Null or empty text returns early and leaves the message view as it is.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        View view = this.getView();
        TextView messageView = view.findViewById(R.id.message);
        messageView.setVisibility(View.VISIBLE);
        // Scrolling keeps a long message readable inside its view; an existing scrolling method is
        // reused.
        if (!(messageView.getMovementMethod() instanceof ScrollingMovementMethod)) {
            messageView.setMovementMethod(new ScrollingMovementMethod());
        }
        messageView.setText(message);
    }

    protected void addView(View view) {
        if (view == null) {
            return;
        }
        ViewGroup container = getView().findViewById(R.id.dialogViewContainer);
        container.addView(view);
    }

    protected void setTitle(int title) {
        setTitle(getActivity().getString(title));
    }

    protected void setTitle(CharSequence title) {
        // One flag drives both the title view and its container, so an empty title hides the whole
        // row.
        boolean emptyTitle = TextUtils.isEmpty(title);
        View view = getView();
        TextView titleView = view.findViewById(R.id.title);
        titleView.setVisibility(emptyTitle ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        view.findViewById(R.id.titleContainer)
                .setVisibility(emptyTitle ? View.GONE : View.VISIBLE);
    }

    protected void setPositiveButtonText(CharSequence text) {
        ((TextView) getView().findViewById(R.id.btnPositive)).setText(text);
    }

    protected void setNegativeButtonText(CharSequence text) {
        ((TextView) getView().findViewById(R.id.btnNegative)).setText(text);
    }

    /**
     * The listener fires before dismiss so it can still read fragment state; returning false from
     * shouldDismissOnPositiveClick keeps the dialog up.
     */
    protected void onPositiveClick(View v) {

        if (onPositiveClickListener != null) {
            onPositiveClickListener.onClick(v);
        }

        if (shouldDismissOnPositiveClick()) {
            dismiss();
        }
    }

    /**
     * Same order for the negative side, governed by shouldDismissOnNegativeClick.
     */
    protected void onNegativeClick(View v) {

        if (onNegativeClickListener != null) {
            onNegativeClickListener.onClick(v);
        }

        if (shouldDismissOnNegativeClick()) {
            dismiss();
        }
    }

    public void setOnPositiveClickListener(View.OnClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public void setOnNegativeClickListener(View.OnClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
    }

    protected int getButtonTextColor() {
        return NOT_SET;
    }

    protected int getButtonTextGravity() {
        return 0;
    }

    protected void setSubTitle(CharSequence subTitle) {
    }

    protected boolean shouldDismissOnNegativeClick() {
        return true;
    }

    protected boolean shouldDismissOnPositiveClick() {
        return true;
    }

    private class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Only the two button ids dispatch; any other id does nothing.
            switch (v.getId()) {
                case R.id.btnPositive:
                    onPositiveClick(v);
                    break;

                case R.id.btnNegative:
                    onNegativeClick(v);
                    break;
            }
        }
    }

    /**
     * Saved by name() and restored with valueOf, so the constant names are part of the saved
     * state.
     */
    public enum ButtonSetType {
        None, Positive, Negative, PositiveNegative
    }

    /**
     * Implemented by the host activity. buttonId is whatever the click listeners pass;
     * AlertDialogFragment sends DialogConstants.POSITIVE_FLAG and NEGATIVE_FLAG.
     */
    public interface IDialogObservable {
        void registerDialogObserver(DialogObserver observer);

        void unregisterDialogObserver(DialogObserver observer);

        void notifyDataSetChanged(Bundle data, int dialogId, int buttonId);
    }

    /**
     * List-backed IDialogObservable: observers are notified in registration order, and registering
     * the same observer twice yields two callbacks per notification.
     */
    public static class DialogObservable implements IDialogObservable {

        private final List<DialogObserver> dialogObservers = new ArrayList<>();

        @Override
        public void registerDialogObserver(DialogObserver observer) {
            // Rejects null with NullPointerException so the loop never calls through a null entry.
            Objects.requireNonNull(observer, "Observer can not be null");
            dialogObservers.add(observer);
        }

        @Override
        public void unregisterDialogObserver(DialogObserver observer) {
            Objects.requireNonNull(observer, "Observer can not be null");
            // ArrayList.remove drops only the first entry that matches by equals, so a
            // twice-registered observer needs two calls.
            dialogObservers.remove(observer);
        }

        @Override
        public void notifyDataSetChanged(Bundle data, int dialogId, int buttonId) {
            // Every observer receives the same Bundle instance, which is null when the dialog
            // supplies no data.
            for (DialogObserver dialogObserver : dialogObservers) {
                dialogObserver.onDialogButtonClick(data, dialogId, buttonId);
            }
        }
    }

    /**
     * dialogId lets a single observer tell apart results from different dialogs.
     */
    public interface DialogObserver {
        void onDialogButtonClick(Bundle data, int dialogId, int buttonId);
    }
}
