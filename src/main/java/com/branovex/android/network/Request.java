package com.branovex.android.network;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to be made on the network.
 */
public class Request {
    /**
     * Type for requests that need to be treated as manifest requests.
     */
    public static final int DATA_TYPE_MANIFEST = 0;


    /**
     * Type for requests that need to be treated as segments requests.
     */
    public static final int DATA_TYPE_SEGMENT = 1;

    /**
     * Type for requests that don't fit any other type.
     */
    public static final int DATA_TYPE_OTHER = 2;

    /**
     * Type for requests that are about DRM provisioning.
     */
    public static final int DATA_TYPE_DRM_PROVISION = 3;

    /**
     * Type for requests that are about DRM license acquisition.
     */
    public static final int DATA_TYPE_DRM_LICENSE = 4;

    /**
     * The type of this request.
     */
    public final int type;
    /**
     * Additional headers for this request.
     */
    public final Map<String, String> headers;
    /**
     * The URI that is representing this request.
     */
    private Uri uri;
    /**
     * If this request needs to send binary data with the request pass it here. Otherwise pass null.
     */
    private byte[] data;

    public Request(@RequestType int type, Uri uri) {
        this(type, uri, null);
    }

    public Request(@RequestType int type, Uri uri, Map<String, String> headers) {
        this(type, uri, headers, null);
    }

    /**
     * type and data are stored before the uri check. A null uri still throws, so no instance is
     * ever created with a null uri.
     */
    public Request(@RequestType int type, Uri uri, Map<String, String> headers, byte[] data) {
        this.type = type;
        // The byte array is stored as given, not copied. Changes the caller makes to it later show
        // up in the request.
        this.data = data;
        if (uri == null) {
            throw new NullPointerException("Null Uri not permitted");
        }
        // A null headers argument becomes an empty map, so headers is never null.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // Copy so later changes to the caller's map do not affect this request
        this.headers = new HashMap<String, String>(headers);
        this.uri = uri;
    }

    /**
     * Gets the URI that is representing this request.
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Keeps the same non-null rule the constructor enforces for the uri.
     */
    public void setUri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Null URI is not permitted");
        }
        this.uri = uri;
    }

    /**
     * If this request needs to send binary data with the request pass it here. Otherwise pass null.
     */
    public byte[] getData() {
        // Returns the stored array itself. It may be null when there is no body.
        return data;
    }

    /**
     * Null is allowed and means the request has no body.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Annotation for the type of request.
     *
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType {
    }
}
