package com.telvivio.logic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the counters shown as badges (alerts, messages, profiles), each under its own key, so they
 * outlive the process.
 */
public class BadgeController {

    private static BadgeController instance = new BadgeController();

    private SharedPreferences counters;

    /**
     * Like TelviVioPreferences, the one instance reads the counters of the context it is given.
     */
    public static BadgeController getInstance(Context context) {
        instance.counters = context.getSharedPreferences("BADGE_COUNTERS", Context.MODE_PRIVATE);
        return instance;
    }

    public void setBadge(String counter, int value) {
        counters.edit().putInt(counter, value).apply();
    }

    public int getValue(String counter) {
        return counters.getInt(counter, 0);
    }

    public void increaseBadge(String counter) {
        setBadge(counter, getValue(counter) + 1);
    }
}
