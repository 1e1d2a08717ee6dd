/*
 * Wraps one private Android SharedPreferences file in a process-wide singleton and offers typed
 * getters and setters for settings, one-time flags and cached server data. Callers get the
 * instance through getInstance, which binds the storage, then read and write through the key
 * constants declared here; every write commits synchronously. Structured values such as the
 * profile, the school list and the per-school class and ASP maps are stored as Gson JSON strings
 * and parsed back on read. clearSharedPref wipes the file but carries a few keys across the wipe.
 */
package com.telvivio.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.telvivio.R;
import com.telvivio.common.operation.CommonFunction;
import com.telvivio.models.entity.Profile;
import com.telvivio.models.entity.School;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * preferences for TelviVio
 * 
 */
public class TelviVioPreferences {

	private static final String TAG = "TelviVioPreferences";
	/**
	 * Created eagerly and shared by every caller; it holds no storage until getInstance sets
	 * mPrefs.
	 */
	private static TelviVioPreferences preferences = new TelviVioPreferences();
	/**
	 * Null until the first getInstance call. Before that, contains throws and setObject fails,
	 * while the other accessors catch the failure, log it and return their defaults.
	 */
	private SharedPreferences mPrefs = null;
	/**
	 * These two keys, together with the selection, help-count and what's-new keys, are kept across
	 * clearSharedPref.
	 */
	private static final String PREFERENCES_PERSISTENT_SOUND_STATE = "PREFERENCES_PERSISTENT_SOUND_STATE";
	private static final String PREFERENCES_PERSISTENT_FIRST_LOGIN = "PREFERENCES_PERSISTENT_FIRST_LOGIN";
	/**
	 * Stored string values for the sound flag; getSoundState treats any value other than ON as
	 * off.
	 */
	private static final String PREFERENCES_SOUND_STATE_ON = "ON";
	private static final String PREFERENCES_SOUND_STATE_OFF = "OFF";
	public static final String PICKUP_HELP_SHOWN_THIS_TIMES = "PICKUP_HELP_SHOWN_THIS_TIMES";
	public static final String DROPOFF_HELP_SHOWN_THIS_TIMES = "DROPOFF_HELP_SHOWN_THIS_TIMES";
	public static final String DO_NOT_SHOW_WHATS_NEW = "SHOW_WHATS_NEW";
	public static final String PREFERENCES_SESSION_ID = "PREFERENCES_SESSION_ID";
	public static final String PREFERENCES_PICKUP_SOUNDS = "PREFERENCES_PICKUP_SOUNDS";
	public static final String PREFERENCES_UXCAM_ENABLED = "PREFERENCES_UXCAM_ENABLED";
	public static final String PREFERENCES_CHAT_ENABLED = "PREFERENCES_CHAT_ENABLED";
	public static final String PREFERENCES_NOTIFICATIONS = "PREFERENCES_NOTIFICATIONS";
	public static final String PREFERENCES_SERVER = "PREFERENCES_SERVER";
	public static final String PREFERENCES_SERVER_NAME = "PREFERENCES_SERVER_NAME";
	public static final String PREFERENCES_SERVER_URL = "PREFERENCES_SERVER_URL";
	public static final String PREFERENCES_EMAIL = "PREFERENCES_EMAIL";
	public static final String PREFERENCES_USER_DATA = "PREFERENCES_USER_DATA";
	public static final String PREFERENCES_TODAY_EARLY_PICKUP_REASON_REQUIRED = "PREFERENCES_TODAY_EARLY_PICKUP_REASON_REQUIRED";
	public static final String PREFERENCES_PAST_EARLY_PICKUP_REASON_REQUIRED = "PREFERENCES_PAST_EARLY_PICKUP_REASON_REQUIRED";
	public static final String PREFERENCES_TODAY_SIGNATURE_REQUIRED = "PREFERENCES_TODAY_SIGNATURE_REQUIRED";
	public static final String PREFERENCES_PAST_SIGNATURE_REQUIRED = "PREFERENCES_PAST_SIGNATURE_REQUIRED";
	public static final String PREFERENCES_RIDE_STARTED = "PREFERENCES_RIDE_STARTED";
	public static final String PREFERENCES_RIDE_STATUS = "PREFERENCES_RIDE_STATUS";
    public static final String PREFERENCES_AUTOLOGOUT_SECONDS = "PREFERENCES_AUTOLOGOUT_SECONDS";
    public static final String PREFERENCES_DROP_OFF_ENABLED = "PREFERENCES_DROP_OFF_ENABLED";
	public static final String PREFERENCES_VEHICLE_POPULATE_FROM_API = "PREFERENCES_VEHICLE_POPULATE_FROM_API";
	public static final String PREFERENCES_USER_SCHOOLS = "PREFERENCES_USER_SCHOOLS";
	public static final String PREFERENCES_SELECTED_SCHOOL = "PREFERENCES_SELECTED_SCHOOL";
	public static final String PREFERENCES_SELECTED_STUDENTS = "PREFERENCES_SELECTED_STUDENTS";
	public static final String PREFERENCES_ACTIVE_SCHOOL_USER = "PREFERENCES_ACTIVE_SCHOOL_USER";
	public static final String PREFERENCES_SELECTION_IDS = "PREFERENCES_SELECTION_IDS";
	public static final String PREFERENCES_SELECTION_DATE = "PREFERENCES_SELECTION_DATE";
	public static final String PREFERENCES_PROFILE = "PREFERENCES_PROFILE";
	public static final String PREFERENCES_FLAG_ID = "PREFERENCES_FLAG_ID";
	public static final String WAS_FIRST_APP_LAUNCH_KEY = "IS_FIRST_APP_LAUNCH_KEY";
	public static final String SCHOOL_ASP_ENABLED_KEY = "SCHOOL_ASP_ENABLED_KEY";
	public static final String CURRENT_SCHOOL_ID_KEY = "CURRENT_SCHOOL_KEY";
	public static final String SCHOOL_USERS_AVAILABLE_CLASSES_KEY = "SCHOOL_USERS_AVAILABLE_CLASSES_KEY";
	public static final String SCHOOL_USERS_AVAILABLE_GRADES_KEY = "SCHOOL_USERS_AVAILABLE_GRADES_KEY";
	public static final String SCHOOL_USERS_AVAILABLE_ASP_KEY = "SCHOOL_USERS_AVAILABLE_ASP_KEY";
	public static final String SCHOOL_PICKUP_FOR_ASP_ONLY_KEY = "SCHOOL_WITH_ONLY_ASP_KEY";
	public static final String CARLINE_SORTING_ENABLED_KEY = "CARLINE_SORTING_ENABLED_KEY";

