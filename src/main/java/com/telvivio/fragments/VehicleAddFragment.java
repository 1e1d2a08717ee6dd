/*
 * Lets the user add or edit a vehicle's make, model, year, color, license number and photo, then
 * posts them to the vehicle service. onCreate picks the vehicle from the arguments, gets the
 * service handler and, when a user preference asks for it, fetches makes and models into the
 * shared lists behind the spinners. onCreateView builds the pickers through chooseForm, fills the
 * fields, and registers validators and capitalizing watchers. An edit or a new cropped photo
 * reveals the toolbar save action, which onResume wires to a handler that validates, sends a
 * multipart request and moves to the vehicle list on success.
 */
package com.telvivio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.activities.HomeActivity;
import com.telvivio.bus.PermissionsEvent;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.common.validator.CompositeValidator;
import com.telvivio.common.validator.Field;
import com.telvivio.common.validator.Form;
import com.telvivio.common.validator.RequiredValidator;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.models.common.BaseResponse;
import com.telvivio.models.entity.Vehicle;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.services.webservice.handlers.VehicleServiceHandler;
import com.telvivio.utilities.ui.common.FileUtils;
import com.telvivio.utilities.ui.common.LoadingIndicator;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.telvivio.utilities.ui.transformations.CircleTransform;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host must be a HomeActivity, since onCreate casts to it. The screen reuses the activity's
 * toolbar "last action" views as its save button and keeps them hidden until something changes.
 */
public class VehicleAddFragment extends BaseFragment {

	/**
	 * Used as the log tag when a crop error is reported.
	 */
	public static final String TAG = VehicleAddFragment.class.getName();

	/**
	 * The inflated layout. Listeners and callbacks look their views up through it, so they assume
	 * onCreateView has already run.
	 */
	private View		           fragmentView	                  = null;
	private TelviVioApplication   telviVioApplication           = null;
	private VehicleServiceHandler  vehicleServiceHandler	      = null;
	/**
	 * The vehicle being edited, taken from the arguments or created empty. Its values map is the
	 * base of the save request.
	 */
	private Vehicle                vehicleInfo                    = null;
	/**
	 * Output of the last successful crop. It stays null until then, and the save sends a photo
	 * part only when it is set.
	 */
	private Uri                    fileURI                        = null;
	private Form                   vehicleForm	                  = new Form();
	/**
	 * Lowered only while the one-shot cursor watcher runs. showSaveButton does nothing while it is
	 * false.
	 */
	private boolean	               checkChange		              = true;
	private boolean                initialization	              = false;
	private Spinner                vehicleMakeSpinner;
	private Spinner                vehicleModelSpinner;
	private Spinner                vehicleYearSpinner;
	/**
	 * Read in onCreate from the user preferences. When true, make, model and year are picked from
	 * spinners and the model field also becomes required.
	 */
	private boolean                vehiclePopulateFromApi         = false;
	/**
	 * Lists behind the spinners. Each spinner shows a blank entry first, so spinner position p
	 * maps to list index p - 1. vehicleModels holds the models for the chosen make;
	 * vehicleModelsAll keeps the full list from the first fetch.
	 */
	ArrayList<String>              vehicleMakes                   = new ArrayList<String>();
	ArrayList<String>              vehicleModels                  = new ArrayList<String>();
	ArrayList<String>              vehicleModelsAll               = new ArrayList<String>();
	ArrayList<String>              vehicleYears                   = new ArrayList<String>();

