/*
 * Builds instances of a requested class from JSON, filling their fields by reflection. fromJson is
 * the entry point and hands off to parseInstance. parseInstance reads the stored stream into the
 * json field once and parses that text into a JSONObject when none is passed. It then creates the
 * instance and sets each non-static, non-transient declared field whose name is a key in the
 * object. Annotations and field types route values to parseMap, parseList, parseSet, parseEnumSet,
 * parseArray or the number converters, and nested objects recurse back into parseInstance. A
 * failing field is logged and skipped, while a failure to create the instance becomes a
 * MappingException, which fromJson logs before returning null.
 */
package com.startapp.android.publish.common.json;

import android.os.Build;
import android.util.Log;

import bcegp.SXbbk;

import com.startapp.android.publish.common.commonUtils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This class converts a JSON string or a JSON stream from an InputStream
// to a Java object using reflection

public class JsonMapper extends InputStream {

    /**
     * Text to map. When null, parseInstance fills it from source and keeps it, so later and
     * recursive calls reuse the same text.
     */
    private String json;
    /**
     * Read only while json is null, and closed by close(). The constructor shown sets it to null.
     */
    private InputStream source;
    /**
     * Public, mutable and static, so one table is shared by every mapper. parsePrimitiveArray
     * looks up an array field's type by its simple name here to find the wrapper class used to box
     * each element.
     */
    public static Map<String, Class> wrapperTypes = new HashMap<String, Class>();

    static {
        // Each put pairs a key from SXbbk.spu with a wrapper class. A later put with an equal key
        // replaces the earlier entry.
        wrapperTypes.put(SXbbk.spu(""), Integer.class);
        wrapperTypes.put(SXbbk.spu(""), Long.class);
        wrapperTypes.put(SXbbk.spu(""), Double.class);
        wrapperTypes.put(SXbbk.spu(""), Float.class);
        wrapperTypes.put(SXbbk.spu(""), Boolean.class);
        wrapperTypes.put(SXbbk.spu(""), Character.class);
        wrapperTypes.put(SXbbk.spu(""), Byte.class);
        wrapperTypes.put(SXbbk.spu(""), Void.class);
        wrapperTypes.put(SXbbk.spu(""), Short.class);
    }

    /**
     * Leaves source null, so mapping works from this text or from a JSONObject later given to
     * fromJson.
     */
    public JsonMapper(String json) {
        this.json = json;
        this.source = null;
    }

    @Override
    public void close() throws IOException {
        // Closes the superclass stream first, then the wrapped source if one is set.
        super.close();
        if (source != null) {
            source.close();
        }
    }

    /**
     * Passing a non-null jsonObj skips parsing the stored text. Any MappingException is logged
     * together with the type, and null is returned, so callers must check for null. Errors in
     * single fields never reach this method and only leave those fields unset.
     */
    public final <T> T fromJson(Class<T> type, JSONObject jsonObj) {
        T result = null;
        try {
            result = parseInstance(type, jsonObj);
        } catch (MappingException e) {
            Logger.log(SXbbk.spu(""), Log.ERROR,
                    SXbbk.spu("") + type.toString(), e);
        }
        return result;
    }

