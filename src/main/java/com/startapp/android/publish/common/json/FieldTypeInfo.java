package com.startapp.android.publish.common.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a field mapped by JsonMapper: the types that erasure hides (collection, key, element, value) or that the
 * field is a nested object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldTypeInfo {
    /**
     * Object.class, the default of every Class member, means the type is not given.
     */
    Class collectionType() default Object.class;

    Class keyType() default Object.class;

    /**
     * For example, AdDetails for GetAdResponse's list of ads.
     */
    Class elementType() default Object.class;

    Class valueType() default Object.class;

    boolean isObject() default false;
}
