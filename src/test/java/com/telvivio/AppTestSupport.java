package com.telvivio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvivio.activities.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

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

    public static synchronized StubServer startServer() throws IOException {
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
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one and gives that one's class name. */
    public static String followStartName(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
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
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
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
