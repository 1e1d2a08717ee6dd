/*
 * Shows the welcome layout without a title and sends its two buttons to the sign-in and
 * registration screens, both through one helper that starts the screen and applies the same slide
 * animations.
 */
package com.telvivio.activities;

import android.content.Intent;
import android.os.Bundle;

import com.telvivio.R;

/**
 * Welcome screen: the way on to signing in or registering.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActivityTitle();
        findViewById(R.id.button_sign_in).setOnClickListener(v -> openScreen(LoginActivity.class));
        findViewById(R.id.button_register).setOnClickListener(v -> openScreen(RegisterActivity.class));
    }

    private void openScreen(Class<?> screen) {
        // The transition override only takes effect right after startActivity, so these two calls
        // must stay in this order.
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