    private final <T> T parseInstance(Class<T> type, JSONObject jsonObj) throws MappingException {
        T result = null;

        // This check also runs on recursive calls that pass a sub-object, so json or source must
        // still be set even when jsonObj is given.
        if (source == null && json == null)
            throw (new MappingException(SXbbk.spu("")));

        Logger.log(SXbbk.spu(""), Log.ERROR, SXbbk.spu("") + type.toString());

        // The stream is read here at most once, because the text is stored in json and nested
        // calls find it non-null.
        if (json == null) {
            try {
                json = JsonMapper.readStream(source, null);
            } catch (Exception e) {
                throw new MappingException(SXbbk.spu(""), e);
            }
        }

        // Only a null jsonObj triggers parsing of the whole text. Nested calls always pass their
        // own sub-object.
        if (jsonObj == null) {
            try {
                jsonObj = new JSONObject(json);
            } catch (JSONException e) {
                throw new MappingException(SXbbk.spu(""), e);
            }
        }

        try {
            TypeResolver tr = type.getAnnotation(TypeResolver.class);
            // Special handling for HttpCookie, only on SDK 9 and above
            if (Build.VERSION.SDK_INT>=9 && type.equals(HttpCookie.class)) {
              Constructor httpCookieConstructor = type.getDeclaredConstructors()[0];
              httpCookieConstructor.setAccessible(true);
              result = (T) httpCookieConstructor.newInstance(SXbbk.spu(""), SXbbk.spu(""));
            } 
            else if (type.isPrimitive()) {
                return type.newInstance();
            } else if (type.getAnnotation(TypeResolver.class) != null && !tr.includeSuperclassFields()) {
                if (!tr.includeSuperclassFields()) {
                    try {
                        String typeValue = jsonObj.getString(tr.typeKey());
                        // A missing typeKey raises a JSONException, and a class that is not a
                        // subtype raises a ClassNotFoundException from resolveSubtype. Both become
                        // a MappingException.
                        return parseInstance((Class<T>) resolveSubtype(type, tr.classPrefix() + SXbbk.spu("") + typeValue), jsonObj);
                    } catch (ClassNotFoundException e) {
                        throw new MappingException(SXbbk.spu(""), e);
                    } catch (JSONException e) {
                        throw new MappingException(SXbbk.spu(""), e);
                    }
                }
            } else {
                // Any other type needs a no-argument constructor of any visibility. Without one,
                // the NoSuchMethodException becomes a MappingException.
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                result = constructor.newInstance();
            }

            // Only fields declared on this class are used. Inherited fields are added only through
            // includeSuperclassFields, and only from the direct superclass.
            Field[] fields = type.getDeclaredFields();
            if (tr != null && tr.includeSuperclassFields()) {
                fields = appendSuperclassFields(type, fields);
            }
            int size = fields.length;

            for (int i = 0; i < size; i++) {
                Field aField = fields[i];
                int modifiers = aField.getModifiers();
                Class keyType = null, elementType = null, valueType = null;

                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    // skip if the field is static or transient
                    continue;
                }

                try {
                    // An absent key leaves the field at its constructor value, and the skip is
                    // logged at level 4, which is Log.INFO.
                    if (!jsonObj.has(aField.getName())) {
                        Logger.log(SXbbk.spu(""),
                                4,
                                String.format(SXbbk.spu(""),
                                        aField.getName()));
                        continue;
                    }

                    // Needed so that private and final instance fields can be set.
                    aField.setAccessible(true);

                    // handle field types

                    boolean isObject = false, isArray = false;
                    Class collectionType = null;

                    Annotation[] annotations = aField.getDeclaredAnnotations();
                    FieldTypeInfo ai = null;

                    // Only the first declared annotation is checked, so FieldTypeInfo must come
                    // first or the field is treated as unannotated. Any FieldTypeInfo sets isArray
                    // to true, whatever its collectionType is.
                    if (annotations.length > 0) {
                        Annotation annotation = aField.getDeclaredAnnotations()[0];
                        if (annotation.annotationType().equals(FieldTypeInfo.class)) {
                            ai = (FieldTypeInfo) annotation;
                            collectionType = ai.collectionType();
                            keyType = ai.keyType();
                            elementType = ai.elementType();
                            isObject = ai.isObject();
                            valueType = ai.valueType();
                            isArray = true;
                        }
                    }

                    // This branch takes precedence over FieldTypeInfo. The subtype is chosen from
                    // the discriminator inside the field's own nested object, and that nested
                    // object is parsed as the subtype.
                    if (aField.getType().getAnnotation(TypeResolver.class) != null) {
                        TypeResolver trField = aField.getType().getAnnotation(TypeResolver.class);
                        String typeValueField = jsonObj.getJSONObject(aField.getName()).getString(trField.typeKey());
                        Class<?> clsField = resolveSubtype(aField.getType(), trField.classPrefix() + SXbbk.spu("") + typeValueField);
                        aField.set(result, parseInstance(clsField, jsonObj.getJSONObject(aField.getName())));
                    } else {
                        if (isObject) {
                            // Handle object fields. Recursive call.
                            aField.set(result, parseInstance(aField.getType(), jsonObj.getJSONObject(aField.getName())));
                        } else {
                            // Handle non-object fields.
                            if (isArray && (Map.class.isAssignableFrom(collectionType) || Collection.class.isAssignableFrom(collectionType))) {
                                // For maps, elementType is the value class and valueType is the
                                // element class used when a value is a JSON array.
                                if (collectionType.equals(HashMap.class)) {
                                    JSONObject mapJson = jsonObj.getJSONObject(aField.getName());
                                    aField.set(result, parseMap(keyType, elementType, valueType, aField, mapJson, mapJson.keys()));
                                } else if (collectionType.equals(ArrayList.class)) {
                                    aField.set(result, parseList(elementType, aField, jsonObj.getJSONArray(aField.getName())));
                                } else if (collectionType.equals(HashSet.class)) {
                                    aField.set(result, parseSet(elementType, jsonObj.getJSONArray(aField.getName())));
                                } else if (collectionType.equals(EnumSet.class)) {
                                    aField.set(result, parseEnumSet(elementType, aField, jsonObj.getJSONArray(aField.getName())));
                                }
                            } else if (aField.getType().isEnum()) {
                                aField.set(result, toEnum((String) jsonObj.get(aField.getName()), collectionType));
                            } else if (aField.getType().isPrimitive()) {
                                aField.set(result, convertPrimitive(jsonObj, aField, jsonObj.get(aField.getName()), aField.getType()));
                            } else if (aField.getType().isArray()) {
                                aField.set(result, parseArray(jsonObj, collectionType, aField));
                            } else {
                                // Fallback for boxed numbers, strings and other plain values.
                                // convertNumber only adjusts Integer and Long targets, and any
                                // other mismatch makes set throw an exception that the loop
                                // catches.
                                if (convertNumber(jsonObj.get(aField.getName()), aField.getType()).equals(null)) {
                                    aField.set(result, null);  // Set null
                                } else {
                                    aField.set(result, convertNumber(jsonObj.get(aField.getName()), aField.getType()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Logs the field name and error, then moves to the next field. The result can
                    // therefore be only partly filled.
                    Logger.log(SXbbk.spu(""), Log.ERROR,
                            String.format(SXbbk.spu(""), aField.getName(), e.toString()));
                }
            }
        } catch (InstantiationException e) {
            // Failures while creating the instance abort the whole mapping, unlike errors in
            // single fields.
            throw new MappingException(SXbbk.spu(""), e);
        } catch (IllegalAccessException e) {
            throw new MappingException(SXbbk.spu(""), e);
        } catch (IllegalArgumentException e) {
            throw new MappingException(SXbbk.spu(""), e);
        } catch (InvocationTargetException e) {
            throw new MappingException(SXbbk.spu(""), e);
        } catch (NoSuchMethodException e) {
            throw new MappingException(SXbbk.spu(""), e);
        }

        return result;
    }

    private static <T> Class<? extends T> resolveSubtype(Class<T> base, String className) throws ClassNotFoundException {
        // Loads the class without initializing it. A class that is not assignable to base is
        // reported as ClassNotFoundException, so callers handle both cases the same way.
        Class<?> cls = Class.forName(className, false, JsonMapper.class.getClassLoader());
        if (!base.isAssignableFrom(cls)) {
            throw new ClassNotFoundException(className);
        }
        return cls.asSubclass(base);
    }

    /**
     * Subclass fields come first, then the direct superclass's fields. A field name declared in
     * both is set twice from the same JSON value.
     */
    private <T> Field[] appendSuperclassFields(Class<T> type, Field[] fields) {
        int size = fields.length;
        Field[] superFields = type.getSuperclass().getDeclaredFields();
        int superSize = superFields.length;
        Field[] mergedFields = new Field[size + superSize];
        System.arraycopy(fields, 0, mergedFields, 0, size);
        System.arraycopy(superFields, 0, mergedFields, size, superSize);
        return mergedFields;
    }

    private Enum<?> toEnum(String enumName, Class enumType) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name. Inside the field loop
        // this is caught and only that field is skipped.
        return Enum.valueOf(enumType, enumName);
    }

    /**
     * Each element is read as a string and boxed through the wrapper's String constructor, or its
     * char constructor with the first character for Character. Array.set then unboxes it into the
     * new array, whose component class is read from a static field of the wrapper. For example,
     * JSON [1,"2"] gives the strings "1" and "2", then Integer values 1 and 2.
     */
    private Object parsePrimitiveArray(JSONObject obj, Field aField) throws IllegalAccessException,
            InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        JSONArray array = obj.getJSONArray(aField.getName());
        int length = array.length();
        Class<?> cls = aField.getType();
        Class<?> wrapperCls = wrapperTypes.get(cls.getSimpleName());
        Field typeField = wrapperCls.getField(SXbbk.spu(""));
        Object typeValue = typeField.get(null);
        Object arrayValues = Array.newInstance((Class) typeValue, length);
        for (int i = 0; i < length; i++) {
            String objStr = array.getString(i);
            Class strType = String.class;
            if (wrapperCls.equals(Character.class)) {
                strType = char.class;
            }
            Constructor<?> constructor = wrapperCls.getConstructor(strType);
            Object primitiveArg = wrapperCls.equals(Character.class) ?
                    constructor.newInstance(objStr.charAt(0)) : constructor.newInstance(objStr);
            Array.set(arrayValues, i, primitiveArg);
        }
        return arrayValues;
    }

    private <T> Object parseArray(JSONObject jsonObj, Class<T> cls, Field aField) throws MappingException, IllegalAccessException,
            InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        Object result = null;
        if (cls != null) {
            // cls comes from the field annotation's collectionType. A null value means there was
            // no FieldTypeInfo, so the primitive path is taken.
            result = parseObjectArray(jsonObj, cls, aField);
        } else {
            result = parsePrimitiveArray(jsonObj, aField);
        }
        return result;
    }

    /**
     * Every element must be a JSON object. A primitive element makes getJSONObject throw, and the
     * whole array field is skipped.
     */
    private <T> T[] parseObjectArray(JSONObject jsonObj, Class<T> cls, Field aField) throws MappingException, JSONException {
        JSONArray array = jsonObj.getJSONArray(aField.getName());
        int length = array.length();
        Object arrayObj = Array.newInstance(cls, length);
        for (int i = 0; i < length; i++) {
            T arrInstance = parseInstance(cls, array.getJSONObject(i));
            Array.set(arrayObj, i, arrInstance);
        }
        return (T[]) arrayObj;
    }

    /**
     * JSON keys are strings. With an Integer key type "42" becomes 42, and a non-numeric key
     * throws NumberFormatException, which drops the whole field. An enum key type converts the key
     * by constant name.
     */
    private <K, V> Map<K, V> parseMap(Class<K> keyType, Class<V> mapClass, Class setProtoType, Field aField, JSONObject object, Iterator<K> itr) throws MappingException, JSONException {
        Map<K, V> dataMap = new HashMap<K, V>();
        while (itr.hasNext()) {
            K kObj = itr.next(), key = kObj;
            final boolean keyIsInt = Integer.class.equals(keyType);

            if (keyIsInt) {
                key = keyType.cast(Integer.parseInt((String) kObj));
            }
            if (keyType.isEnum()) {
                key = keyType.cast(toEnum(key.toString(), keyType));
            }

            // If the value is another object
            JSONObject subJson = object.optJSONObject((String) kObj);
            if (subJson == null) {
                // The value could be a Primitive or a String.
                JSONArray arr = object.optJSONArray((String) kObj);
                // A JSON array value always becomes a HashSet of setProtoType, whatever V is
                // declared to be.
                if (arr == null) {
                    // It's a Primitive
                    if (mapClass.isEnum()) {
                        // this is an enum
                        dataMap.put(key, (V) toEnum((String) object.get((String) kObj), mapClass));
                    } else {
                        // ordinary case
                        dataMap.put(key, (V) object.get((String) kObj));
                    }
                } else {
                    // In this case it's an Array.
                    dataMap.put(key, (V) parseSet(setProtoType, arr));
                }
            } else {
                // If the value is another object
                dataMap.put(key, parseInstance(mapClass, subJson));
            }
        }

        return dataMap;
    }

    /**
     * Object elements are parsed as setClass, and all others are added as the JSON values
     * themselves. Equal elements collapse into one, and order is lost.
     */
    private <V> Set<V> parseSet(Class<V> setClass, JSONArray array) throws MappingException, JSONException {
        Set<V> set = new HashSet<V>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                // Could be a Primitive or a String.
                set.add((V) array.get(i));
            } else {
                // If the value is another object
                set.add(parseInstance(setClass, obj));
            }
        }

        return set;
    }

