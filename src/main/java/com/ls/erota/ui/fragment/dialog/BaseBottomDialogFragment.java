/*
 * Provides the bottom-sheet base for the app's dialogs, with the same button handling as
 * BaseDialogFragment. It inflates the shared dialog_base layout and shows or hides the two buttons
 * according to a ButtonSetType. Both button clicks go through one listener to onPositiveClick or
 * onNegativeClick, which run an optional listener and then dismiss. The host activity must
 * implement BaseDialogFragment.IDialogObservable; onAttach caches it and onDetach clears it. The
 * text and view helpers look views up through getView(), so they work only after onCreateView,
 * typically from a subclass's onViewCreated.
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

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ls.erota.R;
import com.ls.erota.ui.activity.BaseActivity;

public abstract class BaseBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Sentinel for getButtonTextColor meaning the layout's own text color is kept.
     */
    private static final int NOT_SET = -1;
    protected BaseDialogFragment.IDialogObservable dialogObservable;
    private final static String BUTTON_SET_TYPE = "button.set.type";
    /**
     * Starts at None, hiding both buttons until setButtonSetType picks a set.
     */
    private BaseDialogFragment.ButtonSetType buttonSetType = BaseDialogFragment.ButtonSetType.None;
    private View.OnClickListener onPositiveClickListener;
    private View.OnClickListener onNegativeClickListener;

    protected BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host is not a BaseActivity, and the result is
        // null while detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach time, so a host without IDialogObservable fails on attach rather than
        // on the first click.
        if (context instanceof BaseDialogFragment.IDialogObservable) {
            dialogObservable = (BaseDialogFragment.IDialogObservable) context;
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
        // Drops the platform title bar, since the layout carries its own title views; the request
        // has to precede setting the content, which happens after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_base, container, false);
    }

    public void setButtonSetType(BaseDialogFragment.ButtonSetType buttonType) {
        // null becomes None so that name() in onSaveInstanceState never dereferences null.
        if (buttonType == null) {
            buttonType = BaseDialogFragment.ButtonSetType.None;
        }
        buttonSetType = buttonType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored by enum name and read back with valueOf in onViewCreated.
        outState.putString(BUTTON_SET_TYPE, buttonSetType.name());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the fragment is a new instance whose field is back to None, so the
        // saved type must overwrite it here, before the buttons are set up.
        if (savedInstanceState != null) {
            buttonSetType = BaseDialogFragment.ButtonSetType.valueOf(savedInstanceState.getString(BUTTON_SET_TYPE));
        }
        int showPositive = View.GONE;
        int showNegative = View.GONE;
        // None has no case, so both buttons stay GONE.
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

        // One listener serves both buttons and dispatches by view id.
        ClickListener clickListener = new ClickListener();
        Button btnPositive = view.findViewById(R.id.btnPositive);
        btnPositive.setVisibility(showPositive);
        btnPositive.setOnClickListener(clickListener);

        Button btnNegative = view.findViewById(R.id.btnNegative);
        btnNegative.setVisibility(showNegative);
        btnNegative.setOnClickListener(clickListener);

        int textGravity = getButtonTextGravity();
        // 0 means no override, so the layout's gravity is kept.
        if (textGravity != 0) {
            btnPositive.setGravity(textGravity);
            btnNegative.setGravity(textGravity);
        }

        int buttonTextColor = getButtonTextColor();
        if (buttonTextColor != NOT_SET) {
            btnPositive.setTextColor(buttonTextColor);
            btnNegative.setTextColor(buttonTextColor);
        }
    }

    protected void setMessage(String message) {
        // A null or empty message returns before touching the view, so it never hides a message
        // shown earlier.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        View view = getView();
        TextView messageView = view.findViewById(R.id.message);
        messageView.setVisibility(View.VISIBLE);
        // Lets long text scroll inside the message view; the check avoids swapping in a new
        // movement method on each call.
        if (!(messageView.getMovementMethod() instanceof ScrollingMovementMethod)) {
            messageView.setMovementMethod(new ScrollingMovementMethod());
        }
        messageView.setText(message);
    }

    protected void addView(View view) {
        if (view == null) {
            return;
        }
        // Views are appended to dialogViewContainer in call order.
        ViewGroup container = getView().findViewById(R.id.dialogViewContainer);
        container.addView(view);
    }

    protected void setTitle(int title) {
        setTitle(getActivity().getString(title));
    }

    protected void setTitle(CharSequence title) {
        // Null or empty hides the title and its container; setSubTitle later reads the text left
        // here.
        boolean emptyTitle = TextUtils.isEmpty(title);
        View view = getView();
        TextView titleView = view.findViewById(R.id.title);
        titleView.setVisibility(emptyTitle ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        view.findViewById(R.id.titleContainer)
                .setVisibility(emptyTitle ? View.GONE : View.VISIBLE);
    }

    protected void setSubTitle(CharSequence subTitle) {
        boolean emptySubTitle = TextUtils.isEmpty(subTitle);
        View view = getView();
        TextView subTitleView = view.findViewById(R.id.subTitle);
        subTitleView.setVisibility(emptySubTitle ? View.GONE : View.VISIBLE);
        subTitleView.setText(subTitle);
        // Reads the title text already set, so setTitle must run before setSubTitle: calling
        // setTitle("") afterwards would hide the container even while a subtitle is shown.
        boolean hasTitle = !TextUtils.isEmpty(((TextView) view.findViewById(R.id.title)).getText());
        // The title container stays visible while either title or subtitle has text
        view.findViewById(R.id.titleContainer)
                .setVisibility(emptySubTitle && !hasTitle ? View.GONE : View.VISIBLE);
    }

    protected void setPositiveButtonText(CharSequence text) {
        ((TextView) getView().findViewById(R.id.btnPositive)).setText(text);
    }

    protected void setNegativeButtonText(CharSequence text) {
        ((TextView) getView().findViewById(R.id.btnNegative)).setText(text);
    }

    /**
     * The listener runs before dismiss, while the fragment is still attached; overriding
     * shouldDismissOnPositiveClick to return false keeps the dialog open.
     */
    protected void onPositiveClick(View v) {

        if (onPositiveClickListener != null) {
            onPositiveClickListener.onClick(v);
        }

        if (shouldDismissOnPositiveClick()) {
            dismiss();
        }
    }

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

    protected boolean shouldDismissOnNegativeClick() {
        return true;
    }

    protected boolean shouldDismissOnPositiveClick() {
        return true;
    }

    private class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Clicks from views with any other id are ignored.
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
     * Same signature as BaseDialogFragment.DialogObserver but a separate type; IDialogObservable
     * registers only that one.
     */
    public interface DialogObserver {
        void onDialogButtonClick(Bundle data, int dialogId, int buttonId);
    }
}
