package com.quavatro.ingkee.network.upload;

/**
 * Stand-in for the ingkee network SDK's upload listener type (not served): handed along with a
 * batch upload; the app implements none of its calls.
 */
public interface UploadListener {
}
