package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2.x HttpRequest; only its method enum is used.
 */
public class HttpRequest {
    /** The HTTP method; its name is sent as is. */
    public enum HttpMethod {
        /**
         * Only POST exists here; xUtils' HttpMethod also has GET, PUT, DELETE and others.
         */
        POST
    }
}
