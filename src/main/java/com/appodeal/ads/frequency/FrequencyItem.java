/*
 * Builds one comparison condition from a JSON object: a key, an operator and a value coerced to a
 * declared type. The constructor reads the key and operator and rejects an unrecognised operator
 * with a JSONException. It then reads the optional type, falling back to UNKNOWN, and calls
 * validate to turn the raw JSON value into the matching Java form. typeOf names the type of a Java
 * value in the same terms.
 */
package com.appodeal.ads.frequency;

import app.bootstrap.NativeBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// one condition of a rule: the value under key compared to value by operator
public class FrequencyItem {

    public enum Type {
        UNKNOWN, BOOLEAN, DOUBLE, INTEGER, INTEGER_ARRAY, STRING, STRING_ARRAY, VERSION
    }

    public enum Operator {
        GREATER, GREATER_OR_EQUAL, EQUAL, NOT_EQUAL, LESS_OR_EQUAL, LESS, CONTAINS
    }

    final String key;
    final Operator operator;
    Type valueType;
    Object value;

    public FrequencyItem(JSONObject json) throws JSONException {
        key = json.getString(NativeBridge.decode(""));
        // Operator names match regardless of case. A name that matches no operator makes parse
        // return null, and the whole item is rejected.
        operator = parse(Operator.values(), json.getString(NativeBridge.decode("")));
        if (operator == null) {
            throw new JSONException(json.toString());
        }
        // A type name that matches no constant gives UNKNOWN instead of failing.
        Type type = parse(Type.values(), json.optString(NativeBridge.decode("")));
        valueType = type == null ? Type.UNKNOWN : type;
        value = json.get(NativeBridge.decode(""));
        // Runs last because it converts according to valueType, which must already be set.
        validate();
    }

    /**
     * Returns the first constant whose name equals name, ignoring case, or null when none does.
     */
    private static <T extends Enum<T>> T parse(T[] values, String name) {
        for (T value : values) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * The checks run in order, and anything else, including a raw JSONArray, gives UNKNOWN. For
     * example, 3 gives INTEGER and 3.0 gives DOUBLE.
     */
    static Type typeOf(Object value) {
        if (value instanceof Boolean) {
            return Type.BOOLEAN;
        } else if (value instanceof Double) {
            return Type.DOUBLE;
        } else if (value instanceof Integer) {
            return Type.INTEGER;
        } else if (value instanceof Integer[]) {
            return Type.INTEGER_ARRAY;
        } else if (value instanceof String) {
            return Type.STRING;
        } else if (value instanceof String[]) {
            return Type.STRING_ARRAY;
        } else if (value instanceof Version) {
            return Type.VERSION;
        }
        return Type.UNKNOWN;
    }

    // brings value to valueType; a value that does not fit leaves the type unknown
    void validate() {
        try {
            switch (valueType) {
                case BOOLEAN:
                    // Every value converts, because any text other than true, in any case, becomes
                    // false; for example, "yes" gives false.
                    value = Boolean.valueOf(String.valueOf(value));
                    break;
                case DOUBLE:
                    value = Double.valueOf(String.valueOf(value));
                    break;
                case INTEGER:
                    // The string form is parsed, so 7 or "7" gives 7, while "7.5" throws and
                    // leaves the type UNKNOWN.
                    value = Integer.valueOf(String.valueOf(value));
                    break;
                case INTEGER_ARRAY:
                    // The cast throws if the value is not a JSON array, and so does getInt on a
                    // non-numeric element; the catch turns either case into UNKNOWN.
                    JSONArray ints = (JSONArray) value;
                    Integer[] intArray = new Integer[ints.length()];
                    for (int i = 0; i < intArray.length; i++) {
                        intArray[i] = ints.getInt(i);
                    }
                    value = intArray;
                    break;
                case STRING:
                    value = String.valueOf(value);
                    break;
                case STRING_ARRAY:
                    JSONArray strings = (JSONArray) value;
                    String[] stringArray = new String[strings.length()];
                    for (int i = 0; i < stringArray.length; i++) {
                        stringArray[i] = strings.getString(i);
                    }
                    value = stringArray;
                    break;
                case VERSION:
                    value = new Version(String.valueOf(value));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            valueType = Type.UNKNOWN;
        }
    }
}
