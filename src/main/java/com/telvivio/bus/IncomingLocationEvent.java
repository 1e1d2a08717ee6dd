package com.telvivio.bus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One position of an adult on the way to a pickup, published on the school's School_ channel as a
 * comma-separated string. PubNubSubscribeHandler posts it only when the string has at least 11
 * fields. The fields read here are:
 * <pre>
 * [0] user id of the adult
 * [1] latitude
 * [2] longitude
 * [3] distance left to the pickup location, in the unit of a pickup's ArrivalDistance
 * [4] time left until arrival, in seconds, as a pickup's ArrivalDuration
 * </pre>
 * Fields [5] to [10] are not read. Each field is trimmed, and one that does not parse reads as 0.
 */
public class IncomingLocationEvent {

    private final int userId;
    private final double latitude;
    private final double longitude;
    private final double distance;
    private final String arrivalTime;

    public IncomingLocationEvent(String[] fields) {
        this.userId = (int) parse(fields, 0);
        this.latitude = parse(fields, 1);
        this.longitude = parse(fields, 2);
        this.distance = parse(fields, 3);
        // Same form as the arrival times the pickup lists compute: the current clock time plus the
        // seconds left, for example 3:00 pm plus 600 seconds gives "03:10 pm".
        long seconds = (long) parse(fields, 4);
        Date arrival = new Date(System.currentTimeMillis() + seconds * 1000L);
        this.arrivalTime = new SimpleDateFormat("hh:mm a", Locale.US).format(arrival).toLowerCase();
    }

    public int getUserId() {
        return userId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Read by Arrival.update.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Expected arrival as "hh:mm a" in lower case, worked out when the event was made.
     */
    public String getArrivalTime() {
        return arrivalTime;
    }

    private static double parse(String[] fields, int index) {
        if (fields == null || index >= fields.length || fields[index] == null) {
            return 0;
        }
        try {
            return Double.parseDouble(fields[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
