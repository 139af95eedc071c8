/*
 * Builds the order string from RequestParams: it lists the public fields by reflection, sorts them
 * by name, and writes key=value pairs for non-blank values only, joined by "&".
 */
package com.bramelio.plugin.utils;

import com.bramelio.plugin.manager.route.dto.RequestParams;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

public final class MerchantTools {
    /** `key=value` for each non-blank field, keys in alphabetical order, joined by `&`. */
    public static String generatePreSignMessage(RequestParams params) {
        Field[] fields = RequestParams.class.getFields();
        // getFields returns fields in no set order, so sorting by name makes the output stable;
        // for example, mhtOrderAmt comes before mhtOrderName.
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        StringBuilder builder = new StringBuilder();
        try {
            for (Field field : fields) {
                String value = (String) field.get(params);
                if (!StringUtils.isBlank(value)) {
                    builder.append(builder.length() == 0 ? "" : "&").append(field.getName()).append('=').append(value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
