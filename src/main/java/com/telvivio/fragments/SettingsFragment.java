/*
 * Builds the settings screen from stored preferences and saves each change locally. The
 * notification choice, the pickup sound choice and the pickups push switch are also sent through
 * the user service, and the server reply is shown in a message bar. The privacy policy and terms
 * panels are loaded up front and slid over the main panel on demand. isInFront and currentViewId
 * record which panel is showing, so a back event either finishes the activity or slides the open
 * panel away. onCreate must run before any handler, because it sets the application and service
 * fields the handlers use.
 */
package com.telvivio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.BackButtonEvent;
import com.telvivio.common.TelviVioCrashlyticsStatus;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.BaseResponse;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings fragment whose back handling depends on the bus subscription being active, which
 * happens only between onResume and onPause.
 */
public class SettingsFragment extends BaseFragment {

	/**
	 * Host application taken from the BaseActivity in onCreate; the server callbacks use it to
	 * resolve their success message strings.
	 */
	private TelviVioApplication telviVioApplication;

	/**
	 * Service handler obtained in onCreate; the notifications dialog, the pickup sounds dialog and
	 * the pickups push switch send their changes through it.
	 */
	private UserServiceHandler userServiceHandler;

	/**
	 * Root view inflated in onCreateView; the web panel methods look up panels and read the slide
	 * distance from its width, so they need it inflated and laid out.
	 */
	private View fragmentView = null;

	/**
	 * True while the main settings panel is showing; prepareAndShowWebView clears it and
	 * hideWebView sets it again.
	 */
	private boolean isInFront = true;

	/**
	 * Id of the web panel on screen, or 0 when none is open; the back event uses it to know which
	 * panel to slide away.
	 */
	private int currentViewId = 0;

	/**
	 * Page loaded into the privacy policy web view when the view is created.
	 */
	private final String PRIVACY_POLICY_URL = "https://vendor.example/privacy-policy.html";
	private final String TERMS_OF_USE_URL = "https://vendor.example/terms-of-use.html";

	/**
	 * The fields stay null until onCreate, because the host activity is not available during
	 * construction.
	 */
	public SettingsFragment() {

		super();

		telviVioApplication = null;
		userServiceHandler = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Casting the host to BaseActivity means this fragment throws a ClassCastException if
		// attached to any other kind of activity.
		this.telviVioApplication = ((BaseActivity) getActivity()).getTelviVioApplication();
		this.userServiceHandler = UserServiceHandler.getInstance(this.telviVioApplication);
	}

	@Override
	public void onResume() {

		super.onResume();

        // Registering here and unregistering in onPause keeps registration balanced across pause
        // and resume cycles, so back events are received only while the fragment is resumed.
        EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {

        EventBus.getDefault().unregister(this);

		super.onPause();
	}

	/**
	 * With the main panel in front, back finishes the host activity; with a web panel open, back
	 * slides that panel out and keeps the activity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBackButtonEvent(BackButtonEvent event) {

		if (isInFront) {
			getActivity().finish();
		} else {
			if (currentViewId != 0) {
				hideWebView(currentViewId);
			}
		}
	}

	/**
	 * No action on back stack pop; back navigation for this screen goes through onBackButtonEvent
	 * and the custom back action.
	 */
	@Override
	public void onPopBackStack() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.fragmentView = inflater.inflate(R.layout.fragment_settings, container, false);

		// Each switch gets its stored checked state before its listener is attached. If the order
		// were reversed, restoring the value would fire the listener, and for the pickups switch
		// that would send a server update.
		TelviVioPreferences preferences = TelviVioPreferences.getInstance(getActivity());

		// Wire up the events
		this.fragmentView.findViewById(R.id.tvNotifications).setOnClickListener(this.notificationsClickListener);

		((SwitchCompat) this.fragmentView.findViewById(R.id.button_switch_sound))
				.setChecked(preferences.getSoundState());
		((SwitchCompat) this.fragmentView.findViewById(R.id.button_switch_sound))
				.setOnCheckedChangeListener(this.soundCheckedChangedListener);

		this.fragmentView.findViewById(R.id.tvPickupSounds).setOnClickListener(this.pickupSoundsClickListener);

		((SwitchCompat) this.fragmentView.findViewById(R.id.sbPickupsArrivingPushNotifications))
				.setChecked(preferences.getPickupsArrivingPushNotificationsState());
		((SwitchCompat) this.fragmentView.findViewById(R.id.sbPickupsArrivingPushNotifications))
				.setOnCheckedChangeListener(this.pickupsArrivingPushNotificationsCheckedChangedListener);

		this.fragmentView.findViewById(R.id.tvAutoLogout).setOnClickListener(this.autoLogoutClickListener);

		this.fragmentView.findViewById(R.id.tvHelp).setOnClickListener(this.helpClickListener);

		// The drop-off help row is wired only when this flag is stored as true; otherwise every
		// view referenced by the group is set GONE, so the row takes no space.
		if (TelviVioPreferences.getInstance(getActivity()).getBoolean("PREFERENCES_DROP_OFF_ENABLED")) {

			this.fragmentView.findViewById(R.id.tvDropoffHelp).setOnClickListener(this.dropoffHelpClickListener);
		}
		else {

			Group group = this.fragmentView.findViewById(R.id.groupDropoffHelp);
			for (int viewId: group.getReferencedIds()) {

				this.fragmentView.findViewById(viewId).setVisibility(View.GONE);
			}
		}

		// The label text comes from an HTML string resource, converted with
		// CommonFunction.fromHtml.
		this.fragmentView.findViewById(R.id.tvTermsOfUse).setOnClickListener(this.termsOfUseClickListener);
		((TextView) (this.fragmentView.findViewById(R.id.tvTermsOfUse)))
				.setText(CommonFunction.fromHtml(this.getString(R.string.lbl_terms_of_use)));

		this.fragmentView.findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this.privacyPolicyClickListener);
		((TextView) (this.fragmentView.findViewById(R.id.tvPrivacyPolicy)))
				.setText(CommonFunction.fromHtml(this.getString(R.string.lbl_privacy_policy)));

