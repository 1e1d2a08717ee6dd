package com.telvivio.bus;

/**
 * Tells the schedule calendar that schedules changed and must be loaded again. It carries no data.
 */
public class ScheduleChangedEvent {
}
