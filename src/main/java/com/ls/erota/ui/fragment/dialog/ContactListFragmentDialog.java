/*
 * Shows a bottom sheet of contact actions built from the home menu entry with id
 * OptionMenuConstants.CONTACT, whose JSON data is parsed into ContactVO objects. A tap fetches the
 * FCM token first. A background task then loads the profile settings, pulling them only if none
 * are cached, while a non-cancelable progress dialog is shown. Finally the app builds a
 * diagnostics message from server, app, device and notification state and hands it to
 * EmailUtil.send, addressed to the contact that matches the tapped row.
 */
package com.ls.erota.ui.fragment.dialog;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.BuildConfig;
import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.Action;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.home.ContactVO;
import com.ls.erota.core.data.vo.home.MenuItemVO;
import com.ls.erota.core.firebase.FcmUtil;
import com.ls.erota.core.firebase.NotificationManager;
import com.ls.erota.core.json.profile.ProfileVO;
import com.ls.erota.core.managers.ModelPreferencesManager;
import com.ls.erota.ui.adapter.ActionsAdapter;
import com.ls.erota.util.EmailUtil;
import com.ls.erota.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to show the list of contacts.
 */
public class ContactListFragmentDialog extends RotaBottomSheetDialogFragment {

    /**
     * Stays null when no CONTACT entry exists, and then the list shows no rows.
     */
    private List<ContactVO> contactList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MenuItemVO> menuItemVOs = Model.instance().getHomeManager().getHome().getMenu();
        if (!menuItemVOs.isEmpty()) {
            for (MenuItemVO menuItemVO : menuItemVOs) {
                // Each match overwrites contactList, so if several entries share the id, the last
                // one is used.
                if (menuItemVO.getId().equals(OptionMenuConstants.CONTACT)) {
                    contactList = Core.GSON.fromJson(menuItemVO.getData(), new TypeToken<List<ContactVO>>() {
                    }.getType());
                }
            }
        } else {
            L.e("Error: There are no menu list in home.json");
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addView(createAndInitView());
    }

    @Override
    protected int getButtonTextGravity() {
        // Button text is left-aligned and vertically centred.
        return Gravity.CENTER_VERTICAL | Gravity.LEFT;
    }

    static ContactListFragmentDialog newInstance(int id) {
        ContactListFragmentDialog dialog = new ContactListFragmentDialog();
        dialog.setButtonSetType(BaseDialogFragment.ButtonSetType.None);
        dialog.init(id, null, null, null);
        return dialog;
    }

    @Override
    protected int getButtonTextColor() {
        return ContextCompat.getColor(requireContext(), R.color.app_color);
    }

