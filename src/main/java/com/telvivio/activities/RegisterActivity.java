/*
 * Runs the sign-up screen: it builds a validated form for name, email, mobile number with a
 * country picker, PIN and passwords. It also turns the links in the terms text into in-app links.
 * Pressing register validates the form, packs the values into a map and sends them through
 * UserServiceHandler with registrationServiceCallBack. A success shows the server's message and
 * then opens login, and a failure shows a snackbar. A redirect stores the migration server in
 * preferences, rebuilds the handler and submits the same form again. redirectsCount allows at most
 * one such resubmission.
 */
package com.telvivio.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivio.R;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.operation.FormatMobileTextWatcher;
import com.telvivio.common.validator.CompositeValidator;
import com.telvivio.common.validator.EmailValidator;
import com.telvivio.common.validator.Field;
import com.telvivio.common.validator.Form;
import com.telvivio.common.validator.PhoneValidator;
import com.telvivio.common.validator.RequiredValidator;
import com.telvivio.logic.ProfileController;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.BaseResponse;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.UserServiceHandler;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

	//Variables
	private CountryCodePicker ccp;
	private ProfileController profileController;
	/**
	 * Holds one Field per rule, so the email and mobile views each appear twice: one entry checks
	 * that the field is filled and the other checks its format.
	 */
	private Form registrationForm = new Form();
	/**
	 * Replaced in repeatRegistration after a redirect, so later submissions go through the rebuilt
	 * handler.
	 */
	private UserServiceHandler userServiceHandler = null;
	/**
	 * Only ever incremented and not reset in this class, so only the first redirect during this
	 * activity's lifetime is retried. Any later redirect shows an error.
	 */
	private int redirectsCount = 0;

	//Overridden Methods

	/**
	 * Overrides onCreate method
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Find views and set listeners
		setActivityTitle(R.string.lbl_register);
		profileController = new ProfileController(this, R.id.root_layout, false);
		userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) getApplication());
		ccp = findViewById(R.id.ccp);
		// Links the mobile EditText to the picker, so that getFullNumberWithPlus in
		// registerButtonClicked combines the selected country code with the typed number.
		ccp.registerCarrierNumberEditText((EditText) findViewById(R.id.mobile));
		registrationForm.addField(new Field((TextView) findViewById(R.id.name), new RequiredValidator(), null));
		registrationForm.addField(new Field((TextView) findViewById(R.id.email), new CompositeValidator(new RequiredValidator()), null));
		registrationForm.addField(new Field((TextView) findViewById(R.id.email), new CompositeValidator(new EmailValidator()), null));
		registrationForm.addField(new Field((TextView) findViewById(R.id.mobile), new RequiredValidator(), null));
		// This validator gets both the picker and the mobile view, unlike the plain required check
		// on the same view above.
		registrationForm.addField(new Field(ccp, (TextView) findViewById(R.id.mobile), new PhoneValidator(), null));
		registrationForm.addField(new Field((TextView) findViewById(R.id.pin), new RequiredValidator(), null));
		registrationForm.addField(new Field((TextView) findViewById(R.id.password), new RequiredValidator((TextView) findViewById(R.id.password), getResources().getString(R.string.error_msg_password_required)), null));
		registrationForm.addField(new Field((TextView) findViewById(R.id.confirm_passowrd), new RequiredValidator((TextView) findViewById(R.id.password), getResources().getString(R.string.error_msg_confirm_password_required)), null));

		((EditText) findViewById(R.id.mobile)).addTextChangedListener(new FormatMobileTextWatcher((EditText) findViewById(R.id.mobile)));
		findViewById(R.id.button_register).setOnClickListener(registerButtonClickListener);
		findViewById(R.id.button_sign_in).setOnClickListener(signInButtonListener);
		final TextView textViewGeneralInfo = (TextView) findViewById(R.id.agreements);
		textViewGeneralInfo.setMovementMethod(LinkMovementMethod.getInstance());
        // Parsing the string as HTML turns its anchor tags into URLSpans, which the loop below
        // finds and replaces.
        final CharSequence termsStringSpanned = CommonFunction.fromHtml(getText(R.string.lbl_by_signing_up_i_agree_to_telvivio_terms_of_service_and_privacy_policy).toString());
        final SpannableStringBuilder termsStringSpannableBuilder = new SpannableStringBuilder(termsStringSpanned);
        // Collects every URLSpan across the whole text. Each one is swapped for a ClickableSpan,
        // so a tap opens LegalActivity instead of the default link handling.
        URLSpan[] currentSpans = termsStringSpannableBuilder.getSpans(0, termsStringSpanned.length(), URLSpan.class);
        for (final URLSpan span : currentSpans) {
            makeLinkClickable(termsStringSpannableBuilder, span);
        }
        textViewGeneralInfo.setText(termsStringSpannableBuilder);
        // A LinkMovementMethod is needed for ClickableSpans in a TextView to receive taps at all.
        textViewGeneralInfo.setMovementMethod(LinkMovementMethod.getInstance());

		displayBackButton();
	}

	@Override
	public void onBackPressed() {
		// Back always goes to MainActivity through goToMainActivity instead of returning to
		// whatever screen opened registration.
		goToMainActivity();
	}
	
	/**
	 * Overrides getLayoutResource method
	 * @return Resource ID of the layout associated with this activity
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_register_screen;
	}
	
	public void goToMainActivity()
	{
		Intent mainPageI = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes any activities above an existing MainActivity, and finish() then drops
		// this screen, so back from main does not return here.
		mainPageI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainPageI);
		finish();
	}

	
	//Event Listeners
	View.OnClickListener signInButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Login opens on top, and this activity stays in the back stack.
			startActivity(new Intent(RegisterActivity.this ,LoginActivity.class));
		}
	};
	
	View.OnClickListener registerButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			registerButtonClicked();
		}
	};

	// result of the registration webservice call
	ServerCallbackListener registrationServiceCallBack = new ServerCallbackListener(null) {

		@Override
		public void onSuccess(JsonObject jsonObj) {
				// The response is parsed only to get the message shown in the alert below.
				final BaseResponse baseResponse = CommonFunction.getObjectFromJSON(jsonObj, BaseResponse.class);
				RegisterActivity.this.hideLoading();
				// Re-enables the button that registerButtonClicked disabled before the request.
				findViewById(R.id.button_register).setEnabled(true);
				AlertBoxUtility.showAlertBox(RegisterActivity.this, baseResponse.getMessage(),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Login opens only when the alert's button is tapped, and this screen
						// remains beneath it.
						Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				});
		}

		@Override
		public void onFailure(String errorMessage) {
			RegisterActivity.this.hideLoading();
			findViewById(R.id.button_register).setEnabled(true);
			RegisterActivity.this.showMessageBar(R.id.root_layout, errorMessage, SnackbarUtility.MessageType.ERROR);
		}

		@Override
		public void onRedirect(JsonObject object) {
			// For example, on the first redirect the count is 0, so the registration is
			// resubmitted and the count becomes 1. A second redirect finds 1 and shows the error
			// instead.
			if (redirectsCount < 1) {
				repeatRegistration(object);
				redirectsCount++;
			} else {
				findViewById(R.id.button_register).setEnabled(true);
				RegisterActivity.this.showMessageBar(R.id.root_layout, "Error while redirecting to the new server", SnackbarUtility.MessageType.ERROR);
			}
		}
	};
    
    /* Makes the URL span clickable*/
    protected void makeLinkClickable(SpannableStringBuilder builder, final URLSpan span) {
        // The start, end and flags are read before the URLSpan is removed, so the new
        // ClickableSpan covers exactly the same range with the same behaviour.
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
				Intent intent = new Intent(RegisterActivity.this, LegalActivity.class);
				// The original link target travels to LegalActivity as the LEGAL_URL extra.
				intent.putExtra("LEGAL_URL", span.getURL());
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        };
        builder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan leaves only the ClickableSpan to handle the tap.
        builder.removeSpan(span);
    }

	/**
	 * This method is called when register button is clicked
	 */
	private void registerButtonClicked() {
		// Nothing is sent and no loading indicator appears unless every field in registrationForm
		// passes.
		if (registrationForm.validate()) {
			showLoading(LoadingIndicator.IndicatorType.CENTER);
			final String phone = ((CountryCodePicker)findViewById(R.id.ccp)).getFullNumberWithPlus();
			final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				// The device locale's country is used as the default region when parsing. A parse
				// failure is only printed, and submission continues.
				PhoneNumber phoneNumberProto = phoneUtil.parse(phone, Locale.getDefault().getCountry());
				phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			} catch (NumberParseException e) {
				e.printStackTrace();
			}
			// The mobile number is sent as typed, without the country prefix. The dial code and
			// the country letter code go as separate entries.
			final String mobile = ((EditText) findViewById(R.id.mobile)).getText().toString();
			String countryCode = ((CountryCodePicker) findViewById(R.id.ccp)).getSelectedCountryCodeWithPlus();
			String countrySymbolicCode = ((CountryCodePicker) findViewById(R.id.ccp)).getSelectedCountryNameCode();
			final Map<String, String> mHashMap = new HashMap<>();
			mHashMap.put("Username", ((TextView) findViewById(R.id.name)).getText().toString());
			// Only the email is trimmed; the other values are sent exactly as entered.
			mHashMap.put("Email", ((TextView) findViewById(R.id.email)).getText().toString().trim());
			mHashMap.put("CountryCode", countryCode);
			mHashMap.put("CountrySymbolicCode", countrySymbolicCode);
			mHashMap.put("UserMobile", mobile);
			mHashMap.put("UniqueCode", ((TextView) findViewById(R.id.pin)).getText().toString());
			mHashMap.put("Password", ((TextView) findViewById(R.id.password)).getText().toString());
			// The button stays disabled until a callback re-enables it, which stops repeated taps
			// from sending duplicate requests.
			findViewById(R.id.button_register).setEnabled(false);
			userServiceHandler.register(mHashMap, registrationServiceCallBack);
		}
	}

	public void repeatRegistration(JsonObject object) {
		// Expects a migrationServer object with string Server and ServerUrl entries. A missing
		// entry makes the Gson calls throw before anything is stored.
		setServerUrl(object.get("migrationServer").getAsJsonObject().get("Server").getAsString(), object.get("migrationServer").getAsJsonObject().get("ServerUrl").getAsString());
		// The handler singleton is discarded and rebuilt only after the new server values are
		// stored, so the new instance is created after the switch.
		UserServiceHandler.clearInstance();
		userServiceHandler = UserServiceHandler.getInstance((TelviVioApplication) getApplication());
		// Resubmits by running the full click path again, so the form is revalidated and the
		// values are reread from the views.
		registerButtonClicked();
	}

	private void setServerUrl(String server, String serverUrl) {
		// These are the same preference keys that SplashScreen writes when it chooses a server.
		TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER", server);
		TelviVioPreferences.getInstance(getApplicationContext()).setString("PREFERENCES_SERVER_URL", serverUrl);
	}

}
