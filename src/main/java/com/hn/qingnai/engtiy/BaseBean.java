/*
 * Base for the data classes: null-safe readers that replace a missing boxed value or blank string
 * with a default, and emptiness checks for lists, strings and JSON arrays. Implementing
 * Serializable and LiveEventBus's LiveEvent lets subclasses be serialized and posted as bus
 * events.
 */
package com.hn.qingnai.engtiy;

import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class BaseBean implements Serializable, LiveEvent {


    public BaseBean() {
    }

    public int optInteger(Integer value) {
        return optInteger(value, 0);
    }

    public int optInteger(Integer value, int defVal) {
        return value != null ? value : defVal;
    }

    public String optString(String str) {
        return optString(str, "");
    }

    public String optString(String str, String defVal) {
        return isStrEmpty(str) ? defVal : str;
    }

    /**
     * Defaults to NaN rather than 0, so a missing value makes every <, > and == comparison false.
     */
    public double optDouble(Double value) {
        return optDouble(value, Double.NaN);
    }

    public double optDouble(Double value, double defVal) {
        return value != null ? value : defVal;
    }

    public long optLong(Long value) {
        return optLong(value, 0);
    }

    public long optLong(Long value, long defVal) {
        return value != null ? value : defVal;
    }

    public boolean optBoolean(Boolean value) {
        return optBoolean(value, false);
    }

    public boolean optBoolean(Boolean value, boolean defVal) {
        return value != null ? value : defVal;
    }

    public static boolean isListEmpty(List list) {
        return (list == null) || list.size() == 0;
    }

    /**
     * Trims first, so "", "  " and " null " all count as empty; optString then swaps them for its
     * default.
     */
    public boolean isStrEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    public boolean isJSONArrayEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    public boolean isNull(Object object) {
        return object == null;
    }

}
