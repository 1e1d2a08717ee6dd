/*
 * Static helpers shared across the app: they build the navigation drawer list, turn Gson JSON into
 * model objects, format and compare dates, edit comma-separated schedule strings, resolve which
 * schedule applies on a calendar day, read carrier codes, format phone numbers, and prepare
 * bitmaps and multipart upload parts. The schedule helpers work together. Lists of
 * CalendarScheduleModel are grouped into maps keyed by schedule type. A date is then resolved in a
 * fixed order: a specific-day match first, then a recurring weekday match, then an all-days
 * schedule. Date comparisons go through formatDate and getDate. The static methods keep no shared
 * state, and each call creates its own Gson or SimpleDateFormat.
 */
package com.telvivio.common.operation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.telvivio.R;
import com.telvivio.activities.BaseActivity;
import com.telvivio.common.constants.TelviVioConstants;
import com.telvivio.fragments.BaseFragment;
import com.telvivio.main.TelviVioPreferences;
import com.telvivio.models.common.CalendarScheduleModel;
import com.telvivio.models.common.DrawerModel;
import com.telvivio.models.entity.Arrival;
import com.telvivio.models.entity.Location;
import com.telvivio.models.entity.Rideshare;
import com.telvivio.models.entity.Schedule;
import com.telvivio.models.entity.School;
import com.telvivio.models.entity.Student;
import com.telvivio.models.entity.User;
import com.telvivio.services.webservice.common.ServerCallbackListener;
import com.telvivio.utilities.ui.common.AlertBoxUtility;
import com.telvivio.utilities.ui.common.FileUtils;
import com.telvivio.utilities.ui.common.SnackbarUtility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CommonFunction {
    private static final String TAG = "CommonFunction";

    /**
     * Builds the drawer entries from string and icon resource arrays chosen by user type, then
     * drops entries that the current preferences disable. Labels are matched by their literal
     * English text, so renaming a string resource silently turns off the matching filter.
     */
    public static List<DrawerModel> getDrawerList(TelviVioConstants.UserType userType, BaseActivity baseActivity) {
        String[] navigationActionList = null;
        TypedArray iconList = null;
        String[] profileActionList = null;
        boolean chatEnabled = false;

        // Parents always get chat. Only the parent branch loads profileActionList, so only parents
        // can get Profiles sub-items.
        if (userType == TelviVioConstants.UserType.PARENT) {
            chatEnabled = true;
            navigationActionList = baseActivity.getResources().getStringArray(R.array.parent_navigation_action_list);
            iconList = baseActivity.getResources().obtainTypedArray(R.array.parent_navigation_action_icon);
            profileActionList = baseActivity.getResources().getStringArray(R.array.parent_profile_action_list);
        } else {
            // For school users, chat visibility comes from a stored preference rather than being
            // fixed.
            chatEnabled = TelviVioPreferences.getInstance(baseActivity).getBoolean("PREFERENCES_CHAT_ENABLED");
            navigationActionList = baseActivity.getResources().getStringArray(R.array.school_navigation_action_list);
            iconList = baseActivity.getResources().obtainTypedArray(R.array.school_navigation_action_icon);
        }

        boolean showDropOff = TelviVioPreferences.getInstance(baseActivity).getBoolean("PREFERENCES_DROP_OFF_ENABLED");

        List<DrawerModel> drawerModels = new ArrayList<>();

        // Labels and icons are paired by index, so the two resource arrays must stay in the same
        // order. A missing icon index yields -1 from getResourceId.
        for (int i = 0; i < navigationActionList.length; i++) {
            DrawerModel drawerModel = new DrawerModel();
            drawerModel.setLabel(navigationActionList[i]);
            drawerModel.setIcon(iconList.getResourceId(i, -1));
            // Change School only appears when the user belongs to more than one school. With 0 or
            // 1 schools it is skipped.
            if (drawerModel.getLabel().equals("Change School") && TelviVioPreferences.getInstance(baseActivity).getUserSchools().size() <= 1) {
                continue;
            }
            if (drawerModel.getLabel().equals("Attendance/Drop Offs") && !showDropOff) {
                continue;
            }
            if (drawerModel.getLabel().equals("Chats by Student") && !chatEnabled) {
                continue;
            }
            // The Profiles entry gets one sub-item per profile action, each with the empty
            // placeholder icon, before it is added to the list.
            if (profileActionList != null && "Profiles".equals(navigationActionList[i])) {
                for (String s : profileActionList) {
                    DrawerModel subItem = new DrawerModel();
                    subItem.setLabel(s);
                    subItem.setIcon(R.drawable.icon_empty);
                    drawerModel.getSubitems().add(subItem);
                }
            }
            drawerModels.add(drawerModel);
        }

        // TypedArray must be recycled after use. This runs after the loop because getResourceId is
        // called on every iteration.
        iconList.recycle();
        return drawerModels;
    }

    /**
     * Returns null when the parent is null, the key is absent, or the value cannot be read as a
     * string, for example a JSON null or a nested object. The exception is swallowed, so callers
     * only ever see null.
     */
    public static String getStringValue(JsonObject parent, String key) {
        if (parent != null && parent.has(key)) {
            try {
                return parent.get(key).getAsString();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a missing key, a null parent or a non-numeric value. A caller cannot tell a
     * stored 0 from an absent field.
     */
    public static int getIntValue(JsonObject parent, String key) {
        if (parent != null && parent.has(key)) {
            try {
                return parent.get(key).getAsInt();
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Maps one JSON object onto cls with a fresh default Gson, so field names must match the class
     * or its Gson annotations.
     */
    public static <T> T getObjectFromJSON(JsonObject jsonObject, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject, cls);
    }

    /**
     * A null array gives an empty list. Each element is cast to JsonObject, so an array holding
     * primitives or nulls throws ClassCastException.
     */
    public static List getListFromJSONArray(JsonArray jsonArray, Class cls) {

        List result = new ArrayList<>();
        if (jsonArray == null) {
            return result;
        }
        for (JsonElement jsonElement : jsonArray) {
            result.add(getObjectFromJSON((JsonObject) jsonElement, cls));
        }
        return result;
    }

    /**
     * Same mapping as getListFromJSONArray but without the null guard, so the array must not be
     * null.
     */
    public static List getAdultListFromJSONArray(JsonArray jsonArray, Class cls) {
        List result = new ArrayList();
        for (JsonElement jsonElement : jsonArray) {
            result.add(getObjectFromJSON((JsonObject) jsonElement, cls));
        }
        return result;
    }

    /**
     * Converts each rideshare JSON entry into an Arrival tagged as a RIDESHARE pickup. A vehicle
     * description and a license line are derived from the entry's fields.
     */
    public static List<Arrival> loadRideshareFromJsonArray(Resources res, JsonArray jsonArray) {
        Gson gson = new Gson();
        List<Arrival> rideshares = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            Rideshare r = gson.fromJson(jsonArray.get(i), Rideshare.class);

            // Get vehicle description
            String vehicleDescription = "";
            // If make or color is exactly empty, the description is just the non-empty one (color
            // wins when both are set, which cannot happen here), or empty when both are empty.
            // Otherwise both go through the template, trimmed, with null treated as empty. For
            // example, make "" and color "Red" gives "Red".
            if ("".equals(r.getVehicleMake()) || "".equals(r.getVehicleColor())) {
                vehicleDescription = !"".equals(r.getVehicleMake()) ? r.getVehicleMake() : "";
                if (!"".equals(r.getVehicleColor())) {
                    vehicleDescription = r.getVehicleColor();
                }
            } else {
                vehicleDescription = String.format(res.getString(R.string.vehicle_description_template_rideshare),
                        r.getVehicleMake() == null ? "" : r.getVehicleMake().trim(),
                        r.getVehicleColor() == null ? "" : r.getVehicleColor().trim());
            }

            // Get the driver's license info
            String licenseInfo = "";
            // The license line is only filled when a non-empty number exists, giving text such as
            // "License: AB123". Otherwise it stays empty.
            if (r.getLicenseNumber() != null && !"".equals(r.getLicenseNumber())) {
                licenseInfo = String.format("License: %s", r.getLicenseNumber());
            }

            Arrival a = new Arrival(
                    r.getPickupId(),
                    r.getAdultId(),
                    0.0,
                    0.0,
                    r.getStudent(),
                    r.getDriverName(),
                    r.getDriverCellNo(),
                    "",
                    vehicleDescription,
                    licenseInfo,
                    "",
                    " ",
                    r.getRideshareServiceName(),
                    TelviVioConstants.TravelMode.DRIVING
            );
            a.setPickupType(Arrival.PickupType.RIDESHARE);
            rideshares.add(a);
        }
        return rideshares;
    }

    /**
     * On a parse failure, this logs the trace and returns the current time instead of null. That
     * differs from toDate, which returns null.
     */
    public static Date getDate(String inputDate, String template, Locale locale) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(template, locale);
        Date result;

        try {
            result = dateFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }

    /**
     * Uses the device's default locale, so month or day names in the template are parsed in that
     * language.
     */
    public static Date getDate(String inputDate, String template) {
        return getDate(inputDate, template, Locale.getDefault());
    }

    public static String formatDate(Date date, String template, Locale locale) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(template, locale);
        return dateFormat.format(date);
    }

    public static String formatDate(Date date, String template) {
        return formatDate(date, template, Locale.getDefault());
    }

    /**
     * Calendar handles month and year rollover, and negative values move backwards. Both helpers
     * use the default time zone.
     */
    public static Date addDays(Date date, int value) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, value);
        return c.getTime();
    }

    public static Date addSeconds(Date date, int value) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.SECOND, value);
        return c.getTime();
    }

    /**
     * Returns the localized hint at index 0, then every year from 1980 through the current year as
     * strings, in ascending order.
     */
    public static List<String> vehicleYears(Activity activity) {
        List<String> results = new ArrayList<String>();
        // Adding present date
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int presentYear = c.get(Calendar.YEAR);
        results.add(activity.getResources().getString(R.string.hint_select_year)); // Add the hint of year
        for (int i = 1980; i <= presentYear; i++) {
            results.add(Integer.toString(i));
        }
        return results;
    }

    /**
     * Deserializes into a raw List, so elements take Gson's default untyped forms (numbers become
     * Double, objects become maps).
     */
    public static List<String> convert(JsonArray jsonArray) {
        Gson gson = new Gson();
        return gson.fromJson(jsonArray, List.class);
    }

    /**
     * Resolves the Uri to a File through FileUtils and picks its MIME type from the file
     * extension. It then wraps the file as a form-data part named partName, using the file's own
     * name as the filename.
     */
    public static MultipartBody.Part prepareFilePart(BaseActivity baseActivity, String partName
            , Uri fileUri) {
        File file = FileUtils.getFile(baseActivity, fileUri);
        Log.d("fileUri:::", getMimeType(file.getAbsolutePath()) + "");
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(getMimeType(file.getAbsolutePath())), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * get mimeType for url
     *
     * @param url
     */
    public static String getMimeType(String url) {
        String type = null;
        // The extension comes from the path string alone, not the file contents. The result is
        // null when the platform map has no type for it.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Return drawable icon as bitmap from res
     *
     * @param context
     * @param iconSize
     * @param drawableId
     * @return Bitmap.
     */
    public static Bitmap getBitMapFromResources(Context context, int iconSize, int drawableId) {
        // Renders the drawable into a new square ARGB bitmap of iconSize by iconSize, stretching
        // it to fill the square. A null context returns null.
        Bitmap bitmap = null;
        if (context != null) {
            bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable drawable = context.getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Zero-pads single digits, so 7 gives "07" and 12 gives "12". Because integer division
     * truncates toward zero, -5 gives "0-5".
     */
    public static String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Minutes are taken from the remainder after whole hours, and leftover seconds are dropped.
     * For example, 3725 gives hours 1 and minutes 2, so "01 : 02".
     */
    public static String getTimeFromSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        return CommonFunction.twoDigitString(hours) + " : " + CommonFunction.twoDigitString(minutes);
    }

    public static String getFormattedDate(Date inputDate, String template) {
        SimpleDateFormat format = new SimpleDateFormat(template, Locale.US);
        return format.format(inputDate);
    }

    /**
     * The 12-hour time is followed by a lowercase marker taken from a separate "a" format, giving
     * text like "Mon, Jan 05 03:20 pm" in US English.
     */
    public static String getFormattedMessageDate(Date inputDate) {
        String format = "E, MMM dd hh:mm";
        return getFormattedDate(inputDate, format) + " " + getFormattedDate(inputDate, "a").toLowerCase();
    }

    /**
     * The millisecond difference is truncated toward zero, so 36 hours gives 1. If date2 is
     * earlier, the result is negative.
     */
    public static int getDifferenceDays(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Parses with the default locale and returns null on failure, so callers must null-check.
     */
    public static Date toDate(String dateInput, String template) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(template);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateInput);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Paints a filled circle of radius 20 centred at (20,20). SRC_IN then keeps only the bitmap's
     * top-left 40x40 pixels that fall inside that circle. The output has the input's size, and
     * everything outside the circle stays transparent.
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, 40, 40);
        final float roundPx = 20;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(20, 20, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, src, paint);
        return output;
    }

    public static Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap into the MediaStore images collection, titled with the current epoch
        // milliseconds, and turns the returned path string into a Uri.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, String.valueOf(new Date().getTime()), null);
        return Uri.parse(path);
    }

    /**
     * Joins student ids with commas and no spaces, for example ids 4, 9 give "4,9". An empty list
     * gives "".
     */
    public static String getSelectedStudentIds(List<Student> students) {

        StringBuilder sb = new StringBuilder();
        int stdCount = students.size();
        for (int i = 0; i < stdCount; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(students.get(i).getStudentId());
        }
        return sb.toString();
    }

    public static List<Integer> getStudentIds(List<Student> students) {
        List<Integer> stdList = new ArrayList<>();
        for (Student s : students) {
            stdList.add(s.getStudentId());
        }
        return stdList;
    }


    /**
     * Matches the server's display text case-insensitively. Unknown text returns null, and a null
     * argument throws.
     */
    public static TelviVioConstants.ScheduleType getScheduleType(String scheduleType) {
        TelviVioConstants.ScheduleType scheduleType1 = null;
        if (scheduleType.equalsIgnoreCase("Specific Days")) {
            scheduleType1 = TelviVioConstants.ScheduleType.SPECIFIC_DAY;
        } else if (scheduleType.equalsIgnoreCase("Recurring Days")) {
            scheduleType1 = TelviVioConstants.ScheduleType.RECURRING_DAYS;
        } else if (scheduleType.equalsIgnoreCase("All Days")) {
            scheduleType1 = TelviVioConstants.ScheduleType.ALL_DAYS;
        }
        return scheduleType1;
    }


    /**
     * Serializes any object with a default Gson. parseJSON and fromJSON below are its inverse, for
     * a raw tree and for a typed result.
     */
    public static String toJSON(Object value) {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    public static JsonElement parseJSON(String content) {
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(content);
    }

    public static <T> T fromJSON(String content, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(content, type);
    }

    /**
     * On success, hides the activity's loading indicator and shows the given info message. On
     * failure, it shows the server's error text in an error message bar.
     */
    public static ServerCallbackListener createSimpleCallbackListener(final BaseActivity activity, final String successMessage) {
        return new ServerCallbackListener(activity) {
            @Override
            public void onSuccess(JsonObject result) {
                activity.hideLoading();
                activity.showMessageBar(successMessage, SnackbarUtility.MessageType.INFO);
            }

            @Override
            public void onFailure(String errorMessage) {
                activity.showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
            }
        };
    }

    public static ServerCallbackListener createSimpleCallbackListener(final BaseFragment fragment, final String successMessage) {
        return new ServerCallbackListener(fragment) {
            @Override
            public void onSuccess(JsonObject result) {
                // The fragment may be detached by the time the response arrives, so the activity
                // is null-checked before use.
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                if (activity != null) {
                    activity.hideLoading();
                    activity.showMessageBar(successMessage, SnackbarUtility.MessageType.INFO);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                fragment.showMessageBar(errorMessage, SnackbarUtility.MessageType.ERROR);
            }
        };
    }

    /**
     * Toggles value in a comma-separated schedule string. If value is present it is removed,
     * otherwise it is appended. Both paths keep only well-formed entries. For example, source
     * "Mo,We" with "We" becomes "Mo," and then "Mo"; with "Fr" it becomes "Mo,We,Fr".
     */
    public static String processScheduleString(String source, String value, TelviVioConstants.ScheduleType scheduleType) {
        String destination;

        // This is a substring test, so value is also removed where it appears inside a longer
        // entry.
        if (source.contains(value)) {
            source = source.replace(value, "");
            destination = replaceStringContent(source, scheduleType);
        } else {
            StringBuilder builder = new StringBuilder(replaceStringContent(source, scheduleType));
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(value);
            destination = builder.toString();
        }
        return destination;
    }

    // Keeps only the comma-separated entries that look like week days (recurring) or dates (otherwise)
    private static String replaceStringContent(String s, TelviVioConstants.ScheduleType scheduleType) {
        String destination = "";
        StringBuilder stringBuilder = new StringBuilder();
        String regularExpression;
        // String.matches needs the whole entry to match. Recurring entries must be word characters
        // only, and other entries digits and hyphens only.
        if (scheduleType == TelviVioConstants.ScheduleType.RECURRING_DAYS) {
            regularExpression = "\\w+$";
        } else {
            regularExpression = "^[0-9-]+$";
        }

        // split drops trailing empty strings, so the dangling comma left by a removal vanishes.
        // Entries failing the pattern are discarded, and an all-invalid input returns "".
        if (s.contains(",")) {
            String[] parts = s.split(",");
            for (String part : parts) {
                if (part.matches(regularExpression)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(part);
                }
            }
            if (stringBuilder.length() > 0) {
                destination = stringBuilder.toString();
            }
        } else if (s.matches(regularExpression)) {
            destination = s;
        }
        return destination;
    }

    /**
     * The inverse of getScheduleType. A null or unlisted type returns null.
     */
    public static String getScheduleTypeValue(TelviVioConstants.ScheduleType scheduleType) {
        String value = null;
        if (TelviVioConstants.ScheduleType.SPECIFIC_DAY == scheduleType) {
            value = "Specific Days";
        } else if (TelviVioConstants.ScheduleType.RECURRING_DAYS == scheduleType) {
            value = "Recurring Days";
        } else if (TelviVioConstants.ScheduleType.ALL_DAYS == scheduleType) {
            value = "All Days";
        }
        return value;
    }

    /**
     * Returns only the first whitespace-separated word of the operator name, and "" when the name
     * is null or empty.
     */
    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String carrierName = telephonyManager.getNetworkOperatorName();
        if (carrierName == null || "".equalsIgnoreCase(carrierName)) {
            carrierName = "";
        } else if (carrierName.matches(".*\\s+.*")) {
            String[] word = carrierName.split("\\s+");
            carrierName = word[0];
        }
        return carrierName;
    }

    public static String getMobileNetworkCode(Context context) {

        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // getNetworkOperator returns MCC followed by MNC, so the MNC is everything after the first
        // three digits. A non-empty string shorter than three characters would throw.
        String networkOperator = telephonyManager.getNetworkOperator();
        String mnc = "";
        if (networkOperator == null || "".equalsIgnoreCase(networkOperator)) {
            mnc = "";
        } else {
            mnc = networkOperator.substring(3);
            if (mnc == null || "".equalsIgnoreCase(mnc)) {
                mnc = "";
            }
        }
        return mnc;
    }

    public static String getMobileCountryCode(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String networkOperator = telephonyManager.getNetworkOperator();
        String mnc = "";
        if (networkOperator == null || "".equalsIgnoreCase(networkOperator)) {
            mnc = "";
        } else {
            // The country code is the first three digits of the operator string, and "" when no
            // operator is reported.
            mnc = networkOperator.substring(0, 3);
            if (mnc == null || "".equalsIgnoreCase(mnc)) {
                mnc = "";
            }
        }
        return mnc;
    }

    /**
     * Returns the first schedule that matches the date. SPECIFIC_DAY checks explicit dates, and
     * any other type, including null, checks weekdays. A null list returns null.
     */
    public static Schedule getMatchingSchedule(List<Schedule> schedules, Date date, TelviVioConstants.ScheduleType scheduleType) {
        if (schedules != null) {
            for (Schedule schedule : schedules) {
                if (scheduleType == TelviVioConstants.ScheduleType.SPECIFIC_DAY) {
                    if (schedule.isMatchingScheduleBaseDate(date)) {
                        return schedule;
                    }
                } else if (schedule.isMatchingScheduleWeekDay(date)) {
                    return schedule;
                }
            }
        }
        return null;
    }

    /**
     * Same matching as getMatchingSchedule but collects every match, in list order. A null list
     * gives an empty list.
     */
    public static List<Schedule> getMatchingSchedules(List<Schedule> schedules, Date date, TelviVioConstants.ScheduleType scheduleType) {
        List<Schedule> temp = new ArrayList<>();
        if (schedules != null) {
            for (Schedule schedule : schedules) {
                if (scheduleType == TelviVioConstants.ScheduleType.SPECIFIC_DAY) {
                    if (schedule.isMatchingScheduleBaseDate(date)) {
                        temp.add(schedule);
                    }
                } else if (schedule.isMatchingScheduleWeekDay(date)) {
                    temp.add(schedule);
                }
            }
        }
        return temp;
    }

    /**
     * Behaves like getScheduleType: it compares case-insensitively, returns null for unknown text
     * and throws on null.
     */
    public static TelviVioConstants.ScheduleType getScheduleTypeEnum(String scheduleType) {
        TelviVioConstants.ScheduleType scheduleType1 = null;
        if (scheduleType.toLowerCase().equalsIgnoreCase("Specific Days".toLowerCase())) {
            scheduleType1 = TelviVioConstants.ScheduleType.SPECIFIC_DAY;
        } else if (scheduleType.toLowerCase().equalsIgnoreCase("Recurring Days".toLowerCase())) {
            scheduleType1 = TelviVioConstants.ScheduleType.RECURRING_DAYS;
        } else if (scheduleType.toLowerCase().equalsIgnoreCase("All Days".toLowerCase())) {
            scheduleType1 = TelviVioConstants.ScheduleType.ALL_DAYS;
        }
        return scheduleType1;

    }

    /**
     * Linear lookup by user id, returning the first match or null.
     */
    public static User getScheduledAdult(List<User> adults, int adultId) {
        for (User u : adults) {
            if (u.getUserId() == adultId) {
                return u;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Clears the schedule value of the chosen type's schedules for one adult, or for all adults
     * when adultId is 0. It returns that type's list, which is taken from the same Schedule
     * objects and is empty when nothing of that type qualifies.
     */
    private static List<Schedule> deleteDays(List<CalendarScheduleModel> schedules, int adultId, TelviVioConstants.ScheduleType scheduleDayS) {
        Map<TelviVioConstants.ScheduleType, List<Schedule>> mapSchedule = new HashMap<TelviVioConstants.ScheduleType, List<Schedule>>();
        for (CalendarScheduleModel model : schedules) {
            List<Schedule> scheduleList;
            if (mapSchedule.containsKey(model.getScheduleType())) {
                scheduleList = mapSchedule.get(model.getScheduleType());
            } else {
                scheduleList = new ArrayList<>();
            }
            scheduleList.add(model.getSchedule());

            // A type's list enters the map only through a matching schedule. After that, later
            // schedules of the same type are still appended to the shared list whichever adult
            // they belong to.
            if (model.getSchedule().getAdultId() == adultId || adultId == 0) {
                mapSchedule.put(model.getScheduleType(), scheduleList);
            }
        }
        List<Schedule> daySLists = mapSchedule.get(scheduleDayS);
        if (daySLists != null) {
            for (Schedule s : daySLists) {
                // Only matching adults are cleared. Others already in the returned list keep their
                // values.
                if (s.getAdultId() == adultId || adultId == 0) {
                    s.setScheduleValue("");
                }
            }
            return daySLists;
        } else {
            return new ArrayList<>();
        }
    }

    public static List<Schedule> deleteAllDays(List<CalendarScheduleModel> schedules, int adultId) {
        return deleteDays(schedules, adultId, TelviVioConstants.ScheduleType.ALL_DAYS);
    }

    public static List<Schedule> deleteRecurringDays(List<CalendarScheduleModel> schedules, int adultId) {
        return deleteDays(schedules, adultId, TelviVioConstants.ScheduleType.RECURRING_DAYS);
    }

    /**
     * Removes one date from the schedules covering it. Specific-day entries are tried first, and
     * only when none changes are recurring weekdays tried. It returns the modified Schedule
     * objects, which are edited in place. An adultId of 0 means any adult.
     */
    public static List<Schedule> deleteCalendarEvent(List<CalendarScheduleModel> schedules, Date date, int adultId) {
        Map<TelviVioConstants.ScheduleType, List<Schedule>> mapSchedule = new HashMap<TelviVioConstants.ScheduleType, List<Schedule>>();
        for (CalendarScheduleModel model : schedules) {
            List<Schedule> scheduleList;
            if (mapSchedule.containsKey(model.getScheduleType())) {
                scheduleList = mapSchedule.get(model.getScheduleType());
            } else {
                scheduleList = new ArrayList<>();
            }
            scheduleList.add(model.getSchedule());
            mapSchedule.put(model.getScheduleType(), scheduleList);
        }
        // Set once a specific-day entry loses the date. The recurring pass is then skipped, so a
        // date listed explicitly is never also removed from a weekday rule.
        boolean recursion = false;
        List<Schedule> sLists = mapSchedule.get(TelviVioConstants.ScheduleType.SPECIFIC_DAY);
        List<Schedule> userTempSchedules = new ArrayList<>();
        List<Schedule> tempMatchedSchedules = getMatchingSchedules(sLists, date, TelviVioConstants.ScheduleType.SPECIFIC_DAY);
        for (Schedule s : tempMatchedSchedules) {
            if (s == null || (adultId != 0 && adultId != s.getAdultId())) {
                continue;
            }
            // Both MM-dd-yyyy and yyyy-MM-dd spellings are removed, because stored values may use
            // either. List.remove takes out only the first occurrence of each.
            String s1 = CommonFunction.formatDate(date, "MM-dd-yyyy", Locale.US);
            String s2 = CommonFunction.formatDate(date, "yyyy-MM-dd", Locale.US);
            if (s != null) {
                String mdyDateFormat = s.getScheduleValue();
                String[] values = s.getScheduleValue().split(",");
                List<String> list = new ArrayList<String>(Arrays.asList(values));
                list.remove(s1);
                list.remove(s2);
                // A schedule is reported only when its value actually shrank. An entry that
                // matched the date but holds neither spelling is left alone.
                if (list.size() != values.length) {
                    s.setScheduleValue(TextUtils.join(",", list));
                    userTempSchedules.add(s);
                    recursion = true;
                }
            }
        }
        if (recursion) {
            return userTempSchedules;
        }
        sLists = mapSchedule.get(TelviVioConstants.ScheduleType.RECURRING_DAYS);
        tempMatchedSchedules = getMatchingSchedules(sLists, date, TelviVioConstants.ScheduleType.RECURRING_DAYS);
        for (Schedule s : tempMatchedSchedules) {
            if (s == null || (adultId != 0 && adultId != s.getAdultId())) {
                continue;
            }
            // Recurring values store two-letter day codes, so a Monday date removes "Mo" from a
            // value such as "Mo,We", leaving "We".
            String s1 = CommonFunction.formatDate(date, "EEEE", Locale.US).substring(0, 2);
            if (s != null) {
                String mdyDateFormat = s.getScheduleValue();
                String[] values = s.getScheduleValue().split(",");
                List<String> list = new ArrayList<String>(Arrays.asList(values));
                list.remove(s1);

                if (list.size() != values.length) {
                    s.setScheduleValue(TextUtils.join(",", list));
                    userTempSchedules.add(s);
                }
            }
        }
        return userTempSchedules;
    }

    /**
     * Resolves the schedule shown for a date: a specific-day match, else a recurring weekday
     * match, else the last all-days schedule. The returned model's type is set only in the
     * all-days case and is null for the other two. The schedule is null when nothing applies.
     */
    public static CalendarScheduleModel getCalendarEvent(List<CalendarScheduleModel> schedules, Date date) {
        Schedule schedule = null;
        TelviVioConstants.ScheduleType scheduleType = null;
        Map<TelviVioConstants.ScheduleType, List<Schedule>> mapSchedule = new HashMap<TelviVioConstants.ScheduleType, List<Schedule>>();
        if (schedules != null) {
            for (CalendarScheduleModel model : schedules) {
                List<Schedule> scheduleList;
                if (mapSchedule.containsKey(model.getScheduleType())) {
                    scheduleList = mapSchedule.get(model.getScheduleType());
                } else {
                    scheduleList = new ArrayList<>();
                }
                scheduleList.add(model.getSchedule());
                mapSchedule.put(model.getScheduleType(), scheduleList);
            }
        }
        schedule = getMatchingSchedule(mapSchedule.get(TelviVioConstants.ScheduleType.SPECIFIC_DAY)
                , date, TelviVioConstants.ScheduleType.SPECIFIC_DAY);
        if (schedule == null && mapSchedule.containsKey(TelviVioConstants.ScheduleType.RECURRING_DAYS)) {
            schedule = getMatchingSchedule(mapSchedule.get(TelviVioConstants.ScheduleType.RECURRING_DAYS)
                    , date, TelviVioConstants.ScheduleType.RECURRING_DAYS);
        }
        if (schedule == null && mapSchedule.containsKey(TelviVioConstants.ScheduleType.ALL_DAYS)) {
            scheduleType = TelviVioConstants.ScheduleType.ALL_DAYS;
            // Takes the last all-days entry in input order, whereas getDismissalTimeFromSchedules
            // takes the first.
            schedule = mapSchedule.get(TelviVioConstants.ScheduleType.ALL_DAYS).get(mapSchedule.get(TelviVioConstants.ScheduleType.ALL_DAYS).size() - 1);
        }
        CalendarScheduleModel calendarScheduleModel = new CalendarScheduleModel();
        calendarScheduleModel.setScheduleType(scheduleType);
        calendarScheduleModel.setSchedule(schedule);
        return calendarScheduleModel;
    }

    /**
     * Stamps the model with the calendar date. When no calendar schedule applies, it substitutes a
     * dismissal-time schedule from the map and leaves the type null.
     */
    public static CalendarScheduleModel getCalendarScheduleEvent(String dismissalTime, Calendar mCurrentDate, List<CalendarScheduleModel> scheduleList, Map<String, List<Schedule>> scheduleListMap) {
        CalendarScheduleModel model = CommonFunction.getCalendarEvent(scheduleList, mCurrentDate.getTime());
        model.setCalendarDate(mCurrentDate.getTime());
        if (model.getSchedule() == null) {
            model.setSchedule(CommonFunction.getDismissalTimeFromSchedules(dismissalTime, mCurrentDate.getTime(), scheduleListMap));
            model.setScheduleType(null);
        }
        return model;
    }


    /**
     * Reads lists under the keys "SpecificDays", "Recurring" and "AllDays" in that precedence. If
     * none applies, it returns a new Schedule holding only primaryTime, so callers get a schedule
     * object even with an empty map.
     */
    public static Schedule getDismissalTimeFromSchedules(String primaryTime, Date date, Map<String, List<Schedule>> scheduleMap) {
        Schedule sch = CommonFunction.getMatchingSchedule(scheduleMap.get("SpecificDays"), date, TelviVioConstants.ScheduleType.SPECIFIC_DAY);
        if (sch == null) {
            sch = CommonFunction.getMatchingSchedule(scheduleMap.get("Recurring"), date, TelviVioConstants.ScheduleType.RECURRING_DAYS);
        }
        if (sch == null) {
            if (scheduleMap.get("AllDays") != null
                    && scheduleMap.get("AllDays").size() > 0) {
                sch = scheduleMap.get("AllDays").get(0);
            } else {
                sch = new Schedule();
                sch.setTime(primaryTime);
            }

        }
        return sch;
    }

    /**
     * Returns the first user who is not both the primary parent and in guardianIds. The primary
     * parent is still returned if missing from guardianIds. An empty list gives null.
     */
    public static User getOtherParentInfo(List<User> users, int primaryParentId, List<Integer> guardianIds) {
        for (User u : users) {
            if (u.getUserId() == primaryParentId && guardianIds.contains(u.getUserId())) {
                continue;
            }
            return u;
        }
        return null;
    }

    /**
     * Treats only null and "" as empty. Whitespace and the text "null" count as values, unlike
     * isEmptyOrNullString.
     */
    public static boolean IsNullOrEmpty(String value) {
        return value == null || "".equals(value);
    }

    /**
     * API 24 and above require a mode flag. Legacy mode keeps the older parser's block spacing,
     * matching the pre-24 call.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }


    /**
     * The day of week is read in the default time zone, so a date near midnight can fall on a
     * different day elsewhere.
     */
    public static boolean isWeekend(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /**
     * Wraps each schedule in a model, with the type parsed from its text and the adult looked up
     * by id in the given user list, or null if absent. The Schedule objects themselves are
     * modified.
     */
    public static List<CalendarScheduleModel> prepareEventList(List<User> students, List<Schedule> schedules) {
        List<CalendarScheduleModel> scheduleList = new ArrayList<>();
        for (Schedule s : schedules) {
            CalendarScheduleModel model = new CalendarScheduleModel();
            model.setScheduleType(getScheduleTypeEnum(s.getSeduleType()));
            s.setAdult(CommonFunction.getScheduledAdult(students, s.getAdultId()));
            model.setSchedule(s);
            scheduleList.add(model);
        }
        return scheduleList;
    }

    /**
     * Splits on commas without trimming. "" gives a one-element list holding "", and trailing
     * empty entries are dropped.
     */
    public static List<String> getListFromCsv(String value) {
        String[] array = value.split(",");
        return new ArrayList<String>(Arrays.asList(array));
    }

    /**
     * Entries that are not plain integers are logged and skipped. For example, "1, 2,x" gives [1]
     * because " 2" has a leading space.
     */
    public static List<Integer> getIntegersListFromCsv(String value) {
        List<Integer> intList = new ArrayList<>();
        List<String> stringList = getListFromCsv(value);
        for (String s : stringList) {
            try {
                intList.add(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return intList;
    }

    /**
     * Removes duplicate ids while keeping first-seen order. contains makes this quadratic in the
     * list size.
     */
    public static List<Integer> getSchoolsIdsFromList(List<School> schoolList) {
        List<Integer> list = new ArrayList<>();
        for (School school : schoolList) {
            if (!list.contains(school.getSchoolID())) {
                list.add(school.getSchoolID());
            }
        }
        return list;
    }

    public static List<Integer> getSchoolsIdsFromJsonArray(JsonArray jsonArray) {
        List<School> schoolList = CommonFunction.getListFromJSONArray(jsonArray, School.class);
        return getSchoolsIdsFromList(schoolList);
    }

    /**
     * Customize mobile number format
     *
     * @param phone
     * @param tel   if true, will begin with "tel:"
     */
    public static String formatUserMobile(String phone, boolean tel) {
        return formatUserMobile(phone, tel, "");
    }

    /**
     * Customize mobile number format
     *
     * @param phone
     */
    public static String formatUserMobile(String phone) {
        return formatUserMobile(phone, false, "");
    }

    /**
     * Customize mobile number format
     *
     * @param phone
     * @param tel
     * @param code
     */
    public static String formatUserMobile(String phone, boolean tel, String code) {
        // An input that has no digits left after stripping separators is returned unchanged, which
        // also keeps the substring calls below from running on an empty string.
        String purePhone = PhoneNumberUtils.stripSeparators(phone);
        if (purePhone.length() == 0) {
            return phone;
        }

        String formatPrefix = "";
        String countryCode = Locale.getDefault().getCountry();

        // With no explicit code, a leading 0 is replaced by +84. A leading + needs no prefix.
        // Otherwise the length decides: over 10 digits gets "+", exactly 10 gets "+1", fewer gets
        // "+84". A non-empty code is prepended as given, without these checks.
        if (code.equals("")) {
            if (purePhone.substring(0, 1).equals("0")) {
                purePhone = "+84" + purePhone.substring(1);
            }
            if (purePhone.substring(0, 1).equals("+")) {

            } else {
                if (purePhone.length() > 10) {
                    formatPrefix = "+";
                } else if (purePhone.length() == 10) {
                    formatPrefix = "+1";
                } else {
                    formatPrefix = "+84";
                }
            }
        } else {
            formatPrefix = code;
        }

        String result = formatPrefix + purePhone;
        // Formatting uses the default locale's country, then "tel:" is prepended when requested,
        // for use in dial intents.
        result = PhoneNumberUtils.formatNumber(result, countryCode);
        if (tel) {
            result = "tel:" + result;
        }
        return result;
    }

    /**
     * Valid only when libphonenumber parses the text and confirms the result is a valid number.
     */
    private static boolean isValidMobile(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = parseMobile(phone);
        return phoneNumber != null && phoneUtil.isValidNumber(phoneNumber);
    }

    private static Phonenumber.PhoneNumber parseMobile(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String countryCode = Locale.getDefault().getCountry();
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            // Numbers without a leading + are read as belonging to the default locale's country. A
            // parse failure is logged and yields null.
            phoneNumber = phoneUtil.parse(phone, countryCode);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    /**
     * Falls back to the original text when parsing fails, so this always returns a string.
     */
    private static String formatMobile(String phone, PhoneNumberUtil.PhoneNumberFormat numberFormat) {
        Phonenumber.PhoneNumber phoneNumber = parseMobile(phone);
        String result = phone;
        if (phoneNumber != null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            result = phoneUtil.format(phoneNumber, numberFormat);
        }
        return result;
    }

    /**
     * A member type with no case here yields "", and a null type throws in the switch.
     */
    public static String getChatMemberTypeLabel(Context context, TelviVioConstants.ChatMemberType chatMemberType) {
        String result = "";
        switch (chatMemberType) {
            case SCHOOL:
                result = context.getString(R.string.lbl_chat_school_staff);
                break;
            case PARENT:
                result = context.getString(R.string.lbl_chat_primary_parent);
                break;
            case ADULT:
                result = context.getString(R.string.lbl_chat_auth_adult);
                break;
        }
        return result;
    }

    /**
     * Also treats the literal text "null" as empty, for example a null value serialized as text.
     */
    public static boolean isEmptyOrNullString(String content) {
        return content == null || content.isEmpty() || content.equals("null");
    }

    public static int getRandomNotificationId() {
        // nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE-1, so adding 1 keeps ids positive
        // without overflow.
        return new Random().nextInt(Integer.MAX_VALUE) + 1;
    }

    public static boolean notNullOrEmptyString(String content) {
        return content != null && !content.equals("");
    }

    /**
     * Builds indexed form keys such as "Students[0][StudentID]" and "Students[0][AspID]". The
     * AspID key is added only when that value is non-null.
     */
    public static Map<String, String> combineStudentsAndAspIds(List<Location> students) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < students.size(); i++) {
            StringBuilder builder = new StringBuilder();
            builder.append("Students");
            builder.append("[");
            builder.append(i);
            builder.append("]");
            builder.append("[");
            builder.append("StudentID");
            builder.append("]");
            map.put(builder.toString(), students.get(i).getStudentID());
            if (students.get(i).getAspID() != null) {
                builder.setLength(0);
                builder.append("Students");
                builder.append("[");
                builder.append(i);
                builder.append("]");
                builder.append("[");
                builder.append("AspID");
                builder.append("]");
                map.put(builder.toString(), students.get(i).getAspID());
            }
        }
        return map;
    }

    public static void hideKeyBoard(BaseActivity baseActivity) {
        // Does nothing when no view has focus, since the hide call needs a window token.
        View view = baseActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

        }
    }


    /**
     * Click listener that opens a confirmation dialog, passing the stored title and message ids
     * and the dialog listener to AlertBoxUtility unchanged.
     */
    public static class ConfirmClickListener implements View.OnClickListener {

        private BaseActivity baseActivity;
        private int title;
        private int message;
        private DialogInterface.OnClickListener clickListener;

        public ConfirmClickListener(BaseActivity baseActivity, int title, int message
                , DialogInterface.OnClickListener clickListener) {
            this.baseActivity = baseActivity;
            this.title = title;
            this.message = message;
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            AlertBoxUtility.showConfirmDialog(baseActivity, title, message, clickListener);
        }
    }

    /**
     * Compares calendar days and ignores time of day. Both dates are formatted to MM-dd-yyyy and
     * parsed back to midnight before comparing.
     */
    public static boolean beforeFormattedDate(Date date1, Date date2) {
        String formattedDate1 = formatDate(date1, "MM-dd-yyyy");
        String formattedDate2 = formatDate(date2, "MM-dd-yyyy");
        return getDate(formattedDate1, "MM-dd-yyyy").before(getDate(formattedDate2, "MM-dd-yyyy"));
    }

    /**
     * Returns negative, zero or positive by calendar day alone, using the same round-trip through
     * MM-dd-yyyy.
     */
    public static int compareFormattedDate(Date date1, Date date2) {
        String formattedDate1 = formatDate(date1, "MM-dd-yyyy");
        String formattedDate2 = formatDate(date2, "MM-dd-yyyy");
        return getDate(formattedDate1, "MM-dd-yyyy").compareTo(getDate(formattedDate2, "MM-dd-yyyy"));
    }

    /**
     * For recurring schedules, shortens each day name to its first two letters, so
     * "Monday,Wednesday" becomes "Mo,We". Other types are returned unchanged. An entry shorter
     * than two characters throws.
     */
    public static String prepareScheduleValueForRequest(String dateString, TelviVioConstants.ScheduleType scheduleType) {
        if (scheduleType == TelviVioConstants.ScheduleType.RECURRING_DAYS) {
            StringBuilder builder = new StringBuilder();
            String[] days = dateString.split(",");
            for (String s : days) {
                builder.append(s.substring(0, 2));
                builder.append(",");
            }
            // Drops the trailing comma added after the last day.
            String value = builder.substring(0, builder.length() - 1);
            dateString = value;
        }
        return dateString;
    }

    /**
     * Lists every date in the calendar's month whose English weekday name contains one of the
     * codes, as MM-dd-yyyy values joined by commas. The calendar is cloned so the caller's
     * instance is not changed.
     */
    public static String getScheduleValueForRecurring(String dateString, Calendar mCurrentDate) {
        Calendar currentDate = (Calendar) mCurrentDate.clone();
        int max = currentDate.getActualMaximum(Calendar.DATE);
        StringBuilder builder = new StringBuilder();

        for (int i = 1; i <= max; i++) {
            currentDate.set(Calendar.DATE, i);
            Date d = currentDate.getTime();
            String dayValue = formatDate(d, "EEEE", Locale.US);
            String[] days = dateString.split(",");
            for (String s : days) {
                // Substring matching lets both "Mo" and "Monday" select Mondays. A date matching
                // two codes is appended twice.
                if (dayValue.contains(s)) {
                    builder.append(formatDate(d, "MM-dd-yyyy", Locale.US));
                    builder.append(",");
                }
            }
        }
        // Strips the final comma. If no day matched, the builder is empty and this substring
        // throws.
        String scheduleValue = builder.substring(0, builder.length() - 1);
        return scheduleValue;
    }

    /**
     * Lists every date of the calendar's month, for example 1 to 30 for a 30-day month, as
     * comma-joined MM-dd-yyyy values, working on a clone.
     */
    public static String getScheduleValueForAllDays(Calendar mCurrentDate) {
        Calendar currentDate = (Calendar) mCurrentDate.clone();
        int max = currentDate.getActualMaximum(Calendar.DATE);
        StringBuilder builder = new StringBuilder();

        for (int i = 1; i <= max; i++) {
            currentDate.set(Calendar.DATE, i);
            Date d = currentDate.getTime();
            builder.append(formatDate(d, "MM-dd-yyyy", Locale.US));
            builder.append(",");
        }
        String scheduleValue = builder.substring(0, builder.length() - 1);
        return scheduleValue;
    }
}
