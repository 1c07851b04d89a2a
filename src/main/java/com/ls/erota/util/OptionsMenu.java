/*
 * Builds and drives the home screen's options menu. onCreateOptionsMenu inflates the menu and
 * caches its items in fields. It then sets fixed titles for settings and about, and takes the
 * other titles from the home menu held by Model. showActualItems relies on those cached items, so
 * it must run after onCreateOptionsMenu. It shows each dynamic item only if the home data has it
 * and the caller did not list its id. optionsItemSelected handles only the contact and settings
 * entries.
 */
package com.ls.erota.util;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.ui.activity.settings.ScreenStartState;
import com.ls.erota.ui.activity.settings.SettingsActivity;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.fragment.dialog.DialogFactory;

public class OptionsMenu {
    /**
     * These fields are filled by inflateMenu and stay null until onCreateOptionsMenu has run.
     */
    private MenuItem itemMyProfile;
    private MenuItem itemSendMessage;
    private MenuItem itemBookLeave;
    private MenuItem itemSettings;
    private MenuItem itemContact;
    private MenuItem itemSummary;
    private MenuItem itemHelp;
    private MenuItem itemAbout;

    /**
     * Returns true only for the two items handled here, so the activity can go on to its own
     * handling for every other id.
     */
    public boolean optionsItemSelected(MenuItem item, FragmentManager fragmentManager, Activity activity) {
        switch (item.getItemId()) {
            case R.id.menu_contact:
                DialogFactory.showActionListDialog(fragmentManager, DialogConstants.ACTIONS_DIALOG_ID);
                return true;
            case R.id.menu_settings:
                SettingsActivity.start(activity, ScreenStartState.LOGINED_USER);
                return true;
        }
        return false;
    }

    public void onCreateOptionsMenu(final MenuInflater inflater, final Menu menu) {
        // Order matters: both create steps write titles into the fields that inflateMenu fills.
        inflateMenu(inflater, menu);
        createStaticMenuItems();
        createDynamicMenuItems();
    }


    private void inflateMenu(final MenuInflater inflater, final Menu menu) {
        inflater.inflate(R.menu.menu_home, menu);

        itemMyProfile = menu.findItem(R.id.menu_my_profile);
        itemSendMessage = menu.findItem(R.id.menu_send_message);
        itemBookLeave = menu.findItem(R.id.menu_book_leave);

        itemSettings = menu.findItem(R.id.menu_settings);
        itemContact = menu.findItem(R.id.menu_contact);
        itemSummary = menu.findItem(R.id.menu_summary);
        itemHelp = menu.findItem(R.id.menu_help);
        itemAbout = menu.findItem(R.id.menu_about);
    }

    private void createStaticMenuItems() {
        itemSettings.setTitle(ERotaApp.getContext().getString(R.string.settings));
        itemAbout.setTitle(ERotaApp.getContext().getString(R.string.about));
    }

    /**
     * A dynamic item whose id is missing from the home data keeps the title from the menu
     * resource. Its visibility is decided separately in showActualItems.
     */
    private void createDynamicMenuItems() {
        HomeVO home = Model.instance().getHomeManager().getHome();
        if (home == null) {
            L.e("HomeVO is null");
            return;
        }
        if (home.getMenuItemById("profile.myprofile") != null) {
            CharSequence myProfileItemText = home.getMenuItemById("profile.myprofile").getName();

            // When Model reports a push warning, two spaces and one placeholder character are
            // appended to the profile title. The placeholder carries the warning icon as an
            // ImageSpan, so the icon is drawn after the name, aligned to the text baseline.
            if (Model.instance().shouldShowPushWarning()) {
                SpannableStringBuilder profileItemName = new SpannableStringBuilder(myProfileItemText);

                profileItemName.append("  ");
                SpannableString image = new SpannableString(" ");
                ImageSpan imageSpan = new ImageSpan(ERotaApp.getContext(), R.drawable.ic_notification_warning, ImageSpan.ALIGN_BASELINE);
                image.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                profileItemName.append(image);

                myProfileItemText = profileItemName;
            }
            itemMyProfile.setTitle(myProfileItemText);
        }
        if (home.getMenuItemById("messages.send") != null) {
            itemSendMessage.setTitle(home.getMenuItemById("messages.send").getName());
        }
        if (home.getMenuItemById("leave.book") != null) {
            itemBookLeave.setTitle(home.getMenuItemById("leave.book").getName());
        }
        if (home.getMenuItemById("contact") != null) {
            itemContact.setTitle(home.getMenuItemById("contact").getName());
        }
        if (home.getMenuItemById("summary") != null) {
            itemSummary.setTitle(home.getMenuItemById("summary").getName());
        }
        if (home.getMenuItemById("help") != null) {
            itemHelp.setTitle(home.getMenuItemById("help").getName());
        }
    }

    /**
     * Example: showActualItems("help") hides help even when the home data has it, while the other
     * items follow the home data. Settings and about are not touched here.
     */
    public void showActualItems(final String... idsToHide) {
        HomeVO home = Model.instance().getHomeManager().getHome();
        if (home != null) {
            itemMyProfile.setVisible(home.getMenuItemById("profile.myprofile")!= null && !ArrayUtils.contains("profile.myprofile",idsToHide));
            itemSendMessage.setVisible(home.getMenuItemById("messages.send")!= null && !ArrayUtils.contains("messages.send",idsToHide));
            itemBookLeave.setVisible(home.getMenuItemById("leave.book") != null && !ArrayUtils.contains("leave.book", idsToHide));
            itemContact.setVisible(home.getMenuItemById("contact") != null && !ArrayUtils.contains("contact", idsToHide));
            itemSummary.setVisible(home.getMenuItemById("summary") != null && !ArrayUtils.contains("summary", idsToHide));
            itemHelp.setVisible(home.getMenuItemById("help") != null && !ArrayUtils.contains("help", idsToHide));
        } else {
            // Without home data, every server-driven item is hidden and only the static items
            // remain.
            hideDynamicItems();
        }
    }

    private void hideDynamicItems() {
        itemMyProfile.setVisible(false);
        itemSendMessage.setVisible(false);
        itemBookLeave.setVisible(false);
        itemContact.setVisible(false);
        itemSummary.setVisible(false);
        itemHelp.setVisible(false);
    }
}
