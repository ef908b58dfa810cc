package cn.jpush.im.android.messaging;

import android.net.Uri;
import android.text.TextUtils;

/** String helpers of the IM: SQL selections, media ids as file names and URLs. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /** "a=? AND b=?" for the given columns. */
    public static String buildSelection(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column).append("=?");
        }
        return sb.toString();
    }

    public static String buildWhereClause(String[] columns) {
        return buildSelection(columns);
    }

    /** A media id ("scheme://path") as a file name: its last path segment. */
    public static String toFileName(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        return mediaId.substring(mediaId.lastIndexOf('/') + 1);
    }

    public static String getScheme(String mediaId) {
        return mediaId == null ? null : Uri.parse(mediaId).getScheme();
    }

    /** The media id's path on the given host, with an optional query (thumbnail parameters). */
    public static String buildUrl(String mediaId, String host, String query) {
        Uri uri = Uri.parse(mediaId);
        String url = "http://" + host + "/" + uri.getAuthority() + uri.getPath();
        return TextUtils.isEmpty(query) ? url : url + "?" + query;
    }

    /** The media id as a URL, with the given pieces appended in order. */
    public static String formatUrl(String mediaId, String[] pieces) {
        StringBuilder sb = new StringBuilder(mediaId);
        for (String piece : pieces) {
            sb.append(piece);
        }
        return sb.toString();
    }

    /** A media id that is already a URL. */
    public static String resolveUrl(String mediaId, boolean thumbnail) {
        return mediaId;
    }
}
