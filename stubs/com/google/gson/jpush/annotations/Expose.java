// Replacement for the Expose annotation of the gson copy shaded into the IM SDK.
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
    boolean serialize() default true;

    boolean deserialize() default true;
}