	private static final String PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE = "PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE";
	private static final String PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE_ON = "ON";
	private static final String PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE_OFF = "OFF";

	public static final String WAS_ASKED_NOTIFICATION_PERMISSION_KEY = "WAS_ASKED_NOTIFICATION_PERMISSION_KEY";

	private TelviVioPreferences() {
	}

	/**
	 * Each call rebinds the shared instance to the file named by the app_name string resource, so
	 * the last context passed wins for all holders of the singleton.
	 */
	public static TelviVioPreferences getInstance(Context context) {
		preferences.mPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		return preferences;
	}

	/**
	 * Converts the numeric id to text and delegates, so both overloads give the same format.
	 */
	public static String createChannelName(String prefix, int channelId, String idSuffix) {
		return createChannelName(prefix, String.valueOf(channelId), idSuffix);
	}

	/**
	 * Builds prefix + upper-cased suffix + "_" + id; for example prefix "p_", channelId "12" and
	 * suffix "ab" give "p_AB_12".
	 */
	public static String createChannelName(String prefix, String channelId, String idSuffix) {
		return String.format("%s%s_%s", prefix, idSuffix.toUpperCase(), channelId);
	}

	/**
	 * Same layout with the vehicle id appended: "p_", "12", "7", "ab" give "p_AB_12_7".
	 */
	public static String createChannelName(String prefix, String channelId, String vehicleId, String idSuffix) {
		return String.format("%s%s_%s_%s", prefix, idSuffix.toUpperCase(), channelId, vehicleId);
	}

