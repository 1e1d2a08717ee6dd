package com.telvivio.services.webservice.services;

/**
 * Vehicle calls. Methods join as the screens that use them join the build,
 * on paths of the form "vehicle/action" like the other services.
 */
public interface VehicleService {
}
