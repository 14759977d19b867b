package com.hn.qingnai.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 空值判断工具
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /**
     * 字符串为 null、空串或只有空白
     */
    public static boolean isStrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isStrNotEmpty(String str) {
        return !isStrEmpty(str);
    }

    /**
     * 对象为 null；集合、Map 长度为 0 也算空（文本只看 null，空串用 isStrEmpty）
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(List<?> list) {
        return !isListEmpty(list);
    }
}
