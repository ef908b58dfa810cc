package cn.jiguang.device;

import org.json.JSONException;
import org.json.JSONObject;

/** The tag records TagSyncThread reports: a tag to add or to remove; null for an empty tag. */
public final class TagJsonBuilder {
    private TagJsonBuilder() {
    }

    public static JSONObject buildAddTagJson(String tag) {
        return build("add", tag);
    }

    public static JSONObject buildRemoveTagJson(String tag) {
        return build("remove", tag);
    }

    private static JSONObject build(String op, String tag) {
        if (tag == null || tag.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject().put("op", op).put("tag", tag);
        } catch (JSONException e) {
            return null;
        }
    }
}
