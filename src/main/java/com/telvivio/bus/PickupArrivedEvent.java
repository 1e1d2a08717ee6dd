package com.telvivio.bus;

/**
 * Posted by UpdateLocationService each time the device is inside the pickup location's arrival
 * radius. It carries no data; the subscriber records the arrival time itself.
 */
public class PickupArrivedEvent {
}
