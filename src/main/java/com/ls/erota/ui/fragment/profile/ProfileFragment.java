/*
 * Shows the user's profile settings and sends edits to them: email, mobile number, whether that
 * number is shared, the urgent and non-urgent message types, and up to three label lines. Data
 * arrives through two listeners that are registered on each resume, one on ProfileManager and one
 * on HomeManager, and both lead into applyProfileData, which fills the views and the push warning.
 * The message type choices come from options parsed out of the home data's profile menu item, and
 * profileOptions maps between type ids and labels in both directions. Every edit (text dialog,
 * share toggle, activity result or type picker) ends in performProfileUpdateSubmit, which posts on
 * a background task and redraws from the reply. Click and update paths use activity, which is set
 * in onActivityCreated.
 */
package com.ls.erota.ui.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.MenuItemVO;
import com.ls.erota.core.data.vo.home.ProfileOptionsVO;
import com.ls.erota.core.json.profile.ProfileResponseJ;
import com.ls.erota.core.json.profile.ProfileVO;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.core.managers.ProfileManager;
import com.ls.erota.core.requestlib.drupal.ConnectionManager;
import com.ls.erota.core.requestlib.httpbase.SharedGson;
import com.ls.erota.core.requests.ProfilePostRequest;
import com.ls.erota.ui.activity.BaseActivity;
import com.ls.erota.ui.fragment.BaseFragment;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.fragment.dialog.OptionMenuConstants;
import com.ls.erota.ui.fragment.dialog.profile.EditProfileTextActivity;
import com.ls.erota.ui.fragment.dialog.profile.NotificationTypeDialog;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.view.font.FontTextView;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.ToastManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Also serves as a menu entry through MenuItemProvider and as the click listener for the email
 * label, the phone label and both message type labels.
 */
public class ProfileFragment extends BaseFragment implements MenuItemProvider, View.OnClickListener {
	/**
	 * The keys are consecutive (2045, 2046, 2047), so each dialog key in onDialogButtonClick maps
	 * to exactly one property.
	 */
	private final static int TEXT_EDIT_KEY = 2045;
	private final static int URGENT_MESSAGES_KEY = TEXT_EDIT_KEY + 1;
	private final static int NONURGENT_MESSAGES_KEY = URGENT_MESSAGES_KEY + 1;

    private ProfileManager profileManager;
	private HomeManager homeManager;
	private BaseActivity activity;
	/**
	 * While this is null, the type labels keep their current text and the type pickers do not
	 * open.
	 */
	private ProfileOptionsVO profileOptions;

	private TextView emailView;
	private TextView phoneView;
	private TextView nonUrgentMessages;
	private TextView urgentMessages;
	private CheckBox phoneToggle;
	private View pushDisabledWarning;
	private FontTextView line1;
	private FontTextView line2;
	private FontTextView line3;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Called when a profile fetch completes. A null result reaches applyProfileData as null data,
	 * so no fields change, but any error still shows and the push warning is still updated.
	 */
	private final AbstractBaseManager.OnDataFetchCompleteListener<ProfileResponseJ> profileListener = new AbstractBaseManager.OnDataFetchCompleteListener<ProfileResponseJ>() {
		@Override
		public void onDataInitComplete(ProfileResponseJ result, String errorMessage, String originalUrl) {
			ProfileVO data = result==null ? null : result.getProfile();
			applyProfileData(data, errorMessage);
			// This also closes the progress dialog opened in performProfileUpdateSubmit when an
			// update fails.
			refreshLayout.setRefreshing(false);
			activity.closeProgressDialog();
		}
	};