    private <V> Set parseEnumSet(Class<V> setClass, Field aField, JSONArray array) throws JSONException {
        // Returns a HashSet holding constants of setClass. Any unknown name throws and drops the
        // whole field.
        Set set = new HashSet<V>();
        for (int i = 0; i < array.length(); i++) {
            String fromJson = array.getString(i);
            set.add(toEnum(fromJson, setClass));
        }
        return set;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <V> List<V> parseList(Class<V> listType, Field aField, JSONArray array) throws MappingException, JSONException {
        List<V> list = new ArrayList<V>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                // Could be a Primitive or a String.
                list.add((V) array.get(i));
            } else {
                // If the value is another object
                list.add(parseInstance(listType, obj));
            }
        }

        return list;
    }

    /**
     * Only Integer and Long targets are converted, and every other value is returned unchanged. A
     * Double becomes an int by truncation, so 3.9 gives 3. A Long that is too large wraps, so
     * 5000000000 gives 705032704.
     */
    private static Object convertNumber(Object value, Class<?> target) {
        if (!value.getClass().equals(target)) {
            if (target.equals(Integer.class)) {
                if (value.getClass().equals(Double.class)) {
                    Double dbl = (Double) value;
                    value = dbl.intValue();
                } else if (value.getClass().equals(Long.class)) {
                    // in case it's an Integer and we get a Long from JSONObject
                    Long l = (Long) value;
                    value = l.intValue();
                }
            } else if (target.equals(Long.class)) {
                if (value.getClass().equals(Integer.class)) {
                    // in case it's a Long and we get an Integer from JSONObject
                    Integer i = (Integer) value;
                    value = i.longValue();
                }
            }
        }
        return value;
    }

    private static Object convertPrimitive(JSONObject obj, Field aField, Object value, Class<?> target) throws JSONException {
        // A String is converted only for int fields, through getInt, so "12" gives 12. Other
        // numbers are narrowed or widened, so 2.7 on an int field gives 2. Booleans and other
        // types pass through unchanged.
        if (!value.getClass().equals(target)) {
            if (value.getClass().equals(String.class)) {
                // The object MUST be int, change to Integer value
                if (target.equals(int.class)) {
                    value = obj.getInt(aField.getName());
                }
            } else if (target.equals(int.class)) {
                value = ((Number) value).intValue();
            } else if (target.equals(float.class)) {
                value = ((Number) value).floatValue();
            } else if (target.equals(long.class)) {
                value = ((Number) value).longValue();
            } else if (target.equals(double.class)) {
                value = ((Number) value).doubleValue();
            }
        }
        return value;
    }

    /**
     * Satisfies InputStream's abstract read. The mapper never reads from itself.
     */
    @Override
    @Deprecated
    public final int read() {
        return 0;
    }

    /**
     * Lines are joined without separators, which leaves JSON tokens intact. A null charSet uses
     * the platform default. The reader is not closed here, and the stream is closed through
     * close().
     */
    private static String readStream(InputStream instream, String charSet) throws IOException {
        StringBuilder buf = new StringBuilder();
        BufferedReader br = null;

        try {
            br = ((null != charSet) ?
                    new BufferedReader(new InputStreamReader(instream, charSet)) :
                    new BufferedReader(new InputStreamReader(instream)));
        } catch (Exception e) {
            Logger.log(SXbbk.spu(""), Log.ERROR,
                    String.format(SXbbk.spu(""), e.toString()));
            // Rethrown after logging, so parseInstance wraps it in a MappingException.
            throw e;
        }

        SXbbk.spu("");
        String line = null;
        try {
            while (null != (line = br.readLine())) {
                buf.append(line);
            }
        } catch (IOException e) {
            Logger.log(SXbbk.spu(""), Log.ERROR,
                    String.format(SXbbk.spu(""), e.toString()));
            throw e;
        }
        return buf.toString();
    }

}
