package com.telvivio.services.webservice.services;

/**
 * Support calls, on paths of the form "support/action" like the other services.
 */
public interface SupportService {
}