	private final AbstractBaseManager.OnDataFetchCompleteListener<HomeVO> homeListener = new AbstractBaseManager.OnDataFetchCompleteListener<HomeVO>() {
		@Override
		public void onDataInitComplete(HomeVO result, String errorMessage, String originalUrl) {
			// A home reload carries no profile, so the view is redrawn from the profile the
			// manager already holds. This refreshes the push warning and the label colours, which
			// depend on Model state, and the options, which home carries.
			profileOptions = getProfileOptions();
			applyProfileData(profileManager.getProfile(), errorMessage);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profileManager = Model.instance().getProfileManager();
		homeManager = Model.instance().getHomeManager();
		// Options are read from the home data cached at creation, and again on each home reload.
		// This is null while home is not loaded or has no profile menu item.
		profileOptions = getProfileOptions();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast is needed for the progress dialog calls. If the host is not a BaseActivity, it
		// throws ClassCastException.
		activity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering and fetching on every resume keeps the screen current each time it is shown
		// again.
		initData();
	}

	private void initView(View view) {
		emailView = view.findViewById(R.id.email_label);
		emailView.setOnClickListener(this);
		phoneView = view.findViewById(R.id.phone_label);
		phoneView.setOnClickListener(this);
		phoneToggle = view.findViewById(R.id.phone_check_box);
		// The listener is a field, so applyProfileData can detach and reattach this same instance.
		phoneToggle.setOnCheckedChangeListener(checkChangeListener);

		urgentMessages = view.findViewById(R.id.urgent_message_type);
		urgentMessages.setOnClickListener(this);
		nonUrgentMessages = view.findViewById(R.id.non_urgent_message_type);
		nonUrgentMessages.setOnClickListener(this);

		initPushSettingsButton(view);
		line1 = view.findViewById(R.id.line1);
		line2 = view.findViewById(R.id.line2);
		line3 = view.findViewById(R.id.line3);

		// Pull to refresh reloads home and profile data
		refreshLayout = view.findViewById(R.id.refresh_layout_summary);
		refreshLayout.setOnRefreshListener(
				() -> {
					// Both managers reload, but only the profile reply clears the spinner, through
					// profileListener.
					homeManager.pullData(true);
					profileManager.pullData(true);
				}
		);

		refreshLayout.setEnabled(true);
		refreshLayout.setColorSchemeResources(
				R.color.pull_to_refresh_color,
				R.color.mid_gray,
				R.color.pull_to_refresh_color,
				R.color.mid_gray
		);
	}

	private void initPushSettingsButton(View view) {
		pushDisabledWarning = view.findViewById(R.id.push_disabled_warning);
		TextView pushSettingsButton = view.findViewById(R.id.button_push_settings);
		pushSettingsButton.setText(R.string.visit_device_settings);
		// getActivity() is null once the fragment is detached, and
		// startInstalledAppDetailsActivity then returns without doing anything.
		pushSettingsButton.setOnClickListener((v -> startInstalledAppDetailsActivity(getActivity())));
	}

	private void initData() {
		profileManager.addDataFetchCompleteListener(profileListener);
		homeManager.addDataFetchCompleteListener(homeListener);

		refreshLayout.setRefreshing(true);
		// The spinner turned on above is turned off only by profileListener. It stops once a
		// profile fetch reports back, with or without an error.
		profileManager.pullData(false);
		profileManager.pullData(true);
	}

	private void updatePushWarning() {
		boolean showWarning = Model.instance().shouldShowPushWarning();
		// GONE rather than INVISIBLE, so the hidden warning takes up no space in the layout.
		pushDisabledWarning.setVisibility(showWarning ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		// Because removal happens only in onDestroy, both listeners stay registered while the
		// fragment is paused or stopped.
		profileManager.removeDataFetchCompleteListener(profileListener);
		homeManager.removeDataFetchCompleteListener(homeListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Email and phone open a text dialog prefilled with the shown value. The two type labels
		// open a picker whose preselection comes from looking up the shown label in
		// profileOptions.
		switch (view.getId()) {
			case R.id.email_label:
				ProfileEditDialogsManager.showChangeParamDialog(activity,
						new ProfileEditDialogsManager.OnDialogResult() {
							@Override
							public void onChanged(ProfilePostRequest.Property property, String newValue) {
								performProfileUpdateSubmit(property, newValue);
							}
						},
						ProfilePostRequest.Property.email,
						emailView.getText().toString());
				break;

			case R.id.phone_label:
				ProfileEditDialogsManager.showChangeParamDialog(activity,
						new ProfileEditDialogsManager.OnDialogResult() {
								@Override
								public void onChanged(ProfilePostRequest.Property property, String newValue) {
									performProfileUpdateSubmit(property, newValue);
								}
						},
						ProfilePostRequest.Property.mobileNuber,
						phoneView.getText().toString());
				break;

			case R.id.urgent_message_type:
				String urgentLabel = urgentMessages.getText().toString();
				openMessageTypePicker(ProfilePostRequest.Property.urgentMessageType,
						profileOptions == null ? null : profileOptions.getUrgentTypeByName(urgentLabel));
				break;

			case R.id.non_urgent_message_type:
				String nonUrgentLabel = nonUrgentMessages.getText().toString();
				openMessageTypePicker(ProfilePostRequest.Property.normalMessageType,
						profileOptions == null ? null : profileOptions.getNonUrgentTypeByName(nonUrgentLabel));
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Only OK results with TEXT_EDIT_KEY are handled. Cancelled results and other request
		// codes are passed to the superclass only.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case TEXT_EDIT_KEY:
					Pair<ProfilePostRequest.Property, String> result = EditProfileTextActivity.getValueFromResponse(i);
					// result is used without a null check, so getValueFromResponse must return a
					// pair for every OK result.
					performProfileUpdateSubmit(result.first, result.second);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, i);
	}

	@Override
	public String getItemId() {
		// The id is the localized menu title, so it follows the device language.
		return ERotaApp.getContext().getString(R.string.menu_my_profile);
	}

	/**
	 * Opens a system app details activity where the user can manually change application settings,
	 * such as notifications
	 *
	 */
	public static void startInstalledAppDetailsActivity(final Activity context) {
		if (context == null) {
			return;
		}
		final Intent i = new Intent();
		// Tries the per-app notification settings first. The app_package and app_uid extras serve
		// older platform releases, and EXTRA_APP_PACKAGE serves newer ones.
		i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		i.putExtra("app_package", context.getPackageName());
		i.putExtra("app_uid", context.getApplicationInfo().uid);
		i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		try {
			// Any exception, such as ActivityNotFoundException when nothing handles the action,
			// switches to the app details fallback.
			context.startActivity(i);
		} catch (Exception e) {
			// Notification settings are not available, open the generic app details panel instead
			Intent settings = new Intent();
			settings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			settings.addCategory(Intent.CATEGORY_DEFAULT);
			Uri uri = Uri.parse("package:" + context.getPackageName());
			settings.setData(uri);
			// These flags start the settings screen in its own task, drop it from history once the
			// user leaves, and keep it out of the recents list.
			settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			settings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			settings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(settings);
		}
	}

	/**
	 * Each toggle by the user posts shareMobile as "true" or "false", produced by
	 * Boolean.toString.
	 */
	private final CompoundButton.OnCheckedChangeListener checkChangeListener =
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					performProfileUpdateSubmit(ProfilePostRequest.Property.shareMobile,
							Boolean.toString(isChecked));
				}
			};

	/**
	 * A null response becomes null data, so only the error and the push warning are applied.
	 */
	protected void applyProfileData(ProfileResponseJ result, String errorMessage) {
		applyProfileData(result==null ? null : result.getProfile(), errorMessage);
	}

	protected void applyProfileData(ProfileVO data, String errorMessage) {
		// An error shows a toast and leaves every field as it was. Only the push warning is
		// updated.
		if (errorMessage != null) {
			ToastManager.message(ERotaApp.getContext(), errorMessage);
		} else {
			if (data != null) {
				ProfileVO.Settings settings = data.getSettings();
				if (settings != null) {
					emailView.setText(settings.getEmail());
					phoneView.setText(settings.getMobileNumber());

					// The listener is detached while the box is set. Otherwise setChecked would
					// fire onCheckedChanged and post the server's own value back as a new update.
					phoneToggle.setOnCheckedChangeListener(null);
					Boolean shareMobile = settings.getShareMobile();
					// A null shareMobile counts as unchecked.
					phoneToggle.setChecked(shareMobile != null && shareMobile);
					phoneToggle.setOnCheckedChangeListener(checkChangeListener);

					ProfileOptionsVO.MessageType type = profileOptions == null ? null
							: profileOptions.getUrgentTypeById(settings.getUrgentMessageType());

					// An id not found in the options, or no options yet, leaves the label text
					// unchanged.
					if (type != null) {
						// A push type is drawn red while the push warning applies, which marks the
						// chosen type the warning concerns. Any other case restores black.
						if (type.isPushType() && Model.instance().shouldShowPushWarning()) {
							urgentMessages.setTextColor(getResources().getColor(R.color
									.warning_red));
						} else {
							urgentMessages.setTextColor(getResources().getColor(R.color
									.black_text_color));
						}

						urgentMessages.setText(type.getLabel());
					}

					// The same lookup and colouring for the normal message type, using the
					// non-urgent option list.
					type = profileOptions == null ? null : profileOptions.getNonUrgentTypeById(settings.getNormalMessageType());
					if (type != null) {
						if (type.isPushType() && Model.instance().shouldShowPushWarning()) {
							nonUrgentMessages.setTextColor(getResources().getColor(R.color
									.warning_red));
						} else {
							nonUrgentMessages.setTextColor(getResources().getColor(R.color
									.black_text_color));
						}

						nonUrgentMessages.setText(type.getLabel());
					}
				}
				// Labels are applied whenever data is present, even when settings is null.
				applyLines(data.getLabels());
			}
		}
		// Runs on every path, including errors and null data, because the warning depends on Model
		// state and not on the profile.
		updatePushWarning();
	}

	protected void applyLines(List<String> lines) {
		// A null or empty list hides all three lines. Otherwise each shown line takes the label at
		// its index. For example, two labels show line1 and line2 and hide line3.
		if (lines == null) {
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		} else {
			if (lines.isEmpty()) {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			} else {
				line1.setVisibility(View.VISIBLE);
				line1.setText(lines.get(0));

				if (lines.size() < 2) {
					line2.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
				} else {
					line2.setVisibility(View.VISIBLE);
					line2.setText(lines.get(1));

					if (lines.size() < 3) {
						line3.setVisibility(View.GONE);
					} else {
						// Labels after the third are ignored.
						line3.setVisibility(View.VISIBLE);
						line3.setText(lines.get(2));
					}
				}
			}
		}
	}

	protected void openMessageTypePicker(ProfilePostRequest.Property property, ProfileOptionsVO.MessageType messageType) {
		// Without options there is no list to pick from, so the tap does nothing.
		if (profileOptions == null) {
			return;
		}

		List<ProfileOptionsVO.MessageType> messages = null;
		int key = 0;

		// Any other property leaves messages null and key 0, and the method returns without
		// showing a dialog.
		if (property == ProfilePostRequest.Property.urgentMessageType) {
			key = URGENT_MESSAGES_KEY;
			messages = profileOptions.getUrgentMessageSources();
		}

		if (property == ProfilePostRequest.Property.normalMessageType) {
			key = NONURGENT_MESSAGES_KEY;
			messages = profileOptions.getNonUrgentMessageSources();
		}

		if (messages == null) {
			return;
		}

		// The key tags the dialog, and onDialogButtonClick matches that same key to choose which
		// property to update.
		DialogFactory.showNotificationTypeDialog(getParentFragmentManager(), key, messageType, messages);
	}

	@Override
	public void onDialogButtonClick(Bundle arguments, int dialogKey, int which) {
		super.onDialogButtonClick(arguments, dialogKey, which);

		// Results are ignored while the fragment is not the visible one.
		if (!getUserVisibleHint()) {
			return;
		}

		switch (dialogKey) {
			case URGENT_MESSAGES_KEY:
				// The negative button leaves the setting unchanged
				if (which != DialogConstants.NEGATIVE_FLAG) {
					handleMessageTypeResponse(arguments, URGENT_MESSAGES_KEY, ProfilePostRequest.Property.urgentMessageType);
				}
				break;

			case NONURGENT_MESSAGES_KEY:
				// The negative button leaves the setting unchanged
				if (which != DialogConstants.NEGATIVE_FLAG) {
					handleMessageTypeResponse(arguments, NONURGENT_MESSAGES_KEY, ProfilePostRequest.Property.normalMessageType);
				}
				break;
		}
	}

	private void handleMessageTypeResponse(Bundle data, int key, ProfilePostRequest.Property property) {
		if (data != null) {
			ProfileOptionsVO.MessageType result = NotificationTypeDialog.getTypeFromResponse(data);
			if (result != null) {
				// The id is posted, not the label. applyProfileData later maps the id back to a
				// label through profileOptions.
				performProfileUpdateSubmit(property, result.getId());
			}
		}
	}

	protected void performProfileUpdateSubmit(final ProfilePostRequest.Property key,
											   final String value) {
		// isOn, not this call, decides which branch runs below.
		NetworkUtils.checkNetworkShowToast(ERotaApp.getContext());

		if (NetworkUtils.isOn(ERotaApp.getContext())) {
			// This dialog is closed in onPostExecute, provided the fragment is still added at that
			// point.
			activity.showProgressDialog("Updating...");

			AsyncTask<Void, Void, ProfileManager.PostProfileResponse> task =
					new AsyncTask<Void, Void, ProfileManager.PostProfileResponse>() {
						@Override
						protected ProfileManager.PostProfileResponse doInBackground(Void... voids) {
							// Runs off the main thread, so the network post does not block the UI.
							ProfileManager.PostProfileResponse response = profileManager.doUpdateProfile(key, value);

							if (response.isSuccessful() && (key == ProfilePostRequest.Property.normalMessageType
									|| key == ProfilePostRequest.Property.urgentMessageType)) {
								// A type change also reloads home. Its reply reaches homeListener,
								// which re-reads the options and recolours the labels.
								homeManager.pullData(true);
							}

							return response;
						}

						@Override
						protected void onPostExecute(ProfileManager.PostProfileResponse response) {
							super.onPostExecute(response);
							// The screen was left meanwhile (its activity destroyed): its dialog and
							// views are gone, and the screen shown again pulls the profile itself.
							if (!isAdded()) {
								return;
							}
							activity.closeProgressDialog();
							// If the response carries an error message, applyProfileData toasts it
							// and leaves the fields unchanged. Otherwise it redraws from the
							// returned profile.
							applyProfileData(response.getProfile(), response.getErrorMessage());

							if (!response.isSuccessful()) {
								// Error, fetch new data to update view
								activity.showProgressDialog();
								profileManager.pullData(true);

								String error = response.getErrorMessage();

								if (!TextUtils.isEmpty(error)) {
									DialogFactory.showServerErrorDialog(activity, getResources().getString(R.string.app_name), error);
								}
							}
						}
					};

			task.execute();
		} else {
			// Offline, nothing is sent. The connection is marked lost and the profile is pulled,
			// so the screen is redrawn from the manager's data instead of keeping the unsent edit.
			ConnectionManager.instance().setConnected(false);
			profileManager.pullData(true);
		}
	}

	private ProfileOptionsVO getProfileOptions() {
		// Each missing step gives null: no home, no profile menu item, or empty menu data.
		HomeVO home = Model.instance().getHomeManager().getHome();
		if (home == null) {
			return null;
		}
		MenuItemVO menu = home.getMenuItemById(OptionMenuConstants.MYPROFILE);
		if (menu == null) {
			return null;
		}

		String json = menu.getData();
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		// The menu data is a JSON array of option objects, and only its first element is used. For
		// example, [{a},{b}] yields {a}.
		Type listType = new TypeToken<List<ProfileOptionsVO>>() {
		}.getType();
		List<ProfileOptionsVO> items = SharedGson.getGson().fromJson(json, listType);

		// Gson returns null for the JSON text "null". That case and an empty array both yield
		// null.
		if (items != null && !items.isEmpty()) {
			return items.get(0);
		}

		return null;
	}
}
