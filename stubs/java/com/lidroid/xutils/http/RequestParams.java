package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2.x RequestParams: the request body entity and extra headers.
 */
public class RequestParams {
    private final List<String[]> headers = new ArrayList<String[]>();
    private HttpEntity bodyEntity;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** Name/value pairs in the order they were added. */
    public List<String[]> getHeaders() {
        return headers;
    }
}
