/*
 * Builds a JSON string by reflection from the fields declared by the object's own class, private
 * and static ones included and inherited ones skipped; a field that cannot be read or put is
 * logged and left out.
 */
package com.weltania.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public final class BRJson {
    public static String toJson(Object bean) {
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                json.put(field.getName(), field.get(bean));
            } catch (IllegalAccessException | JSONException e) {
                BRLogger.w(e);
            }
        }
        return json.toString();
    }
}
