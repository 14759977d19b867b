/* Stand-in for GsonFactory (no Maven Central release): told about every JSON value whose type did not fit the Java field. */
package com.hjq.gson.factory;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

public interface JsonCallback {

    /**
     * @param typeToken the Java type that was expected
     * @param fieldName the JSON name of the value (null for the top level or an array element)
     * @param jsonToken the JSON type that arrived
     */
    void onTypeException(TypeToken<?> typeToken, String fieldName, JsonToken jsonToken);
}
