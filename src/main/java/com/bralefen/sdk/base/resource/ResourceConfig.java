/*
 * Holds one resource entry (category, file name, MD5, download URL, version) built by
 * ResourceHelper from the stored config, and reports whether every field is filled.
 */
package com.bralefen.sdk.base.resource;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.base.KeepProguard;

public class ResourceConfig implements KeepProguard {

    public String category;

    public String file;

    public String md5;

    public String url;

    public String version;

    /**
     * Valid only when all five fields are non-null and non-empty. A single missing one, such as an
     * empty md5, makes the entry unusable.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(category) ||
            TextUtils.isEmpty(file) ||
            TextUtils.isEmpty(md5) ||
            TextUtils.isEmpty(url) ||
            TextUtils.isEmpty(version)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ResourceConfig{");
        builder.append("category:\"").append(category).append("\"");
        builder.append(", file:\"").append(file).append("\"");
        builder.append(", md5:\"").append(md5).append("\"");
        builder.append(", url:\"").append(url).append("\"");
        builder.append(", version:\"").append(version).append("\"");
        builder.append("}");
        return builder.toString();
    }
}
