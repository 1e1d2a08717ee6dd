package com.telvivio.bus;

/**
 * Posted when a message arrives on a BroadcastNotification_ channel. It carries no data; the
 * subscriber only refreshes the alerts badge.
 */
public class BroadcastEvent {
}
