package com.telvivio.bus;

/**
 * Posted by HomeActivity.onBackPressed in place of the default back handling. It carries no data;
 * each subscribed fragment decides what back means for it.
 */
public class BackButtonEvent {
}
