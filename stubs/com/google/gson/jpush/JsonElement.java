// Replacement for the JSON element of the gson copy shaded into the IM SDK: holds a served gson element.
package com.google.gson.jpush;

public final class JsonElement {
    public final com.google.gson.JsonElement value;

    public JsonElement(com.google.gson.JsonElement value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
