package com.telvivio.services.webservice.services;

/**
 * Schedule calls. Methods join as the screens that use them join the build,
 * on paths of the form "schedule/action" like the other services.
 */
public interface ScheduleService {
}
