/*
 * Collects request parameters as string key/value pairs and renders them, in toString, as a
 * URL-encoded form string. Request uses that string both as the GET query and as the POST body. A
 * later put for the same key replaces the earlier value.
 */
package com.zenredex.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 網路參數
 */
public class HttpParams {

    private Map<String, String> params = new HashMap<>();

    public HttpParams(Bundle bundle) {
        setParams(bundle);
    }

    public void setParams(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Bundle.getString returns null for a value that is not a String, and such a key
                // is then written with an empty value.
                params.put(key, bundle.getString(key));
            }
        }
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        // The int is stored as decimal text; for example, 5 becomes "5".
        params.put(key, value + "");
    }

    public String get(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            Iterator<String> iterator = params.keySet().iterator();
            boolean isFirstRow = true;
            // Keys come out in HashMap order, so parameter order is not fixed. For example, a="x
            // y" and b=null render as "a=x+y&b=" in some order.
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!isFirstRow) {
                    builder.append("&");
                } else {
                    isFirstRow = false;
                }
                builder.append(URLEncoder.encode(key, "UTF-8"));
                builder.append("=");
                String value = params.get(key);
                builder.append(TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

}
