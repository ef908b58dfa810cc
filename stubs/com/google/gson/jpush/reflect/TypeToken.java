// Replacement for the TypeToken of the gson copy shaded into the IM SDK: the served gson's.
package com.google.gson.jpush.reflect;

public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
    protected TypeToken() {
    }
}
