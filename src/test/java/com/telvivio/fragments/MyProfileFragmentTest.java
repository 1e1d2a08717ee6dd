/*
 * Exercises the parent's My Profile screen under Robolectric against the server that
 * AppTestSupport.post reaches. Tests that change a profile first register a new parent with a
 * random email, so that each run gets its own account. storedUser reads back what the server holds
 * for the session saved in the app's preferences. Saving goes through the toolbar action after the
 * main looper has idled. The photo tests feed a served picture back as the gallery's result, then
 * check the crop screen or fetch the uploaded image from the server.
 */
package com.telvivio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.telvivio.AppTestSupport;
import com.telvivio.R;
import com.telvivio.activities.HomeActivity;
import com.telvivio.main.TelviVioPreferences;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * My Profile: name and mobile are saved on the server and shown again; an empty name is refused;
 * a picked photo is cropped square, uploaded and served back.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest {

    /** A parent of its own, so that changing the profile leaves the seeded parent as it is. */
    private static HomeActivity signInNewParent() throws Exception {
        // A random UUID in the email gives each call a new account.
        String email = "profile-" + UUID.randomUUID() + "@telvivio.test";
        // Starts the server before the registration is posted, since the post comes ahead of
        // signInHome.
        AppTestSupport.startServer();
        // Registers with a name, mobile, country and school code, and with the password that is
        // used to sign in just after.
        AppTestSupport.post("user/register", "Username", "Dana Brooks", "Email", email, "UserMobile", "2025550123",
                "CountryCode", "+1", "CountrySymbolicCode", "US", "UniqueCode", "MAPLE1", "Password", "dana1234");
        return AppTestSupport.signInHome(email, "dana1234").get();
    }

    private static MyProfileFragment openMyProfile(HomeActivity home) {
        AppTestSupport.tapDrawerItem(home, "Profiles", "My Profile");
        return (MyProfileFragment) AppTestSupport.shownFragment(home);
    }

    private static JsonObject storedUser(HomeActivity home) {
        // Uses the session id the app saved under PREFERENCES_SESSION_ID, so the server's answer
        // is the signed-in user's own record.
        return AppTestSupport.post("user/profile", "SessionID",
                TelviVioPreferences.getInstance(home).getString("PREFERENCES_SESSION_ID")).getAsJsonObject("User");
    }

    /** Taps Save once the screen has set up its toolbar action (a fifth of a second after opening). */
    private static void save(HomeActivity home) {
        // Runs main-looper tasks due within 300 ms, beyond the fifth of a second the screen waits
        // before setting its toolbar action, so the Save icon is ready when clicked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.icon_action_last).performClick();
    }

    @Test
    public void nameAndMobileAreSavedAndShownAgain() throws Exception {
        HomeActivity home = signInNewParent();
        MyProfileFragment profile = openMyProfile(home);
        EditText name = profile.getView().findViewById(R.id.name);
        EditText mobile = profile.getView().findViewById(R.id.mobile);
        // The form opens with the name given at registration.
        assertEquals("Dana Brooks", name.getText().toString());

        // An empty name is refused by the form: nothing is sent.
        name.setText("");
        save(home);
        // The form marks the empty field with an error.
        assertNotNull(name.getError());
        // The server still holds the old name, which shows that the empty name was not sent.
        assertEquals("Dana Brooks", storedUser(home).get("Username").getAsString());

        name.setText("Dana Brooks-Hale");
        mobile.setText("2025550143");
        save(home);
        // Polls the server until the new name is stored, since the save request completes
        // asynchronously.
        AppTestSupport.waitFor(() -> storedUser(home).get("Username").getAsString().equals("Dana Brooks-Hale"));
        assertEquals("2025550143", storedUser(home).get("UserMobile").getAsString());

        // Leaves the screen and waits for the activity's profile to carry the new name, so the
        // reopened screen loads the saved values.
        home.switchFragmentTo("Settings");
        AppTestSupport.waitFor(() -> home.getProfile().getUser().getUsername().equals("Dana Brooks-Hale"));
        profile = openMyProfile(home);
        assertEquals("Dana Brooks-Hale", ((TextView) profile.getView().findViewById(R.id.name)).getText().toString());
        // Only the digits are compared, because the shown number may carry formatting; for
        // example, a dashed form of the number still reduces to 2025550143.
        assertEquals("2025550143", ((TextView) profile.getView().findViewById(R.id.mobile)).getText().toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void aSeededParentSavesItsProfileWithItsNumber() throws Exception {
        // A seeded parent saves without any change and must still get the success message.
        HomeActivity home = AppTestSupport.signInHome("riley@telvivio.test", "riley123").get();
        openMyProfile(home);
        save(home);
        AppTestSupport.waitFor(() -> "Your profile has been updated.".equals(AppTestSupport.messageBar(home)));
    }

    @Test
    public void pickedPhotoIsCroppedSentAndShown() throws Exception {
        HomeActivity home = signInNewParent();
        // Both permissions are granted before the screen opens, so picking a photo does not stop
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        MyProfileFragment profile = openMyProfile(home);

        // A picture in the gallery.
        File picture = new File(home.getCacheDir(), "picked.png");
        // A content uri from the app's FileProvider, for which the content resolver can report a
        // type.
        Uri pictureUri = FileProvider.getUriForFile(home, home.getString(R.string.file_provider_authorities), picture);
        pickFromGallery(home, profile, picture, pictureUri);

        // Runs the crop screen on the picked picture and hands its result back to the activity.
        AppTestSupport.runCrop(home);
        AlertDialog askToSave = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shown after cropping asks whether to save, and the positive button accepts.
        askToSave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The Photo field is empty until the upload is recorded.
        AppTestSupport.waitFor(() -> !storedUser(home).get("Photo").getAsString().isEmpty());
        // The stored Photo value is appended to the parent image base URL to fetch what the server
        // serves.
        String url = home.getTelviVioApplication().getParentImgURL() + storedUser(home).get("Photo").getAsString();
        Bitmap served;
        try (InputStream in = new URL(url).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        // A square served image shows that the crop kept equal sides.
        assertEquals(served.getWidth(), served.getHeight());
        assertTrue(served.getWidth() > 0);
    }

    @Test
    public void pickedFileWithoutATypeStillOpensTheCrop() throws Exception {
        HomeActivity home = signInNewParent();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        MyProfileFragment profile = openMyProfile(home);

        // A file:// picture: the content resolver tells no MIME type for it.
        File picture = new File(home.getCacheDir(), "picked.png");
        Uri pictureUri = Uri.fromFile(picture);
        pickFromGallery(home, profile, picture, pictureUri);

        // Even without a type, the next activity started for a result must be the crop screen.
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
    }

    /** Serves the picture at the uri and picks it from the gallery for the profile photo. */
    private static void pickFromGallery(HomeActivity home, MyProfileFragment profile, File picture, Uri pictureUri) throws IOException {
        // Serves the file at the uri, so that whatever opens the uri gets the picture's bytes.
        AppTestSupport.servePicture(home, picture, pictureUri);
        profile.getView().findViewById(R.id.change_photo_image).performClick();
        androidx.appcompat.app.AlertDialog source = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks index 0 of the photo-source dialog's list, the item this helper uses for the
        // gallery.
        source.getListView().performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(home);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        // Hands the gallery's intent back as RESULT_OK with the picture's uri as data, as a
        // gallery app would.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(pictureUri));
    }
}
