package com.bramelio.plugin.utils;

import com.bramelio.plugin.manager.route.dto.RequestParams;

public final class RequestParamsParser {
    /** Reads `key=value&key=value` into RequestParams; null when it holds no such pair. */
    public static RequestParams parse(String str) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        RequestParams params = new RequestParams();
        boolean found = false;
        for (String pair : str.split("&")) {
            int index = pair.indexOf('=');
            // Skips pairs lacking '=' or a key; a=b=c sets a to b=c.
            if (index <= 0) {
                continue;
            }
            // Set before the field lookup, so a string of unknown keys alone still gives a
            // non-null result.
            found = true;
            try {
                RequestParams.class.getField(pair.substring(0, index)).set(params, pair.substring(index + 1));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A key that names no field is ignored.
            }
        }
        return found ? params : null;
    }
}
