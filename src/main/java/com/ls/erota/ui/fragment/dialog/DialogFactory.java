/*
 * Static helpers that open the app's dialogs. The fragment-based dialogs are shown through a
 * FragmentManager under a fixed tag, and each helper first checks that no fragment with that tag
 * is attached, so a repeated request while one is open is ignored. The alert-style dialogs (server
 * error, call, different rota, notification) are built directly from a Context with
 * AlertDialog.Builder and get no such check. The call dialog wires its three buttons to a call,
 * sendSMS or copyNumber, and each of these closes the dialog before acting.
 */
package com.ls.erota.ui.fragment.dialog;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.ls.erota.R;
import com.ls.erota.core.data.LeaveTime;
import com.ls.erota.core.data.vo.home.BookLeaveVO;
import com.ls.erota.core.data.vo.home.ProfileOptionsVO;
import com.ls.erota.core.json.actions.SelectJ;
import com.ls.erota.ui.fragment.dialog.profile.NotificationTypeDialog;
import com.ls.erota.util.CallUtil;

import java.util.List;

public final class DialogFactory {

  /**
   * Each key is both the tag passed to show and the tag looked up beforehand, so a dialog whose
   * tag is already in the FragmentManager is not opened again.
   */
  public static final String LOGIN_DIALOG_KEY = "login.dialog.key";
  public static final String ALERT_DIALOG_KEY = "alert.dialog.key";
  public static final String DATE_DIALOG_KEY = "date.dialog.key";
  public static final String CALL_DIALOG_KEY = "login.dialog.key";
  public static final String LOCATIONS_FILTER_DIALOG_KEY = "locations.filter.dialog.key";
  public static final String PEOPLE_FILTER_DIALOG_KEY = "people.filter.dialog.key";
  public static final String DATE_REQUEST_DIALOG_KEY = "date.request.dialog.key";
  public static final String REQUEST_LEAVE_DIALOG_KEY = "request.leave.dialog.key";
  public static final String NOTIFICATION_TYPE_DIALOG_KEY = "notification.type.dialog.key";
  public static final String ACTION_OPTIONS_DIALOG_KEY = "action.options.dialog.key";
  public static final String ACTION_LIST_DIALOG_KEY = "action.list.dialog.key";
  public static final String EDIT_MESSAGES_DIALOG_KEY = "edit.messages.dialog.key";

  private DialogFactory() {
  }