    private View createAndInitView() {
        ListView view = new ListView(getActivity());
        view.setOnItemClickListener(new ItemClickListener());
        view.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        view.setAdapter(new ActionsAdapter(getActivity(), createListItems()));
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.white));
        view.setDividerHeight(0);
        // Converts 10 dp of bottom padding to pixels with the system density; a density of 2.0
        // gives 20 px.
        view.setPadding(0, 0, 0, (int) (Resources.getSystem().getDisplayMetrics().density * 10));
        return view;
    }

    private List<ListViewItem> createListItems() {
        List<ListViewItem> items = new ArrayList<>();
        // Labels are assigned by position: the first contact becomes the department email row and
        // the second the feedback row. prepareEmail compares the clicked id against these same
        // string ids.
        List<Integer> stringIds = new ArrayList<>();
        stringIds.add(R.string.email_department);
        stringIds.add(R.string.feedback_button_title);
        if (contactList != null) {
            int i = 0;
            for (ContactVO contact : contactList) {
                // Each row pairs the label at the contact's index with that contact's name.
                items.add(new ListItem(new Action(stringIds.get(i), contact.getName())));
                i++;
            }
        }
        return items;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The email is built inside the token callback, with the clicked row id carried
            // through, so the message includes the fetched token.
            FcmUtil.fetchToken(token -> prepareEmailAsync(id, token));
        }

        private void prepareEmailAsync(long id, String token) {
            final ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
            // The dialog can't be dismissed by the user; onPostExecute closes it after the email
            // is prepared.
            progressDialog.setCancelable(false);
            progressDialog.show();

            new AsyncTask<Void, Void, ProfileVO.Settings>() {
                @Override
                protected ProfileVO.Settings doInBackground(final Void... params) {
                    // Cached settings are used if present; pullData is called only when they are
                    // missing, and the result may still be null afterwards.
                    ProfileVO.Settings settings = getProfileSettingsIfAvailable();
                    if (settings != null) return settings;
                    Model.instance().getProfileManager().pullData(false, true);
                    return getProfileSettingsIfAvailable();
                }

                @Override
                protected void onPostExecute(final ProfileVO.Settings settings) {
                    super.onPostExecute(settings);
                    // onPostExecute runs on the UI thread, so resource lookups and starting the
                    // email activity happen there.
                    prepareEmail(id, token, settings);
                    progressDialog.dismiss();
                }
            }.execute();
        }

        private void prepareEmail(long id, String token, ProfileVO.Settings settings) {
            boolean appNotificationsEnabled = NotificationManager.areAppNotificationsEnabled(getContext());

            String urgentMessageType, normalMessageType;
            if (settings != null) {
                urgentMessageType = settings.getUrgentMessageType();
                normalMessageType = settings.getNormalMessageType();
            } else {
                // Without settings, both message types get the same placeholder text, so the
                // template still receives every argument.
                String unknown = getString(R.string.undefined_profile_could_not_be_loaded);
                urgentMessageType = unknown;
                normalMessageType = unknown;
            }

            Boolean appOptimizationsIgnored = NotificationManager.arePowerOptimizationsIgnored(getContext().getPackageName(), getContext());
            Boolean googleServicesOptimizationsIgnored = NotificationManager.arePowerOptimizationsIgnored("com.google.android.gms", getContext());

            String batteryUnrestrictedPref = appOptimizationsIgnored ? "true" : "false";
            // A null result maps to "app not installed"; otherwise the boolean becomes "true" or
            // "false".
            String googleServicesUnrestrictedBatteryPref = (googleServicesOptimizationsIgnored == null) ? "app not installed" : googleServicesOptimizationsIgnored ? "true" : "false";

            // String formatting fills placeholders in argument order, so this list must match the
            // order in email_template. The two battery values share one inline label.
            String message = getString(R.string.email_template,
                    /*server*/ (ModelPreferencesManager.getInstance().getServer()),
                    /*app name*/ getString(R.string.app_name),
                    /*app version*/ BuildConfig.VERSION_NAME,
                    /*os*/ Build.VERSION.RELEASE,
                    /*phone*/  Build.MANUFACTURER + " " + Build.MODEL,
                    /*deviceId*/ Model.instance().getPushTokenManager().getDeviceId(),
                    /*app-notification-enabled*/ appNotificationsEnabled ? "true" : "false",
                    /*app-normal-notification-type*/ normalMessageType,
                    /*app-urgent-notification-type*/ urgentMessageType,
                    /*battery-unrestricted*/batteryUnrestrictedPref, googleServicesUnrestrictedBatteryPref,
                    /*fcm-token*/ token);

            // The row id picks the recipient: department email goes to the first contact, feedback
            // to the second, and any other id just closes the dialog.
            if (id == R.string.email_department) {
                EmailUtil.send(getActivity(), contactList.get(0).getEmail(), "", message);
            } else if (id == R.string.feedback_button_title) {
                EmailUtil.send(getActivity(), contactList.get(1).getEmail(), "", message);
            } else {
                getDialog().dismiss();
            }
        }

        private ProfileVO.Settings getProfileSettingsIfAvailable() {
            // A missing profile and missing settings both come back as null, so callers handle
            // them the same way.
            ProfileVO profile = Model.instance().getProfileManager().getProfile();
            if (profile == null) {
                return null;
            }
            return profile.getSettings();
        }
    }
}
