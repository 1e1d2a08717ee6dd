package com.telvivio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivio.activities.HomeActivity;
import com.telvivio.activities.LoginActivity;
import com.telvivio.main.TelviVioApplication;
import com.telvivio.services.webservice.handlers.PubNubServiceHandler;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Runs the app as it runs on a device: the stand-in server on the port the manifest names,
 * the main looper driven while the app's requests are answered, and each started activity
 * built from the intent the app sent.
 */
public final class AppTestSupport {

    public static final int SERVER_PORT = 18080;

    private static StubServer server;

    private AppTestSupport() {
    }

    private static Object testApplication;

    /** The home screens signed in to so far; each test's are put away when the next one starts. */
    private static final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    private static void endEarlierTest() {
        // Paused, a home screen's lists stop polling the server, as they do when the user leaves.
        for (ActivityController<HomeActivity> home : homes) {
            if (home.get().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                home.pause();
            }
        }
        homes.clear();
        PubNubServiceHandler pubNub = PubNubServiceHandler.getInstance((TelviVioApplication) RuntimeEnvironment.getApplication());
        pubNub.unsubscribeAll();
        try {
            java.lang.reflect.Field client = PubNubServiceHandler.class.getDeclaredField("pubNubInstance");
            client.setAccessible(true);
            ((com.pubnub.api.PubNub) client.get(pubNub)).forceDestroy();
            PubNubServiceHandler.clearInstance();
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // FileProvider keeps the folders of the first test that shared a file; each test's app has its own.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static synchronized StubServer startServer() throws IOException {
        // Each test is a process of its own: the PubNub client and the event bus an earlier test
        // left (with the screens still registered on it) go away with it, once per test.
        if (RuntimeEnvironment.getApplication() != testApplication) {
            testApplication = RuntimeEnvironment.getApplication();
            endEarlierTest();
        }
        // The app's sounds play as on a device, each lasting a tenth of a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        if (server == null) {
            server = new StubServer();
            try {
                server.start(SERVER_PORT);
            } catch (BindException e) {
                // Started already from another Robolectric sandbox of this test run, whose
                // classes are its own: that one serves.
            }
        }
        return server;
    }

    /** Runs the main looper, and the clock with it, until the condition holds or 20 s pass. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one, then builds and shows that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T followStart(Activity from) {
        Intent next = nextStarted(from);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one and gives that one's class name. */
    public static String followStartName(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    /** Waits until the activity starts another one and gives the intent it sent. */
    private static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launcher activity the manifest names, built and shown. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvivio");
        assertNotNull(intent);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the welcome screen the way the app does at start, and goes on to sign in there. */
    public static LoginActivity openSignIn() throws IOException {
        startServer();
        Activity welcome = followStart(launch());
        welcome.findViewById(R.id.button_sign_in).performClick();
        return followStart(welcome);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Whether the app's loading indicator (a plain Dialog) is on screen. */
    public static boolean loadingShown() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.getClass() == Dialog.class) {
                return true;
            }
        }
        return false;
    }

    /** The text of the message bar the activity shows, or null. */
    public static String messageBar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Signs in on the sign-in screen and gives the screen it starts. */
    public static Intent signIn(LoginActivity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.button_login).performClick();
        return nextStarted(login);
    }

    /** Signs in from the welcome screen and gives the home screen it opens. */
    public static ActivityController<HomeActivity> signInHome(String email, String password) throws IOException {
        LoginActivity login = openSignIn();
        Intent home = signIn(login, email, password);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        homes.add(controller);
        waitFor(() -> true);
        return controller;
    }

    /** Asks the stand-in server, as a client of its own, and gives its JSON answer. */
    public static JsonObject post(String path, String... fieldsAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            form.add(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:" + SERVER_PORT + "/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment shown in the home screen's container. */
    public static Fragment shownFragment(HomeActivity home) {
        waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the drawer's top-level entry with this label. */
    public static void tapDrawer(HomeActivity home, String label) {
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        for (int i = 0; i < home.drawerListData.size(); i++) {
            if (home.drawerListData.get(i).getLabel().equals(label)) {
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("No drawer entry " + label);
    }

    /** Opens the drawer's entry with this label and taps its sub-entry with that label. */
    public static void tapDrawerItem(HomeActivity home, String label, String subLabel) {
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        for (int i = 0; i < home.drawerListData.size(); i++) {
            if (home.drawerListData.get(i).getLabel().equals(label)) {
                drawer.expandGroup(i);
                for (int j = 0; j < home.drawerListData.get(i).getSubitems().size(); j++) {
                    if (home.drawerListData.get(i).getSubitems().get(j).getLabel().equals(subLabel)) {
                        int position = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, j));
                        drawer.performItemClick(null, position, position);
                        waitFor(() -> true);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("No drawer entry " + label + " / " + subLabel);
    }

    /** Lays the list out tall enough for all its rows. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the row of the list that shows this text, once the list shows it. */
    public static void tapRow(RecyclerView list, String text) {
        View[] row = new View[1];
        try {
            waitFor(() -> {
                layOut(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (row[0] == null && containsText(list.getChildAt(i), text)) {
                        row[0] = list.getChildAt(i);
                    }
                }
                return row[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("No row shows " + text);
        }
        row[0].performClick();
        waitFor(() -> true);
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes a 120 x 80 picture to the file and serves it at the content uri, read as a gallery's
     * or a camera's content is read, without a file descriptor.
     */
    public static void servePicture(Activity activity, File picture, Uri uri) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The crop screen the activity started runs and hands its result back. */
    public static void runCrop(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        Intent cropRequest = shadow.getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup().get();
        shadow.receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Draws the activity's window into a PNG under target/ and gives the file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
