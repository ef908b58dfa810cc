package cn.jpush.im.android.messaging;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** JSON to and from objects, through the served gson. */
public final class EntityParser {
    private static final Gson GSON = new Gson();

    private EntityParser() {
    }

    public static <T> T fromJson(String json, com.google.gson.jpush.reflect.TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** The object, or null when the text is not JSON of that shape. */
    public static <T> T parseEntity(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger2.warn("EntityParser", "not a " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
