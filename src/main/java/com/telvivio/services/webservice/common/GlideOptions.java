package com.telvivio.services.webservice.common;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options, which GlideRequests wraps plain options in.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