		// The build label set below joins the build number string, the stored server preference
		// and the Crashlytics status text.
		this.fragmentView.findViewById(R.id.tvWhatsNew).setOnClickListener(this.whatsNewClickListener);

		((TextView) this.fragmentView.findViewById(R.id.tvBuildNumber))
				.setText(this.getString(R.string.lbl_build_number, "1.5.9.1") + " - " +
						TelviVioPreferences.getInstance(getActivity().getApplicationContext()).getString("PREFERENCES_SERVER") +
						TelviVioCrashlyticsStatus.getCrashlyticsStatusText(this.getActivity()));

		hideLoading();

		// Both web views start loading right after this, before any tap, so a page can already be
		// rendered when its panel slides in.
		this.fragmentView.findViewById(R.id.button_change_password).setOnClickListener(changePasswordClickListener);

		((WebView) this.fragmentView.findViewById(R.id.webview_privacy_policy)).loadUrl(PRIVACY_POLICY_URL);
		((WebView) this.fragmentView.findViewById(R.id.webview_terms_of_use)).loadUrl(TERMS_OF_USE_URL);

		return this.fragmentView;
	}

	/**
	 * Continues only while the fragment is attached and not being removed, because the methods it
	 * calls use getActivity() and cast it without a null check.
	 */
	protected void showWebView(int id) {
		if (this.isAdded() && !this.isRemoving()) {
			prepareAndShowWebView(id);
		}
	}

	/**
	 * Records the panel id, sets the title and back action, then runs two 500 ms slides at once:
	 * the main panel leaves to the left while the web panel enters from the right.
	 */
	private void prepareAndShowWebView(int id) {

		currentViewId = id;

		if (id == R.id.webview_privacy_policy) {
			((BaseActivity) getActivity()).setActivityTitle(R.string.lbl_privacy_policy);
		}

		// Only these two ids change the title; any other id keeps the current title.
		if (id == R.id.webview_terms_of_use) {
			((BaseActivity) getActivity()).setActivityTitle(R.string.lbl_terms_of_use);
		}

		((HomeActivity) getActivity()).enableBackButtonState(null);

		((HomeActivity) getActivity()).setCustomBackAction(new View.OnClickListener() {
			// The toolbar back action closes this same panel, matching what the bus back event
			// does through currentViewId.
			@Override
			public void onClick(View v) {

				hideWebView(id);
			}
		});

		// Slide distances come from the root width. With a width of 1080 px, the web panel moves
		// from x 1080 to 0 and the main panel from 0 to -1080; a width of 0 before layout means no
		// visible movement.
		TranslateAnimation animation1 = new TranslateAnimation(fragmentView.getWidth(), 0, 0, 0);
		animation1.setDuration(500);
		animation1.setFillAfter(false);

		TranslateAnimation animation2 = new TranslateAnimation(0, -fragmentView.getWidth(), 0, 0);
		animation2.setDuration(500);
		animation2.setFillAfter(false);

		final View mainPanel = fragmentView.findViewById(R.id.main_panel);

		// The main panel stays visible during its slide and is set GONE only when the web panel's
		// animation ends. Because fill-after is off, both views go back to their layout positions
		// afterwards.
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mainPanel.setVisibility(View.GONE);
			}
		});

		View aboutPanel = fragmentView.findViewById(id);
		mainPanel.startAnimation(animation2);
		aboutPanel.startAnimation(animation1);
		// The panel is made visible right after its animation starts, so it is drawn sliding in
		// from off screen.
		aboutPanel.setVisibility(View.VISIBLE);

		// Cleared only after both slides have started, so a back event from now on closes the
		// panel instead of finishing the activity.
		isInFront = false;
	}

	/**
	 * Reverses prepareAndShowWebView: it restores the settings title and home button, slides the
	 * panel out to the right and brings the main panel back from the left.
	 */
	private void hideWebView(int viewId) {

		((BaseActivity) getActivity()).setActivityTitle(R.string.lbl_settings);

		((HomeActivity) getActivity()).enableHomeButton();

		View aboutPanel = fragmentView.findViewById(viewId);

		// With a width of 1080 px, the panel moves from 0 to 1080 and is set GONE when this
		// animation ends, while the main panel moves from -1080 to 0.
		TranslateAnimation animation1 = new TranslateAnimation(0, fragmentView.getWidth(), 0, 0);
		animation1.setDuration(500);
		animation1.setFillAfter(false);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				fragmentView.findViewById(viewId).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		TranslateAnimation animation2 = new TranslateAnimation(-fragmentView.getWidth(), 0, 0, 0);
		animation2.setDuration(500);
		animation2.setFillAfter(false);
		View mainPanel = fragmentView.findViewById(R.id.main_panel);
		aboutPanel.startAnimation(animation1);
		// The main panel is made visible before its animation starts, because
		// prepareAndShowWebView left it GONE.
		mainPanel.setVisibility(View.VISIBLE);
		mainPanel.startAnimation(animation2);
		// State is reset at once rather than at the end of the animation, so a second back press
		// during the slide finishes the activity.
		isInFront = true;
		currentViewId = 0;
	}

	/**
	 * The sound switch is saved only in local preferences; no server request is made.
	 */
	private CompoundButton.OnCheckedChangeListener soundCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			TelviVioPreferences.getInstance(getActivity()).setSoundState(isChecked);
		}
	};

	/**
	 * The sheet is shown through the support fragment manager, which requires the host to be an
	 * AppCompatActivity.
	 */
	View.OnClickListener whatsNewClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			WhatsNewBottomSheetDialogFragment whatsNewBottomSheetDialogFragment = new WhatsNewBottomSheetDialogFragment();
			whatsNewBottomSheetDialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
		}
	};

	/**
	 * Opens help with its skip action set to go back, and passes the help title to
	 * replaceToNewFragment.
	 */
	View.OnClickListener helpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			HelpFragment helpFragment = new HelpFragment();
			Bundle bundle = new Bundle();
			bundle.putString("HELP_SKIP_ACTION", "HELP_SKIP_ACTION_BACK");
			helpFragment.setArguments(bundle);

			replaceToNewFragment(helpFragment, R.string.lbl_help);
		}
	};

	/**
	 * Same as help but opens the drop-off help fragment; this listener is attached only when the
	 * drop-off flag is set.
	 */
	View.OnClickListener dropoffHelpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			HelpDropoffFragment dropoffHelpFragment = new HelpDropoffFragment();
			Bundle bundle = new Bundle();
			bundle.putString("HELP_SKIP_ACTION", "HELP_SKIP_ACTION_BACK");
			dropoffHelpFragment.setArguments(bundle);

			replaceToNewFragment(dropoffHelpFragment, R.string.lbl_help);
		}
	};

	/**
	 * Both policy rows go through showWebView, so a tap while the fragment is detaching does
	 * nothing.
	 */
	View.OnClickListener privacyPolicyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			showWebView(R.id.webview_privacy_policy);
		}
	};

	View.OnClickListener termsOfUseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			showWebView(R.id.webview_terms_of_use);
		}
	};

	/**
	 * Four-option dialog whose checked index is both stored and mapped to email and push flags.
	 * For example, choosing index 1 stores 1 and sends email 0, push 1; index 3 sends 0 and 0.
	 */
	View.OnClickListener notificationsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			final CharSequence[] items = new CharSequence[4];
			items[0] = getString(R.string.notifications_option_email);
			items[1] = getString(R.string.notifications_option_push);
			items[2] = getString(R.string.notifications_option_email_and_push);
			items[3] = getString(R.string.notifications_option_none);

			// Index 2 (email and push) is preselected when no choice has been stored yet.
			int initialValue = 2;

			if (TelviVioPreferences.getInstance(v.getContext()).contains("PREFERENCES_NOTIFICATIONS")) {
				initialValue = TelviVioPreferences.getInstance(v.getContext())
						.getInt("PREFERENCES_NOTIFICATIONS");
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext())
					.setSingleChoiceItems(items, initialValue, null)
					.setPositiveButton(
							R.string.label_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

									// The single-choice listener is null, so the selection is read
									// from the dialog list's checked position when OK is pressed.
									dialogInterface.dismiss();

									ListView listView = ((AlertDialog) dialogInterface).getListView();
									int selectedItem = listView.getCheckedItemPosition();

									// The index is stored before the request is sent, so a failed
									// or rejected request leaves the new local choice in place and
									// only shows an error.
									TelviVioPreferences
											.getInstance(v.getContext()).setInt("PREFERENCES_NOTIFICATIONS", selectedItem);

									// Email and push are both enabled unless another option is chosen
									int emailState  = 1;
									int pushState   = 1;

									if (selectedItem == 0) {

										emailState = 1;
										pushState  = 0;
									} else if (selectedItem == 1) {

										emailState = 0;
										pushState  = 1;
									} else if (selectedItem == 2) {

										emailState = 1;
										pushState  = 1;
									} else if (selectedItem == 3) {

										emailState = 0;
										pushState  = 0;
									}

									// The server reply goes to
									// configureNotificationsCallbackListener.
									userServiceHandler.configureNotifications(getSessionId(), emailState, pushState, configureNotificationsCallbackListener);
								}
							}
					)
					.setNegativeButton(
							R.string.label_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}
					);
			builder.show();
		}
	};

	/**
	 * Pickup sound picker; the chosen index is stored and sent to the server unchanged, with no
	 * mapping.
	 */
	View.OnClickListener pickupSoundsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			final CharSequence[] items = new CharSequence[4];
			items[0] = getString(R.string.pickup_sounds_option_none);
			items[1] = getString(R.string.pickup_sounds_option_begun_and_arrived);
			items[2] = getString(R.string.pickup_sounds_option_arrived);
			items[3] = getString(R.string.pickup_sounds_option_begun);

			// Index 1 is preselected when no pickup sound choice has been stored.
			int initialValue = 1;

			if (TelviVioPreferences.getInstance(v.getContext()).contains("PREFERENCES_PICKUP_SOUNDS")) {
				initialValue = TelviVioPreferences.getInstance(v.getContext())
						.getInt("PREFERENCES_PICKUP_SOUNDS");
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext())
					.setSingleChoiceItems(items, initialValue, null)
					.setPositiveButton(
							R.string.label_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

									dialogInterface.dismiss();

									ListView listView = ((AlertDialog) dialogInterface).getListView();
									int selectedItem = listView.getCheckedItemPosition();

									TelviVioPreferences
											.getInstance(v.getContext()).setInt("PREFERENCES_PICKUP_SOUNDS", selectedItem);

									// The same index that was stored locally is sent; the reply is
									// shown by updatePickupSoundSettingCallbackListener.
									userServiceHandler.updatePickupSoundSetting(getSessionId(), selectedItem, updatePickupSoundSettingCallbackListener);

								}
							}
					)
					.setNegativeButton(
							R.string.label_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}
					);
			builder.show();
		}
	};

	/**
	 * Opens the change password screen through transitToNewFragment, unlike the help rows, which
	 * use replaceToNewFragment.
	 */
	View.OnClickListener changePasswordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();

			transitToNewFragment(changePasswordFragment, R.string.title_change_password);
		}
	};

	/**
	 * Stores the switch state locally, then sends it as 1 when checked and 0 when unchecked.
	 */
	private CompoundButton.OnCheckedChangeListener pickupsArrivingPushNotificationsCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			TelviVioPreferences
					.getInstance(getActivity())
					.setPickupsArrivingPushNotificationsState(isChecked);

			int newState = 0;

			if (isChecked) {
				newState = 1;
			}

			userServiceHandler.updatePickupPushNotificationsSetting(getSessionId(), newState, updatePickupPushNotificationsSettingCallbackListener);
		}
	};

	/**
	 * Auto logout picker stored as a number of seconds; this setting is kept locally only and
	 * makes no server call.
	 */
	View.OnClickListener autoLogoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {


			final CharSequence[] items = new CharSequence[2];
			items[0] = getString(R.string.logout_option_never);
			items[1] = getString(R.string.logout_option_30_mins);

			int initialValue = 0;

			long seconds = 0;

			if (TelviVioPreferences.getInstance(v.getContext()).contains("PREFERENCES_AUTOLOGOUT_SECONDS")) {
				seconds = TelviVioPreferences.getInstance(v.getContext())
						.getLong("PREFERENCES_AUTOLOGOUT_SECONDS");
			}

			// Any nonzero stored value, such as 1800, preselects the second option.
			if (seconds != 0) {

				initialValue = 1;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext())
					.setSingleChoiceItems(items, initialValue, null)
					.setPositiveButton(
							R.string.label_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

									dialogInterface.dismiss();

									ListView listView = ((AlertDialog) dialogInterface).getListView();
									int selectedItem = listView.getCheckedItemPosition();

									// Index 0 stores 0 seconds; any other index stores 30 × 60 =
									// 1800 seconds.
									if (selectedItem == 0) {

										TelviVioPreferences
												.getInstance(v.getContext()).setLong("PREFERENCES_AUTOLOGOUT_SECONDS", 0);
									} else {

										TelviVioPreferences
												.getInstance(v.getContext()).setLong("PREFERENCES_AUTOLOGOUT_SECONDS", 30*60);
									}
								}
							}
					)
					.setNegativeButton(
							R.string.label_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}
					);
			builder.show();

		}
	};

	/**
	 * Result 1 shows the local success string as info; any other result shows the server's own
	 * message as an error, and a transport failure shows the given error text.
	 */
	ServerCallbackListener configureNotificationsCallbackListener = new ServerCallbackListener(this) {

		@Override
		public void onSuccess(JsonObject jsonResponse) {

			BaseResponse baseResponse = CommonFunction.getObjectFromJSON(jsonResponse, BaseResponse.class);

			if (baseResponse.getResult() == 1) {

				showMessageBar(telviVioApplication.getString(R.string.configureNotificationsSuccess), SnackbarUtility.MessageType.INFO);
			} else {

				showMessageBar(baseResponse.getMessage(), SnackbarUtility.MessageType.ERROR);
			}
		}

		@Override
		public void onFailure(String errorMessage) {
			showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
		}
	};

	/**
	 * Handles the reply for the pickups push switch with the same result rule, using its own
	 * success string.
	 */
	ServerCallbackListener updatePickupPushNotificationsSettingCallbackListener = new ServerCallbackListener(this) {

		@Override
		public void onSuccess(JsonObject jsonResponse) {

			BaseResponse baseResponse = CommonFunction.getObjectFromJSON(jsonResponse, BaseResponse.class);

			if (baseResponse.getResult() == 1) {

				showMessageBar(telviVioApplication.getString(R.string.updatePickupPushNotificationsSettingSuccess), SnackbarUtility.MessageType.INFO);
			} else {

				showMessageBar(baseResponse.getMessage(), SnackbarUtility.MessageType.ERROR);
			}
		}

		@Override
		public void onFailure(String errorMessage) {
			showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
		}
	};

	/**
	 * Handles the reply for the pickup sound choice with the same result rule, using its own
	 * success string.
	 */
	ServerCallbackListener updatePickupSoundSettingCallbackListener = new ServerCallbackListener(this) {

		@Override
		public void onSuccess(JsonObject jsonResponse) {

			BaseResponse baseResponse = CommonFunction.getObjectFromJSON(jsonResponse, BaseResponse.class);

			if (baseResponse.getResult() == 1) {

				showMessageBar(telviVioApplication.getString(R.string.updatePickupSoundSettingSuccess), SnackbarUtility.MessageType.INFO);
			} else {

				showMessageBar(baseResponse.getMessage(), SnackbarUtility.MessageType.ERROR);
			}
		}

		@Override
		public void onFailure(String errorMessage) {
			showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
		}
	};

}