  /**
   * Does nothing when the manager is null or a fragment tagged ACTION_LIST_DIALOG_KEY is already
   * attached, for example after a quick second tap; otherwise it shows a ContactListFragmentDialog
   * for the id.
   */
  public static void showActionListDialog(FragmentManager fragmentManager, int id) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(ACTION_LIST_DIALOG_KEY) == null) {
      ContactListFragmentDialog fragmentDialog = ContactListFragmentDialog.newInstance(id);
      fragmentDialog.show(fragmentManager, ACTION_LIST_DIALOG_KEY);
    }
  }

  /**
   * The id becomes the bottom sheet's dialog id through init, and its button listeners report it
   * back to observers.
   */
  public static void showEditMessagesDialog(FragmentManager fragmentManager, int id) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(EDIT_MESSAGES_DIALOG_KEY) == null) {
      EditUnreadFragmentDialog editUnreadFragmentDialog= EditUnreadFragmentDialog.newInstance(id);
      editUnreadFragmentDialog.show(fragmentManager, EDIT_MESSAGES_DIALOG_KEY);
    }
  }

  /**
   * Guarded by DATE_DIALOG_KEY like the others; id, title and leaveAt go to DateDialog.newInstance
   * unchanged.
   */
  public static void showDateDialog(FragmentManager fragmentManager, int id, String title, long leaveAt) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(DATE_DIALOG_KEY) == null) {
      DateDialog dateDialog = DateDialog.newInstance(id, title, leaveAt);
      dateDialog.show(fragmentManager, DATE_DIALOG_KEY);
    }
  }

  /**
   * filterId is stored in the dialog's arguments and later passed to RotaGenerator when the filter
   * list is built.
   */
  public static void showLocationsFilterDialog(FragmentManager fragmentManager, long filterId, int id, String title, String message) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(LOCATIONS_FILTER_DIALOG_KEY) == null) {
      LocationsFilterDialog filter = LocationsFilterDialog.newInstance(filterId, id, title, message);
      filter.show(fragmentManager, LOCATIONS_FILTER_DIALOG_KEY);
    }
  }

  /**
   * Uses its own tag, so a people filter and a locations filter dialog do not block each other.
   */
  public static void showPeopleFilterDialog(FragmentManager fragmentManager, long filterId, int id, String title, String message) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(PEOPLE_FILTER_DIALOG_KEY) == null) {
      PeopleFilterDialog filter = PeopleFilterDialog.newInstance(filterId, id, title, message);
      filter.show(fragmentManager, PEOPLE_FILTER_DIALOG_KEY);
    }
  }

  public static void showDateRequestDialog(FragmentManager fragmentManager, int id, LeaveTime leaveTime, BookLeaveVO bookLeaveVO) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(DATE_REQUEST_DIALOG_KEY) == null) {
      DateRequestLeaveDialog dateRequestDialog = DateRequestLeaveDialog.newInstance(id, leaveTime, bookLeaveVO);
      dateRequestDialog.show(fragmentManager, DATE_REQUEST_DIALOG_KEY);
    }
  }

  /**
   * checkedId picks the leave type shown as checked; an id that matches no row falls back to the
   * first row in RequestLeaveTypeDialog.initViews.
   */
  public static void showRequestLeaveDialog(FragmentManager fragmentManager, int id, long checkedId, BookLeaveVO bookLeaveVO) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(REQUEST_LEAVE_DIALOG_KEY) == null) {
      RequestLeaveTypeDialog typeDialog = RequestLeaveTypeDialog.newInstance(id, checkedId, bookLeaveVO);
      typeDialog.show(fragmentManager, REQUEST_LEAVE_DIALOG_KEY);
    }
  }

  public static void showNotificationTypeDialog(FragmentManager fragmentManager, int id, ProfileOptionsVO.MessageType messageType, List<ProfileOptionsVO.MessageType> optionsTypes) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(NOTIFICATION_TYPE_DIALOG_KEY) == null) {
      NotificationTypeDialog notificationTypeDialog = NotificationTypeDialog.newInstance(id, messageType,optionsTypes);
      notificationTypeDialog.show(fragmentManager, NOTIFICATION_TYPE_DIALOG_KEY);
    }
  }

  public static void showActionDialog(FragmentManager fragmentManager, int id, int selectedId, List<SelectJ.SelectOption> options) {
    if (fragmentManager != null && fragmentManager.findFragmentByTag(ACTION_OPTIONS_DIALOG_KEY) == null) {
      ActionOptionDialog dialog = ActionOptionDialog.newInstance(id, selectedId, options);
      dialog.show(fragmentManager, ACTION_OPTIONS_DIALOG_KEY);
    }
  }

  /**
   * Not cancelable, so the back key and outside touches do not close it; only OK does. Each call
   * builds and shows a new dialog.
   */
  public static void showServerErrorDialog(Context context, String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
    builder.setTitle(title).setMessage(message)
        .setCancelable(false).setPositiveButton(R.string.ok, (dialog, which) -> dialog.cancel());
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * Inflates the call layout with a null parent, because setView on the AlertDialog attaches it.
   * It then fills in the number and wires the call, SMS and copy buttons.
   */
  public static void showCallDialog(Context context, CharSequence title, String phoneNumber) {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_call, null);
    TextView number = view.findViewById(R.id.txtPhoneNumber);
    number.setText(phoneNumber);

    Button callText = view.findViewById(R.id.txtCall);
    Button smsText = view.findViewById(R.id.txtSMS);
    Button copyText = view.findViewById(R.id.txtCopy);

    // The dialog must be created before the listeners are set, because each listener needs this
    // reference to dismiss it; show runs last.
    AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
        .setTitle(title).setView(view).setCancelable(false)
        .setNegativeButton(R.string.cancel, (shownDialog, which) -> shownDialog.cancel())
        .create();
    // Closes the dialog first, then hands the number to CallUtil.call.
    callText.setOnClickListener(v -> {
      dialog.dismiss();
      CallUtil.call(context, phoneNumber);
    });
    smsText.setOnClickListener(v -> sendSMS(context, dialog, phoneNumber));
    copyText.setOnClickListener(v -> copyNumber(context, dialog, phoneNumber));
    dialog.show();
  }

  /**
   * Only the Close button runs the caller's listener. Update now has an empty handler, so pressing
   * it just dismisses the dialog by the AlertDialog default.
   */
  public static void showDifferentRotaDialog(Context context, String text, DialogInterface.OnClickListener onClickListener) {
    new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
        .setMessage(text).setCancelable(false)
        .setNegativeButton(R.string.close,  onClickListener)
        .setPositiveButton(R.string.update_now, (dialog, which) -> {})
        .create().show();
  }

  /**
   * A single OK button runs the caller's listener, and because the dialog is not cancelable, that
   * button is the only way to close it.
   */
  public static void showNotificationDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
    new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
      .setMessage(message).setCancelable(false)
      .setPositiveButton(R.string.ok, onClickListener).create().show();
  }

  /**
   * Unlike CallUtil.call, the number is not trimmed. A missing SMS app is caught here and reported
   * with a toast.
   */
  private static void sendSMS(Context context, AlertDialog alertDialog, String phoneNumber) {
    if (alertDialog != null)
      alertDialog.dismiss();
    try {
      // Uri.fromParts builds an sms URI with the number as its scheme-specific part, and
      // ACTION_VIEW hands it to a messaging app.
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null)));
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, context.getString(R.string.something_was_wrong), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Dismisses the dialog, puts the number on the clipboard as plain text labelled "Phone number",
   * then confirms with a long toast.
   */
  private static void copyNumber(Context context, AlertDialog alertDialog, String phoneNumber) {
    if (alertDialog != null)
      alertDialog.dismiss();
    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clipData = ClipData.newPlainText("Phone number", phoneNumber);
    clipboardManager.setPrimaryClip(clipData);
    Toast.makeText(context, context.getString(R.string.phone_number_copied_to_clipboard), Toast.LENGTH_LONG).show();
  }
}
