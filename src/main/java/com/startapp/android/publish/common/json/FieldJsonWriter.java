/*
 * Serializes an object by reflection. writeFields builds a JSONObject from the object's
 * non-static, non-transient, non-null fields and keeps it. close then writes that JSON as UTF-8 to
 * the stream and closes the stream, so writeFields must come first for anything to be written.
 * toJson and toValue call each other to descend through nested objects, collections, arrays and
 * maps.
 */
package com.startapp.android.publish.common.json;

import android.util.Log;

import bcegp.SXbbk;

import com.startapp.android.publish.common.commonUtils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writes an object's fields as JSON to a stream, in the form that JsonMapper reads back.
 */
public class FieldJsonWriter {

    private final OutputStream os;
    private JSONObject json;

    public FieldJsonWriter(OutputStream os) {
        this.os = os;
    }

    public void writeFields(Object obj) {
        json = toJson(obj);
    }

    public void close() {
        try {
            // If writeFields was never called, only the stream is closed; write and close errors
            // are logged, not thrown.
            if (json != null) {
                os.write(json.toString().getBytes("UTF-8"));
            }
            os.close();
        } catch (IOException e) {
            Logger.log(SXbbk.spu(""), Log.ERROR, SXbbk.spu(""), e);
        }
    }

    private static JSONObject toJson(Object obj) {
        JSONObject result = new JSONObject();
        Class<?> type = obj.getClass();
        // Only this class's own declared fields are taken, plus one superclass level when the
        // annotation asks for it; fields of further ancestors are not written. GetAdResponse
        // relies on this to include BaseResponse's fields.
        List<Field> fields = new ArrayList<Field>(Arrays.asList(type.getDeclaredFields()));
        TypeResolver tr = type.getAnnotation(TypeResolver.class);
        if (tr != null && tr.includeSuperclassFields()) {
            fields.addAll(Arrays.asList(type.getSuperclass().getDeclaredFields()));
        }
        for (Field aField : fields) {
            int modifiers = aField.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                continue;
            }
            try {
                // setAccessible lets private fields be read. A field that fails to read or convert
                // is logged and left out, and the other fields are still written.
                aField.setAccessible(true);
                Object value = aField.get(obj);
                if (value != null) {
                    result.put(aField.getName(), toValue(value));
                }
            } catch (Exception e) {
                Logger.log(SXbbk.spu(""), Log.ERROR, aField.getName(), e);
            }
        }
        return result;
    }

    private static Object toValue(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // Characters and enums become their toString text; for example, the enum constant PERIODIC
        // becomes the string PERIODIC.
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                array.put(toValue(element));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toValue(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject map = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    // Map keys become strings through String.valueOf, so an Integer key 7 becomes
                    // "7"; an entry that fails is logged and skipped.
                    map.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
                } catch (Exception e) {
                    Logger.log(SXbbk.spu(""), Log.ERROR, SXbbk.spu(""), e);
                }
            }
            return map;
        }
        // Any other value is written as a nested object built from its own fields.
        return toJson(value);
    }
}