	/**
	 * Reads the keys to keep before clearing, because clear and commit drop them. The pickup count
	 * and the what's-new flag are restored only when they were present or true. The dropoff count
	 * is read with a default of 0, so after a wipe it is always written back, as 0 if it was
	 * absent.
	 */
	public void clearSharedPref() {
		try {
			final String tmpSoundState = getString(PREFERENCES_PERSISTENT_SOUND_STATE);
			final String tmpFirstLogin = getString(PREFERENCES_PERSISTENT_FIRST_LOGIN);
			final String tmpSelIds = getString(PREFERENCES_SELECTION_IDS);
			final String tmpSelDate = getString(PREFERENCES_SELECTION_DATE);
			final int tmpCount;
			if (contains(PICKUP_HELP_SHOWN_THIS_TIMES)){
				tmpCount = getInt(PICKUP_HELP_SHOWN_THIS_TIMES);
			} else {
				tmpCount = -1;
			}
			final int tmpCountDropoffs = getInt(DROPOFF_HELP_SHOWN_THIS_TIMES);
			final boolean tmpShowWhatsNew;
			if(contains(DO_NOT_SHOW_WHATS_NEW)){
				tmpShowWhatsNew = getBoolean(DO_NOT_SHOW_WHATS_NEW);
			} else {
				tmpShowWhatsNew = false;
			}
			
			// Clearing goes straight through an editor, not through a setter, so the whole file is
			// emptied in one commit before anything is written back.
			final SharedPreferences.Editor edit = mPrefs.edit();
			edit.clear();
			edit.commit();

			// A null saved value here is a key that was absent; putString with null removes the
			// key, so absent keys stay absent.
			setString(PREFERENCES_PERSISTENT_SOUND_STATE, tmpSoundState);
			setString(PREFERENCES_PERSISTENT_FIRST_LOGIN, tmpFirstLogin);
			setString(PREFERENCES_SELECTION_IDS, tmpSelIds);
			setString(PREFERENCES_SELECTION_DATE, tmpSelDate);
			if (tmpShowWhatsNew)
				setBoolean(DO_NOT_SHOW_WHATS_NEW,tmpShowWhatsNew);
			if (tmpCount != -1)
				setInt(PICKUP_HELP_SHOWN_THIS_TIMES, tmpCount);
			setInt(DROPOFF_HELP_SHOWN_THIS_TIMES, tmpCountDropoffs);

		} catch (Exception e) {
			// Any failure during the save or restore stops the remaining restores, so keys after
			// the failing step may be lost.
			Log.i(TAG, e.getMessage());
		}

	}

	/**
	 * Always returns 0, whether or not the write succeeded; failures are only logged.
	 */
	public int setString(String key, String value) {
		try {
			final SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
		}
		return 0;
	}

	/**
	 * Returns null both for a missing key and after a read error, for instance a non-string value
	 * stored under the key.
	 */
	public String getString(String key) {
		try {
			return mPrefs.getString(key, null);
		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
			return null;
		}
	}

	public void setLong(String key, long value) {
		try {
			final SharedPreferences.Editor editor = mPrefs.edit();
			editor.putLong(key, value);
			editor.commit();

		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
		}

	}

	/**
	 * A missing key and a stored 0 both read as 0L; use contains to tell them apart.
	 */
	public long getLong(String key) {
		try {
			return mPrefs.getLong(key, 0L);
		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
			return 0L;
		}
	}

	public void setInt(String key, int value) {
		try {
			final SharedPreferences.Editor editor = mPrefs.edit();
			editor.putInt(key, value);
			editor.commit();

		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
		}
	}

	/**
	 * As with getLong, 0 stands for both a missing key and a stored zero, which is why
	 * clearSharedPref checks contains first.
	 */
	public int getInt(String key) {
		try {
			return mPrefs.getInt(key, 0);
		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
			return 0;
		}
	}

	/**
	 * Unlike the other accessors this has no try block, so it throws if getInstance has not run
	 * yet.
	 */
	public boolean contains(String key){
		return mPrefs.contains(key);
	}

