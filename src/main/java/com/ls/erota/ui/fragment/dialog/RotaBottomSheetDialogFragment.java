/*
 * Bottom sheet base that keeps its dialog id, title, subtitle, message and button texts in the
 * fragment arguments. An init overload or InitState.build writes these values before the sheet is
 * shown. onViewCreated reads them back, substitutes OK and Cancel for empty button texts, and
 * installs button listeners. Each listener sends observers a bundle from getPositiveData or
 * getNegativeData together with the dialog id and a flag for which button was pressed.
 */
package com.ls.erota.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ls.erota.R;

public class RotaBottomSheetDialogFragment extends BaseBottomDialogFragment {

  /**
   * Argument keys written by InitState.build and read in onViewCreated and getDialogId.
   */
  protected static final String TITLE = "alert.dialog.title";
  protected static final String SUB_TITLE = "alert.dialog.sub.title";
  protected static final String MESSAGE = "alert.dialog.message";
  protected static final String POSITIVE_BUTTON_TEXT = "positive.button.text";
  protected static final String NEGATIVE_BUTTON_TEXT = "negative.button.text";
  protected static final String DIALOG_ID = "alert.dialog.id";

  /**
   * The only path that can set custom button texts; the id-based init overloads leave them null.
   */
  static RotaBottomSheetDialogFragment newInstance(InitState initState) {
    RotaBottomSheetDialogFragment dataDialog = new RotaBottomSheetDialogFragment();
    dataDialog.init(initState);
    return dataDialog;
  }

  static RotaBottomSheetDialogFragment newInstance(int id, String title, String subTitle, String message, BaseDialogFragment.ButtonSetType buttonSetType) {
    RotaBottomSheetDialogFragment dataDialog = new RotaBottomSheetDialogFragment();
    dataDialog.init(id, title, subTitle, message);
    dataDialog.setButtonSetType(buttonSetType);
    return dataDialog;
  }

  /**
   * setArguments replaces the whole bundle, so any extra argument keys must be added after init,
   * as the newInstance methods in these dialogs do.
   */
  protected void init(InitState initState) {
    setArguments(initState.build());
  }

  protected void init(int id, String title, String subTitle, String message) {
    InitState initState = new InitState().setDialogId(id)
        .setTitle(title).setSubtitle(subTitle)
        .setMessage(message);
    setArguments(initState.build());
  }

  /**
   * The three-argument form leaves the subtitle null.
   */
  protected void init(int id, String title, String message) {
    InitState initState = new InitState().setDialogId(id)
        .setTitle(title)
        .setMessage(message);
    setArguments(initState.build());
  }

  /**
   * Returns 0 when no arguments are set; otherwise it returns the id given to init, and InitState
   * also defaults that id to 0.
   */
  protected int getDialogId() {
    Bundle arguments = getArguments();
    return arguments != null ? arguments.getInt(DIALOG_ID) : 0;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    String title = arguments.getString(TITLE);
    String subTitle = arguments.getString(SUB_TITLE);
    String message = arguments.getString(MESSAGE);
    String positiveButtonText = arguments.getString(POSITIVE_BUTTON_TEXT);
    String negativeButtonText = arguments.getString(NEGATIVE_BUTTON_TEXT);
    setTitle(title);
    setSubTitle(subTitle);
    setMessage(message);
    // A null or empty text falls back to the resource; for example, when init leaves both texts
    // null, the buttons read OK and Cancel.
    setPositiveButtonText(TextUtils.isEmpty(positiveButtonText) ? getString(R.string.ok) : positiveButtonText);
    setNegativeButtonText(TextUtils.isEmpty(negativeButtonText) ? getString(R.string.cancel) : negativeButtonText);
    setOnPositiveClickListener(new PositiveButtonClickListener());
    setOnNegativeClickListener(new NegativeButtonClickListener());
  }

  /**
   * Both return null here; subclasses override them to attach result data to the button
   * notifications.
   */
  protected Bundle getNegativeData() {
    return null;
  }

  protected Bundle getPositiveData() {
    return null;
  }

  private class PositiveButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      // Observers get the bundle, this dialog's id and the positive flag, which lets one observer
      // tell several dialogs and both buttons apart.
      dialogObservable.notifyDataSetChanged(getPositiveData(), getDialogId(), DialogConstants.POSITIVE_FLAG);
    }
  }

  private class NegativeButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      dialogObservable.notifyDataSetChanged(getNegativeData(), getDialogId(), DialogConstants.NEGATIVE_FLAG);
    }
  }

  /**
   * Fluent holder for the dialog's arguments; each setter returns this so calls chain, and build
   * is private so only this class turns it into a bundle.
   */
  public static class InitState {

    private int dialogId;
    private String message;
    private String title;
    private String subtitle;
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
     * Writes every key, even when its value is null, so the unset defaults (id 0, null strings)
     * also end up in the arguments.
     */
    private Bundle build() {
      Bundle bundle = new Bundle();
      bundle.putInt(DIALOG_ID, dialogId);
      bundle.putString(TITLE, title);
      bundle.putString(SUB_TITLE, subtitle);
      bundle.putString(MESSAGE, message);
      bundle.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);
      bundle.putString(NEGATIVE_BUTTON_TEXT, negativeButtonText);
      return bundle;
    }
  }
}