	boolean initClickVehicleMakePickerItemClickListener = true;
	/**
	 * Picking a real make copies it into the make field, hides the spinner and requests that
	 * make's models. The model field loses its click and a progress bar shows until
	 * getModelsServerCallbackListener restores both. Example: makes ["Ford","Honda"] and position
	 * 2 give index 1, "Honda".
	 */
	OnItemSelectedListener vehicleMakePickerItemClickListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(position > 0) {
				final String strMake = vehicleMakes.get(position - 1);
				((TextView) fragmentView.findViewById(R.id.vehicle_make)).setText(strMake);
				vehicleMakeSpinner.setVisibility(View.GONE);
				vehicleServiceHandler.getVehicleModels(strMake, getModelsServerCallbackListener);
				((EditText) fragmentView.findViewById(R.id.vehicle_model)).setOnClickListener(null);
				fragmentView.findViewById(R.id.vehicle_model_progressbar).setVisibility(View.VISIBLE);
			} else {
				// Position 0 is the blank placeholder. It clears the field and restores the full
				// model list only when this flag is false.
				if(!initClickVehicleMakePickerItemClickListener) {
					((TextView) fragmentView.findViewById(R.id.vehicle_make)).setText("");
					vehicleMakeSpinner.setVisibility(View.GONE);
					setupSpinner("", vehicleModelsAll, vehicleModelSpinner, vehicleModelPickerItemClickListener);
					initClickVehicleMakePickerItemClickListener = false;
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	boolean initClickVehicleModelPickerItemClickListener = true;
	/**
	 * Works like the make listener for the model field, but selecting a model starts no further
	 * request.
	 */
	OnItemSelectedListener vehicleModelPickerItemClickListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position > 0) {
				final String strModel = vehicleModels.get(position - 1);
				((TextView) fragmentView.findViewById(R.id.vehicle_model)).setText(strModel);
				vehicleModelSpinner.setVisibility(View.GONE);
			} else {
				if(!initClickVehicleModelPickerItemClickListener) {
					((TextView) fragmentView.findViewById(R.id.vehicle_model)).setText("");
					vehicleModelSpinner.setVisibility(View.GONE);
					initClickVehicleModelPickerItemClickListener = false;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	boolean initClickVehicleYearPickerItemClickListener = true;
	/**
	 * Works like the model listener for the year field. Its positions index vehicleYears, filled
	 * in chooseForm.
	 */
	OnItemSelectedListener vehicleYearPickerItemClickListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position > 0) {
				final String strYear = vehicleYears.get(position - 1);
				((TextView) fragmentView.findViewById(R.id.vehicle_year)).setText(strYear);
				vehicleYearSpinner.setVisibility(View.GONE);
			} else {
				if(!initClickVehicleYearPickerItemClickListener) {
					((TextView) fragmentView.findViewById(R.id.vehicle_year)).setText("");
					vehicleYearSpinner.setVisibility(View.GONE);
					initClickVehicleYearPickerItemClickListener = false;
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Replaces vehicleModels with the response's "Model" array and rebuilds the model spinner from
	 * it, so spinner positions match vehicleModels again. It then re-enables the model field's
	 * click, which reopens the spinner, and hides the progress bar.
	 */
	ServerCallbackListener getModelsServerCallbackListener = new ServerCallbackListener(this) {
		@Override
		public void onSuccess(JsonObject jsonReader) {
			vehicleModels.clear();
			JsonArray jsonArray = jsonReader.getAsJsonArray("Model");
			for (int i = 0; i < jsonArray.size(); i++) {
				vehicleModels.add( jsonArray.get(i).getAsString());
			}

			setupSpinner("", vehicleModels, vehicleModelSpinner, vehicleModelPickerItemClickListener);
			((EditText) fragmentView.findViewById(R.id.vehicle_model)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vehicleModelSpinner.setVisibility(View.VISIBLE);
					vehicleModelSpinner.performClick();
				}
			});
			fragmentView.findViewById(R.id.vehicle_model_progressbar).setVisibility(View.GONE);
		}

		@Override
		public void onFailure(String message) {
		}
	};
	/**
	 * Runs only when every registered field passes its validator. The photo goes up as a part
	 * named "fPhoto" and only when a crop result exists.
	 */
	View.OnClickListener  vehicleSaveClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(vehicleForm.validate()){
				String strMake = ((EditText) fragmentView.findViewById(R.id.vehicle_make)).getText().toString();
				String strModel = ((EditText) fragmentView.findViewById(R.id.vehicle_model)).getText().toString();
				String strYear = ((EditText) fragmentView.findViewById(R.id.vehicle_year)).getText().toString();

				showLoading(LoadingIndicator.IndicatorType.CENTER);
				MultipartBody.Part filePart = null;
				if(fileURI != null) {
					filePart = CommonFunction.prepareFilePart((BaseActivity) getActivity(), "fPhoto", fileURI);
        		}
				// Keys put below replace any same-named entries from the vehicle's own map, so the
				// typed values and the current session are sent.
				Map<String,String> vehicleHash =vehicleInfo.getValuesMap();
				vehicleHash.put("UserID", String.valueOf(getUserId()));
				vehicleHash.put("SessionID", getSessionId());
				vehicleHash.put("fColor", ((TextView) fragmentView.findViewById(R.id.vehicle_color)).getText().toString());
				vehicleHash.put("fNumber",((TextView) fragmentView.findViewById(R.id.license_number)).getText().toString());
				vehicleHash.put("fMake", strMake);
				vehicleHash.put("fModel", strModel);
				vehicleHash.put("fYear", strYear);
				vehicleServiceHandler.add(vehicleHash, filePart, vehicleAddCallbackListener);
			}
		}
	};
	/**
	 * Runs after the add request. It returns early if the fragment has left its activity, because
	 * the steps below need the activity's views and fragment transactions.
	 */
	ServerCallbackListener vehicleAddCallbackListener  = new ServerCallbackListener(this) {
		@Override
		public void onSuccess(JsonObject jsonReader) {
			// check whether the fragment is still in the activity or not
			if (!isAdded() || isRemoving()) {
				return;
			}
			BaseActivity activity = (BaseActivity) getActivity();
			if(activity == null){
				return;
			}
			activity.findViewById(R.id.lbl_action_last).setVisibility(View.GONE);
			activity.findViewById(R.id.icon_action_last).setVisibility(View.GONE);
			// get response message
			BaseResponse baseResponse = CommonFunction.getObjectFromJSON(jsonReader,BaseResponse.class);
			// The response is read as a BaseResponse only to show its message to the user.
			showMessageBar(baseResponse.getMessage(), SnackbarUtility.MessageType.INFO);
			Log.d("TAG", "onSuccess: vehicleAddCallbackListener..." + jsonReader);

			// move to the vehicle list fragment
			transitToNewFragment(new VehicleListFragment(), R.string.title_vehicle_profiles, true);
			enableHomeButton();
		}

		@Override
		public void onFailure(String message) {
			// prepare message
			showMessageBar(message, SnackbarUtility.MessageType.ERROR);
			Log.d("TAG", "onFailure: vehicleAddCallbackListener..." );

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		fragmentView = inflater.inflate(R.layout.fragment_vehicle, container, false);

		// Must run before anything else in this method: it assigns the spinner fields that the
		// listeners and the makes callback rely on.
		chooseForm(vehiclePopulateFromApi, fragmentView);
		// find controls
		TextView    txtVehicleMake          = (TextView)  fragmentView.findViewById(R.id.vehicle_make);
		TextView    txtVehicleModel         = (TextView)  fragmentView.findViewById(R.id.vehicle_model);
		TextView    txtVehicleYear          = (TextView)  fragmentView.findViewById(R.id.vehicle_year);
		TextView    txtVehicleColor         = (TextView)  fragmentView.findViewById(R.id.vehicle_color);
		TextView	txtLicenseNumber        = (TextView)  fragmentView.findViewById(R.id.license_number);

		// load vehicle profile image
		if (vehicleInfo != null) {
			loadProfilePhoto(telviVioApplication.getVehicleImgURL(), vehicleInfo.getPhoto(), R.drawable.icon_car_round, (ImageView) fragmentView.findViewById(R.id.vehicle_image));
			// fill the edit text with vehicle information if exist
			txtVehicleMake.setText(vehicleInfo.getMake());
			txtVehicleModel.setText(vehicleInfo.getModel());
			txtVehicleYear.setText(vehicleInfo.getYear());
			txtVehicleColor.setText(vehicleInfo.getColor());
			txtLicenseNumber.setText(vehicleInfo.getNumber());

			checkChange = true;
		}else {
			// Without a vehicle, the base vehicle image URL is loaded instead, circle-cropped,
			// with the round car icon as placeholder and on error.
			Glide.with(getActivity())
					.asBitmap()
					.load(telviVioApplication.getVehicleImgURL())
					.placeholder(R.drawable.icon_car_round)
					.error(R.drawable.icon_car_round)
					.transform(new CircleTransform(100, false, false))
					.into((ImageView)fragmentView.findViewById(R.id.vehicle_image));
		}
		// The vehicle image and the change-photo icon share one photo editing listener.
		fragmentView.findViewById(R.id.vehicle_image).setOnClickListener(photoEditClickListener);
		fragmentView.findViewById(R.id.change_photo_image).setOnClickListener(photoEditClickListener);

		// set form validation listeners
		vehicleForm.addField(new Field(txtVehicleMake,	     new CompositeValidator(new RequiredValidator(getResources().getString(R.string.hint_select_one))),       null));
		if(vehiclePopulateFromApi) {
			vehicleForm.addField(new Field(txtVehicleModel,  new CompositeValidator(new RequiredValidator(getResources().getString(R.string.hint_select_one))),       null));
		}
		vehicleForm.addField(new Field(txtVehicleColor,      new CompositeValidator(new RequiredValidator(getResources().getString(R.string.hint_select_one))),       null));
		vehicleForm.addField(new Field(txtLicenseNumber,     new CompositeValidator(new RequiredValidator(getResources().getString(R.string.hint_select_one))),       null));

		// add capitalizing text watchers to the make, color and license number edit texts
		setCapitalizeTextWatcher((EditText)fragmentView.findViewById(R.id.vehicle_make), false);
		setCapitalizeTextWatcher((EditText)fragmentView.findViewById(R.id.vehicle_color), false);
		// The license number is forced to all capitals, while make and color only get their first
		// letter capitalized.
		setCapitalizeTextWatcher((EditText)fragmentView.findViewById(R.id.license_number), true);

		// The toolbar save action starts hidden and is touched only while the fragment is still
		// attached.
		if (isRemoving() || !isAdded()) {
			return fragmentView;
		}
		Activity activity = getActivity();
		if(activity == null)
			return fragmentView;
		activity.findViewById(R.id.lbl_action_last).setVisibility(View.GONE);
		activity.findViewById(R.id.icon_action_last).setVisibility(View.GONE);

		return fragmentView;
	}

	/**
	 * Applies vehicleInfo's values to the fields again and is called from the makes callback. By
	 * then the watchers are attached, so these setText calls pass through capitalization and
	 * showSaveButton.
	 */
	private void setEditModeValues() {
		// find controls
		TextView    txtVehicleMake          = (TextView)  fragmentView.findViewById(R.id.vehicle_make);
		TextView    txtVehicleModel         = (TextView)  fragmentView.findViewById(R.id.vehicle_model);
		TextView    txtVehicleYear          = (TextView)  fragmentView.findViewById(R.id.vehicle_year);
		TextView    txtVehicleColor         = (TextView)  fragmentView.findViewById(R.id.vehicle_color);
		TextView	txtLicenseNumber        = (TextView)  fragmentView.findViewById(R.id.license_number);

		if (vehicleInfo != null) {
			// fill the edit text with vehicle information if exist
			txtVehicleMake.setText(vehicleInfo.getMake());
			txtVehicleModel.setText(vehicleInfo.getModel());
			txtVehicleYear.setText(vehicleInfo.getYear());
			txtVehicleColor.setText(vehicleInfo.getColor());
			txtLicenseNumber.setText(vehicleInfo.getNumber());
		}
	}

	/**
	 * Does nothing when the flag is false, leaving the layout as inflated and the spinner fields
	 * null. In API mode the labels turn INVISIBLE, which keeps their space, and the make field
	 * can't take focus. Clicking the make, model or year field shows its hidden spinner and opens
	 * the dropdown.
	 */
	private void chooseForm(boolean vehiclePopulateFromApi, View fragmentView) {
		if(vehiclePopulateFromApi) {
			TextView vehicleMakeTextView 	= (TextView)fragmentView.findViewById(R.id.vehicle_make_textview);
			EditText vehicleMakeEditText 	= (EditText)fragmentView.findViewById(R.id.vehicle_make);
			vehicleMakeSpinner = (Spinner) fragmentView.findViewById(R.id.vehicle_make_spinner);
			// Spinners are built here from lists that may still be empty; the makes callback
			// rebuilds them once the data arrives.
			setupSpinner("", vehicleMakes, vehicleMakeSpinner, vehicleMakePickerItemClickListener);

			TextView vehicleModelTextView 	= (TextView)fragmentView.findViewById(R.id.vehicle_model_textview);
			EditText vehicleModelEditText 	= (EditText)fragmentView.findViewById(R.id.vehicle_model);
			vehicleModelSpinner = (Spinner) fragmentView.findViewById(R.id.vehicle_model_spinner);
			setupSpinner("", vehicleModelsAll, vehicleModelSpinner, vehicleModelPickerItemClickListener);

			TextView vehicleYearTextView 	= (TextView)fragmentView.findViewById(R.id.vehicle_year_textview);
			EditText vehicleYearEditText 	= (EditText)fragmentView.findViewById(R.id.vehicle_year);
			vehicleYearSpinner = (Spinner) fragmentView.findViewById(R.id.vehicle_year_spinner);

			TextView vehicleColorTextView 	= (TextView)fragmentView.findViewById(R.id.vehicle_color_textview);
			EditText vehicleColorEditText	= (EditText)fragmentView.findViewById(R.id.vehicle_color);

			TextView licenseNumberTextView 	= (TextView)fragmentView.findViewById(R.id.license_number_textview);
			EditText licenseNumberEditText	= (EditText)fragmentView.findViewById(R.id.license_number);

			vehicleMakeTextView.setVisibility(View.INVISIBLE);
			vehicleMakeEditText.setFocusable(false);
			vehicleMakeEditText.setHint(getString(R.string.hint_vehicle_make));
			vehicleMakeEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vehicleMakeSpinner.setVisibility(View.VISIBLE);
					vehicleMakeSpinner.performClick();
				}
			});
			vehicleModelTextView.setVisibility(View.INVISIBLE);
			vehicleModelEditText.setVisibility(View.VISIBLE);

			vehicleModelEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vehicleModelSpinner.setVisibility(View.VISIBLE);
					vehicleModelSpinner.performClick();
				}
			});
			vehicleYearTextView.setVisibility(View.INVISIBLE);
			vehicleYearEditText.setVisibility(View.VISIBLE);

			vehicleYearEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vehicleYearSpinner.setVisibility(View.VISIBLE);
					vehicleYearSpinner.performClick();
				}
			});
			// Years run newest first, from next year down to 1980 inclusive, giving thisYear -
			// 1978 entries. The list is only appended to, never cleared.
			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			for(int year=thisYear+1;year >=1980; year--) {
				vehicleYears.add(Integer.toString(year));
			}
			setupSpinner("", vehicleYears, vehicleYearSpinner, vehicleYearPickerItemClickListener);
			vehicleColorTextView.setVisibility(View.INVISIBLE);
			vehicleColorEditText.setHint(getString(R.string.hint_vehicle_color));
			licenseNumberTextView.setVisibility(View.INVISIBLE);
			licenseNumberEditText.setHint(getString(R.string.hint_license_number));
		}

	}

	/**
	 * Builds the items as a blank entry, then the label if it is not empty, then the values. Every
	 * call here passes an empty label, so values ["A","B"] give ["","A","B"]. The selection is set
	 * to the blank entry before the listener is attached.
	 */
	private void setupSpinner( String stringLabel,  List<String> values, Spinner spinner, OnItemSelectedListener itemClickListener) {
		List<String> items = new ArrayList<>();
			items.add("");
		if(!"".equals(stringLabel))
			items.add(stringLabel);
		for(int i=0; i < values.size(); ++i)
			items.add(values.get(i));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_adult_item, R.id.spinner_text, items);
		spinner.setAdapter(adapter);
		spinner.setSelection(0, true);
		spinner.setOnItemSelectedListener(itemClickListener);
	}


	/**
	 * Shows the toolbar save action only while checkChange is true and initialization is false,
	 * and only while the fragment is attached to an activity.
	 */
	private void showSaveButton() {
		if( checkChange && !initialization) {
			if(isRemoving() || !isAdded()){
				return;
			}
			Activity activity = getActivity();
			if(activity == null){
				return;
			}
			activity.findViewById(R.id.lbl_action_last).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.icon_action_last).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Capitalizes the field's text after each change, either fully or only the first character. It
	 * then tries to reveal the save button.
	 */
	public void setCapitalizeTextWatcher(final EditText et, final boolean capAll){
		et.addTextChangedListener(new TextWatcher() {
			int mStart = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Records the end of the span just changed, which the one-shot watcher uses as the
				// cursor position. Example: typing "b" at the end of "a" gives start 1 and count
				// 1, so 2.
				mStart = start + count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				String strObj = s.toString();

				// Empty text is left as it is, which also guarantees that substring(0,1) below has
				// a character to take.
				if(strObj.length() < 1){
					// do nothing
				}
				else {
					if(capAll){
						strObj = strObj.toUpperCase();
					}
					else {
						// Example: "toyota" becomes "Toyota"; with capAll, "ab12" becomes "AB12".
						strObj = strObj.substring(0,1).toUpperCase()+ strObj.substring(1);
					}
				}
				final String stringObj = strObj;


				// Replaces the text only when capitalizing changed it. The setText re-enters this
				// watcher with text that is already capitalized, which then compares equal, so the
				// loop stops after one pass.
				if(!stringObj.equals(et.getText().toString())){

					//We need to set the text only if it hasn't already been capitalized,
					//we maintain the cursor position setting our own watcher and
					//then we remove immediately after it has finished
					et.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s,
												  int start, int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Lowers checkChange while the cursor is set, and then removes itself
							// so it runs once for each replacement.
							checkChange = false;
							et.setSelection(mStart);
							checkChange = true;
							et.removeTextChangedListener(this);
						}
					});
					et.setText(stringObj);
				}
				// Called on every change, including the pass caused by the replacement, so any
				// edit reveals the save action.
				showSaveButton();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetToolBar();

		// get arguments passed from previous fragment
		Bundle bundle = this.getArguments();
		if(bundle != null) {
			// Expects the caller to put the vehicle under "VEHICLE_DATA". A new, empty vehicle is
			// used only when no arguments exist.
			vehicleInfo = (Vehicle) bundle.getSerializable("VEHICLE_DATA");
		}
		else{
			vehicleInfo = new Vehicle();
		}

		// Both casts require the host activity to be a HomeActivity, which is also a BaseActivity.
		telviVioApplication = ((BaseActivity)getActivity()).getTelviVioApplication();
		vehicleServiceHandler = VehicleServiceHandler.getInstance(telviVioApplication);
		vehiclePopulateFromApi = ((HomeActivity)getActivity()).getUserPreferences().getBoolean("PREFERENCES_VEHICLE_POPULATE_FROM_API");
		if(vehiclePopulateFromApi) {
			// One response carries both the "Make" and "Model" arrays. Models go into
			// vehicleModels and vehicleModelsAll, so the full list can be restored when the make
			// is cleared. The callback fills the spinner fields that chooseForm assigns.
			vehicleServiceHandler.getVehicleMakes(new ServerCallbackListener(this) {
				@Override
				public void onSuccess(JsonObject jsonReader) {
					JsonArray jsonArray = jsonReader.getAsJsonArray("Make");
					for (int i = 0; i < jsonArray.size(); i++) {
						vehicleMakes.add(jsonArray.get(i).getAsString());
					}
					setupSpinner("", vehicleMakes, vehicleMakeSpinner, vehicleMakePickerItemClickListener);
					jsonArray = jsonReader.getAsJsonArray("Model");
					for (int i = 0; i < jsonArray.size(); i++) {
						vehicleModels.add(jsonArray.get(i).getAsString());
						vehicleModelsAll.add(jsonArray.get(i).getAsString());
					}
					setupSpinner("", vehicleModels, vehicleModelSpinner, vehicleModelPickerItemClickListener);
					setEditModeValues();
				}
				@Override
				public void onFailure(String message) {
				}
			});
		}
		/** to receive permission events */
		EventBus.getDefault().register(this);
	}


	@Override
	public void onResume() {
		// The toolbar views belong to the activity, so they are wired again on each resume. Clicks
		// on the icon and label go to bubbleToParentClickListener, and a click on the whole
		// container runs the save.
		super.onResume();

		if (!isAdded() || isRemoving()) {
			return;
		}
		BaseActivity activity = ((BaseActivity)getActivity());
		if(activity == null)
			return;
		activity.findViewById(R.id.icon_action_last).setBackgroundResource(R.drawable.icon_save);
		activity.findViewById(R.id.icon_action_last).setOnClickListener(bubbleToParentClickListener);
		((TextView)activity.findViewById(R.id.lbl_action_last)).setText(getActivity().getString(R.string.lbl_text_save));
		activity.findViewById(R.id.lbl_action_last).setOnClickListener(bubbleToParentClickListener);
		activity.findViewById(R.id.ll_action_last).setOnClickListener(vehicleSaveClickListener);
		activity.setActivityTitle(R.string.title_vehicle);
	}

	@Override
	public void onDestroy() {
		/** to unregister from receiving permission events */
		EventBus.getDefault().unregister(this);
		// Undoes the EventBus registration made in onCreate, so this fragment stops receiving
		// events once it is destroyed.
		super.onDestroy();
	}

	@Override
	public void onPopBackStack() {
		// Restores the shared toolbar when the back stack returns to this fragment.
		resetToolBar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only OK results are dispatched by request code. Request 10 reads baseFragmentUri rather
		// than the intent, while 100 reads the intent's data. Both paths shrink the image and
		// check the upload limit before cropping, and an image over the limit is never cropped.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 10:
					Log.d("baseFragmentUri::", "" + baseFragmentUri);
					if(baseFragmentUri != null) {
						Uri chooseImagePath  = FileUtils.reduceImageSize(getActivity(), baseFragmentUri);
						if (FileUtils.checkMaxUploadSize(getActivity(), chooseImagePath)) {
							startCropActivity(chooseImagePath);
						}
					}
					break;
				case 100:
					Uri selectedPhotoUri = data.getData();
					if (selectedPhotoUri != null) {
						Uri choosePhotoPath  = FileUtils.reduceImageSize(getActivity(), selectedPhotoUri);
						if (FileUtils.checkMaxUploadSize(getActivity(), choosePhotoPath)) {
							startCropActivity(choosePhotoPath);
						}
					} else {
						Toast.makeText(getActivity(), "Cannot retrieve selected image", Toast.LENGTH_SHORT).show();
					}
					break;
				case UCrop.REQUEST_CROP:
					Log.d("baseFragmentUri::", "" + baseFragmentUri);
					handleCropResult(data);
					break;
			}
		}

		// Checked apart from the OK branch, because a failed crop comes back with its own result
		// code.
		if (resultCode == UCrop.RESULT_ERROR) {
			handleCropError(data);
		}

	}

	/**
	 * Keeps the crop output in fileURI, where the save handler picks it up as the "fPhoto" part.
	 * It shows the image as a circle and reveals the save action; a null output only shows a
	 * toast.
	 */
	private void handleCropResult(Intent result) {
		fileURI = UCrop.getOutput(result);
		Log.d("baseFragmentUri:`:", "" + fileURI);
		if (fileURI != null) {
			Glide.with(getActivity())
					.load(fileURI)
					.centerCrop()
					.transform(new CircleTransform(100,false,false))
					.into((ImageView) fragmentView.findViewById(R.id.vehicle_image));

			showSaveButton();
		} else {
			Toast.makeText(getActivity(), "cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the crop error's own message when one is present, or a generic toast otherwise.
	 */
	private void handleCropError(Intent result) {
		final Throwable cropError = UCrop.getError(result);
		if (cropError != null) {
			Log.e(TAG, "handleCropError: ", cropError);
			Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(), "unexpected error", Toast.LENGTH_SHORT).show();
		}
	}

	/** Listen to permissions results */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCameraAndStoragePermissionsGranted(PermissionsEvent permissionsEvent) {
		// Acts only on request code 3 together with result code 0; every other event is ignored.
		if (permissionsEvent.getPermissionsRequestCode() == 3 &&
				permissionsEvent.getPermissionsResultCode() == 0) {
			openPhotoSelector();
		}
	}
}
