package com.example.eastsound.util;

import org.json.JSONArray;

/**
 * Joins JSON arrays; a null array counts as empty.
 */
public class JsonArrayUtil {

    /** A new array with the items of first, then those of second. */
    public static JSONArray joinJSONArray(JSONArray first, JSONArray second) {
        JSONArray result = new JSONArray();
        for (JSONArray array : new JSONArray[]{first, second}) {
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    result.put(array.opt(i));
                }
            }
        }
        return result;
    }
}
