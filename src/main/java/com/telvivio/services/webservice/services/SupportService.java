package com.telvivio.services.webservice.services;

/**
 * Support calls. Methods join as the screens that use them join the build,
 * on paths of the form "support/action" like the other services.
 */
public interface SupportService {
}
