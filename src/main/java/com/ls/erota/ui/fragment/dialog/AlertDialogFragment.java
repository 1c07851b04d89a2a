/*
 * Builds a basic alert dialog whose texts and id live only in the fragment arguments. The
 * factories and init overloads turn an InitState builder into a Bundle. onViewCreated reads that
 * Bundle back to fill the title, subtitle, message and button labels, falling back to OK and
 * Cancel. Each button click sends the dialog id, a positive or negative flag and the Bundle from
 * getPositiveData or getNegativeData to the host's IDialogObservable; subclasses override those
 * two methods to attach a result.
 */
package com.ls.erota.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ls.erota.R;

public class AlertDialogFragment extends BaseDialogFragment {

    protected static final String DIALOG_ID = "alert.dialog.id";
    protected static final String TITLE = "alert.dialog.title";
    protected static final String SUB_TITLE = "alert.dialog.sub.title";
    protected static final String MESSAGE = "alert.dialog.message";
    protected static final String POSITIVE_BUTTON_TEXT = "positive.button.text";
    protected static final String NEGATIVE_BUTTON_TEXT = "negative.button.text";

    /**
     * Leaves the button set at the base default of None, so the buttons stay hidden unless
     * setButtonSetType is called on the result.
     */
    static AlertDialogFragment newInstance(InitState initState) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.init(initState);
        return dialogFragment;
    }

    static AlertDialogFragment newInstance(int dialogId, String title,
                                           String subTitle, String message,
                                           ButtonSetType buttonSetType) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.init(dialogId, title, subTitle, message);
        dialogFragment.setButtonSetType(buttonSetType);
        return dialogFragment;
    }

    protected void init(InitState initState) {
        // setArguments replaces the whole Bundle, so anything written to getArguments() before
        // this call is lost.
        setArguments(initState.build());
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * Button labels are left null here, so onViewCreated shows the OK and Cancel strings.
     */
    protected void init(int dialogId, String title, String subTitle, String message) {
        setArguments(new InitState()
                .setDialogId(dialogId)
                .setTitle(title)
                .setSubtitle(subTitle)
                .setMessage(message)
                .build());
    }

    protected void init(int dialogId, String title, String message) {
        setArguments(new InitState()
                .setDialogId(dialogId)
                .setTitle(title)
                .setMessage(message)
                .build());
    }

    protected int getDialogId() {
        Bundle bundle = getArguments();
        // Yields 0 when there are no arguments, and getInt also returns 0 when the key is absent,
        // so 0 is the id of a dialog whose id was never set.
        return bundle != null ? bundle.getInt(DIALOG_ID) : 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Assumes one of the init overloads has run; with null arguments these reads throw
        // NullPointerException.
        String title = arguments.getString(TITLE);
        String subTitle = arguments.getString(SUB_TITLE);
        String message = arguments.getString(MESSAGE);
        String positiveButtonText = arguments.getString(POSITIVE_BUTTON_TEXT);
        String negativeButtonText = arguments.getString(NEGATIVE_BUTTON_TEXT);

        setTitle(title);
        setSubTitle(subTitle);
        setMessage(message);
        // isEmpty covers both null and "": an InitState without setPositiveButtonText stores null,
        // so the button shows the R.string.ok text.
        setPositiveButtonText(TextUtils.isEmpty(positiveButtonText) ? getString(R.string.ok) : positiveButtonText);
        setNegativeButtonText(TextUtils.isEmpty(negativeButtonText) ? getString(R.string.cancel) : negativeButtonText);

        // Installed on every view creation; the base onPositiveClick and onNegativeClick call
        // these before they dismiss.
        setOnPositiveClickListener(new PositiveButtonClickListener());
        setOnNegativeClickListener(new NegativeButtonClickListener());
    }

    private class PositiveButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // getPositiveData is evaluated at click time, so it reflects whatever the subclass
            // recorded before the click, such as the id a list selection stored.
            dialogObservable.notifyDataSetChanged(getPositiveData(),
                    getDialogId(), DialogConstants.POSITIVE_FLAG);
        }
    }

    private class NegativeButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dialogObservable.notifyDataSetChanged(getNegativeData(),
                    getDialogId(), DialogConstants.NEGATIVE_FLAG);
        }
    }

    /**
     * The default carries no payload, so observers get null data.
     */
    protected Bundle getPositiveData() {
        return null;
    }

    protected Bundle getNegativeData() {
        return null;
    }

    /**
     * Fluent builder: each setter returns this, fields never set stay null, and the id stays 0.
     */
    public static class InitState {

        private String title;
        private String subtitle;
        private String message;
        private int dialogId;
        private String positiveButtonText;
        private String negativeButtonText;

        public InitState setDialogId(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public InitState setTitle(String title) {
            this.title = title;
            return this;
        }

        public InitState setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public InitState setMessage(String message) {
            this.message = message;
            return this;
        }

        public InitState setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public InitState setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        /**
         * Private, yet reachable from the outer class's init methods, so the Bundle is only built
         * through them.
         */
        private Bundle build() {
            Bundle arguments = new Bundle();
            arguments.putInt(DIALOG_ID, this.dialogId);
            arguments.putString(TITLE, this.title);
            arguments.putString(SUB_TITLE, this.subtitle);
            arguments.putString(MESSAGE, this.message);
            arguments.putString(POSITIVE_BUTTON_TEXT, this.positiveButtonText);
            arguments.putString(NEGATIVE_BUTTON_TEXT, this.negativeButtonText);
            return arguments;
        }
    }
}
