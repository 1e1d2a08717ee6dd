/*
 * Runs the register screen under Robolectric against the local test server that AppTestSupport
 * starts. openRegister walks from the launch activity through the welcome screen's register
 * button, and fill types one complete valid form. Each test then submits that form, spoils one
 * field first, or follows a link in the agreement text. A successful registration is proved end to
 * end: the test accepts the confirmation alert and signs in on the login screen that alert leads
 * to.
 */
package com.telvivio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hbb20.CountryCodePicker;
import com.telvivio.AppTestSupport;
import com.telvivio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registering from the welcome screen, and the legal pages the register screen links to.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Order matters: the server is up before launch, and followStart resolves each screen from the
     * one that started it, first the welcome screen, then the register screen after the click.
     */
    private RegisterActivity openRegister() throws Exception {
        AppTestSupport.startServer();
        Activity welcome = AppTestSupport.followStart(AppTestSupport.launch());
        welcome.findViewById(R.id.button_register).performClick();
        return AppTestSupport.followStart(welcome);
    }

    /**
     * Every field gets a valid value, so a test that needs one bad value changes it afterwards.
     * The country picker is set in code rather than typed.
     */
    private void fill(RegisterActivity register, String email) {
        AppTestSupport.type(register, R.id.name, "Dana Reyes");
        AppTestSupport.type(register, R.id.email, email);
        ((CountryCodePicker) register.findViewById(R.id.ccp)).setCountryForNameCode("US");
        AppTestSupport.type(register, R.id.mobile, "2015550123");
        AppTestSupport.type(register, R.id.pin, "MAPLE1");
        AppTestSupport.type(register, R.id.password, "secret1");
        AppTestSupport.type(register, R.id.confirm_passowrd, "secret1");
    }

    @Test
    public void registeredUserCanSignIn() throws Exception {
        RegisterActivity register = openRegister();
        fill(register, "dana@telvivio.test");
        register.findViewById(R.id.button_register).performClick();

        // Registration answers asynchronously, so the test polls for a showing AlertDialog instead
        // of reading the latest dialog at once.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = AppTestSupport.followStart(register);

        assertEquals(HomeActivity.class.getName(),
                AppTestSupport.signIn(login, "dana@telvivio.test", "secret1").getComponent().getClassName());
    }

    @Test
    public void badEmailOrUnconfirmedPasswordIsRefusedByTheForm() throws Exception {
        RegisterActivity register = openRegister();
        fill(register, "dana.telvivio.test");
        register.findViewById(R.id.button_register).performClick();
        assertNotNull(((TextView) register.findViewById(R.id.email)).getError());

        // Refilling restores a valid email and matching passwords; only the confirmation is then
        // changed, so the mismatch is the only fault.
        fill(register, "dana2@telvivio.test");
        AppTestSupport.type(register, R.id.confirm_passowrd, "secret2");
        register.findViewById(R.id.button_register).performClick();
        assertEquals(register.getString(R.string.error_msg_confirm_password_required),
                ((TextView) register.findViewById(R.id.confirm_passowrd)).getError().toString());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void legalPageOpensFromTheAgreement() throws Exception {
        RegisterActivity register = openRegister();
        TextView agreements = register.findViewById(R.id.agreements);
        Spanned text = (Spanned) agreements.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected, and the first must lead to the terms page.
        assertEquals(2, links.length);
        links[0].onClick(agreements);

        LegalActivity legal = AppTestSupport.followStart(register);
        // The URL reaches the legal screen as the LEGAL_URL extra, and the web view must load that
        // same URL.
        assertEquals("http://127.0.0.1:18080/legal/terms", legal.getIntent().getStringExtra("LEGAL_URL"));
        WebView page = findWebView(legal.getWindow().getDecorView());
        assertEquals("http://127.0.0.1:18080/legal/terms", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView found, or null if there is none; starting
     * at the decor view covers the whole window.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