	/**
	 * The boxed Boolean is unboxed by putBoolean, so a null value throws inside the try and is
	 * only logged.
	 */
	public void setBoolean(String key, Boolean value){
		try {
			final SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());

		}
	}

	/**
	 * Defaults to false for a missing key, so every flag read through here starts as false.
	 */
	public Boolean getBoolean(String key){
		try {
			return mPrefs.getBoolean(key, false);
		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Writes the string as given with no catch, so errors reach the caller; used for
	 * pre-serialized JSON.
	 */
	public void setObject(String key, String value) {

		final SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(key, value);
		editor.commit();


	}
	
	
	/**
	 * Serializes the whole profile with a fresh Gson, replacing any earlier copy.
	 */
	public void saveUserProfile(Profile profile){
		setObject(PREFERENCES_PROFILE, (new Gson()).toJson(profile));
	}
	
	/**
	 * Returns null when nothing is stored, when the stored text is not a JSON object, or when
	 * conversion throws JsonSyntaxException.
	 */
	public Profile getUserProfile(){
		final JsonObject obj = getObject(PREFERENCES_PROFILE);
		if(obj != null){
			try {
				return CommonFunction.getObjectFromJSON(obj, Profile.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null for a missing key; malformed JSON, or JSON that is not an object, is caught,
	 * logged and also gives null.
	 */
	public JsonObject getObject(String key) {
		try {
			if (mPrefs.getString(key, null) != null) {
				final String json = mPrefs.getString(key, null);
				return (new Gson()).fromJson(json, JsonObject.class);
			}

		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Same as getObject but expects a top-level JSON array.
	 */
	public JsonArray getArray(String key) {
		try {
			if (mPrefs.getString(key, null) != null) {
				final String json = mPrefs.getString(key, null);
				return (new Gson()).fromJson(json, JsonArray.class);
			}

		} catch (final Exception e) {
			Log.i(TAG, e.getMessage());
		}
		return null;
	}
	
	public void saveUserSchools(JsonArray jArr){
		setObject(PREFERENCES_USER_SCHOOLS, (new Gson()).toJson(jArr));
	}
	
	/**
	 * Starts from an empty list and replaces it only when conversion succeeds, so a missing or
	 * unreadable value gives an empty list, not null.
	 */
	public List<School> getUserSchools(){
		List<School> schools  = new ArrayList<School>();
		final JsonArray jArr = getArray(PREFERENCES_USER_SCHOOLS); 
		if(jArr != null){
			try {
				schools = CommonFunction.getListFromJSONArray(jArr, School.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return schools;
	}
		
	public void setSoundState(boolean soundState) {
		setString(PREFERENCES_PERSISTENT_SOUND_STATE,
				soundState ? PREFERENCES_SOUND_STATE_ON : PREFERENCES_SOUND_STATE_OFF);
	}

	/**
	 * A value that was never set reads as ON, so sound is on by default until setSoundState(false)
	 * stores OFF.
	 */
	public boolean getSoundState() {
		final String soundState = this.mPrefs.getString(PREFERENCES_PERSISTENT_SOUND_STATE,
				PREFERENCES_SOUND_STATE_ON);
		return PREFERENCES_SOUND_STATE_ON.equals(soundState);
	}

	public void setPickupsArrivingPushNotificationsState(boolean arePickupsArrivingPushNotificationsAllowed) {
		setString(PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE,
				arePickupsArrivingPushNotificationsAllowed ? PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE_ON
						: PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE_OFF);
	}

	/**
	 * Defaults to ON like the sound flag: notifications count as allowed until explicitly turned
	 * off.
	 */
	public boolean getPickupsArrivingPushNotificationsState() {
		final String showNotification = this.mPrefs.getString(
				PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE, PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE_ON);
		return PREFERENCES_PICKUPS_ARRIVING_PUSH_NOTIFICATIONS_STATE_ON.equals(showNotification);
	}

	/**
	 * True only when the stored value equals the fixed marker that setFirstLogin(true) writes; a
	 * missing key or the empty string from setFirstLogin(false) gives false.
	 */
	public boolean getFirstLogin() {
		final String firstLoginDate = "2018-04-21";
		final String firstLoginSTR = getString(PREFERENCES_PERSISTENT_FIRST_LOGIN);
		return firstLoginDate.equals(firstLoginSTR);
	}
	
	public void setFirstLogin(boolean login) {
		final String firstLoginDate = "2018-04-21";
		if(login){
			setString(PREFERENCES_PERSISTENT_FIRST_LOGIN,
				firstLoginDate);
		} else {
			setString(PREFERENCES_PERSISTENT_FIRST_LOGIN,
					"");
		}
	}

	/**
	 * Tries three sources in order and returns the first non-empty address: the email key, the
	 * profile parsed from the user-data key, then the saved profile. A missing source shows up as
	 * a NullPointerException, which is caught so the next source is tried; null means none had
	 * one.
	 */
	public String getUserEmail(){
		String email = getString(PREFERENCES_EMAIL);
		if(!CommonFunction.isEmptyOrNullString(email)){
			return email;
		}
		
		try {
			Profile profile = CommonFunction.getObjectFromJSON(getObject(
					PREFERENCES_USER_DATA), Profile.class);
			email = profile.getUser().getEmail();
			if(!CommonFunction.isEmptyOrNullString(email)){
				return email;
			}
		} catch (NullPointerException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		try {
			email = getUserProfile().getUser().getEmail();
			if(!CommonFunction.isEmptyOrNullString(email)){
				return email;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any positive stored value counts as enabled; a missing key reads as 0 and gives false.
	 */
	public boolean getSchoolAspEnabled() {
		return getInt(SCHOOL_ASP_ENABLED_KEY) > 0;
	}

	public void setSchoolAspEnabled(int aspEnabled) {
		setInt(SCHOOL_ASP_ENABLED_KEY, aspEnabled);
	}

	public String getPreferencesSelectedSchool(){
		return getString(PREFERENCES_SELECTED_SCHOOL);
	}

	public void setCurrentSchoolId(String schoolId) {
		setString(CURRENT_SCHOOL_ID_KEY, schoolId);
	}

	public String getCurrentSchoolId() {
		return getString(CURRENT_SCHOOL_ID_KEY);
	}
	
	public void setSchoolUsersAvailableClasses(Map<String, List<String>> availableClasses){
		setString(SCHOOL_USERS_AVAILABLE_CLASSES_KEY, (new Gson()).toJson(availableClasses));
	}
	
	public void setSchoolUsersAvailableAsps(Map<String, List<String>> availableAsps){
		setString(SCHOOL_USERS_AVAILABLE_ASP_KEY, (new Gson()).toJson(availableAsps));
	}
	
	/**
	 * Parses the stored map and looks up the current school id. Returns an empty list when no map
	 * is stored, but null when the map has no entry for that id or no school id is set.
	 */
	public List<String> getAvailableClassesList(){
		String availableClasses = getString(SCHOOL_USERS_AVAILABLE_CLASSES_KEY);
		if(availableClasses != null){
			String currentSchoolId = getString(CURRENT_SCHOOL_ID_KEY);
			Map<String, List<String>> availableClassesMap = (new Gson()).fromJson(availableClasses, Map.class);			
			return availableClassesMap.get(currentSchoolId);
		}
		return Collections.emptyList();
	}
	
	/**
	 * Same lookup as getAvailableClassesList, using the ASP map under the current school id.
	 */
	public List<String> getAvailableAspsList(){
		String availableAspList = getString(SCHOOL_USERS_AVAILABLE_ASP_KEY);
		if(availableAspList != null){
			String currentSchoolId = getString(CURRENT_SCHOOL_ID_KEY);
			Map<String, List<String>> availableAspMap = (new Gson()).fromJson(availableAspList, Map.class);			
			return availableAspMap.get(currentSchoolId);
		}
		return Collections.emptyList();
	}

	/**
	 * Stores true only for exactly "1"; the argument must be non-null because equals is called on
	 * it.
	 */
	public void setOnlyAspSchool(String isOnlyAspSchool){
		setBoolean(SCHOOL_PICKUP_FOR_ASP_ONLY_KEY, isOnlyAspSchool.equals("1"));
	}

	public boolean isPickupForAspOnly(){
		return getBoolean(SCHOOL_PICKUP_FOR_ASP_ONLY_KEY);
	}

	/**
	 * Has a side effect: the first call records the flag and returns false, and later calls return
	 * true, so call it once per permission decision.
	 */
	public boolean wasAskedNotificationPermission() {
		if (getBoolean(WAS_ASKED_NOTIFICATION_PERMISSION_KEY)) {
			return true;
		} else {
			setBoolean(WAS_ASKED_NOTIFICATION_PERMISSION_KEY, true);
			return false;
		}
	}

	/**
	 * The reverse pattern: true on the first call only, after which the flag is stored and calls
	 * return false.
	 */
	public boolean isFirstLaunch() {
		if (getBoolean(WAS_FIRST_APP_LAUNCH_KEY)) {
			return false;
		} else {
			setBoolean(WAS_FIRST_APP_LAUNCH_KEY, true);
			return true;
		}
	}

	/**
	 * Uses "1".equals, so a null argument stores false.
	 */
	public void saveCarlineSortingEnabled(String isEnabled) {
		setBoolean(CARLINE_SORTING_ENABLED_KEY, "1".equals(isEnabled));
	}

	public boolean isCarlineSortingEnabled() {
		return getBoolean(CARLINE_SORTING_ENABLED_KEY);
	}

}
