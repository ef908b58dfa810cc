/*
 * Keeps process-wide in-memory maps of long and String values in front of Prefs. Writes go to
 * both, and reads try the map first and fall back to Prefs. A non-null prefix is prepended to the
 * key to form the map key.
 */
package com.qihoo.sdk.report.support;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

public class KeyValueCache {
	private static HashMap<String,Long> longCache = new HashMap<String,Long>();
	private static HashMap<String,String> stringCache = new HashMap<String,String>();
	private static String buildKey(String prefix,String key) {
		// With prefix "p_" and key "k" the map key is "p_k"; a null prefix uses the key alone.
		return (prefix != null ? prefix + key : key);
	}
	public static void putLong(String prefix,Context ctx, String key, long value){
		String cacheKey = buildKey(prefix,key);
		longCache.put(cacheKey, value);
		Prefs.put(ctx.getApplicationContext(), prefix, key, value);
	}
	public static void putLong(Context ctx, String key, long value){
		putLong(null, ctx, key, value);
	}
	public static long getLong(String prefix,Context ctx, String key,long defValue){
		String cacheKey = buildKey(prefix,key);
		if(longCache.containsKey(cacheKey)){
			return longCache.get(cacheKey);
		}
		long value = Prefs.getLong(ctx.getApplicationContext(), prefix, key, defValue);
		// A value equal to defValue is not cached, so such a key is read from Prefs again on every
		// call.
		if(value != defValue){
			longCache.put(cacheKey, value);
		}
		return value;
	}
	public static long getLong(Context ctx, String key,long defValue){
		return getLong(null,ctx,key,defValue);
	}
	public static void putString(String prefix,Context ctx, String key, String value){
		String cacheKey = buildKey(prefix,key);
		stringCache.put(cacheKey, value);
		Prefs.put(ctx.getApplicationContext(), prefix, key, value);
	}
	public static void putString(Context ctx, String key, String value){
		putString(null, ctx, key, value);
	}
	public static String getString(Context ctx, String key,String defValue){
		return getStringInternal(null,ctx,key,defValue,false);
	}
	public static String getString(String prefix,Context ctx, String key,String defValue){
		return getStringInternal(prefix,ctx,key,defValue,false);
	}
	private static String getStringInternal(String prefix,Context ctx, String key,String defValue,boolean isMultiKey) {
		String cacheKey = buildKey(prefix,key);
		if(stringCache.containsKey(cacheKey)){
			return stringCache.get(cacheKey);
		}
		String value = Prefs.getString(prefix,ctx.getApplicationContext(), key, defValue,isMultiKey);
		// This is a reference comparison: only the exact defValue object is left uncached, while
		// an equal string held in another object is cached.
		if(value != defValue){
			stringCache.put(cacheKey, value);
		}
		return value;
	}
	public static void remove(Context ctx, String key){
		remove(null, ctx, key);
	}
	public static void remove(String prefix, Context ctx, String key) {
		// The three-argument overload below clears only the in-memory entries and leaves Prefs
		// untouched; clear likewise only empties the maps.
		remove(prefix, key);
		Prefs.remove(ctx.getApplicationContext(), prefix, key);
	}
	public static void remove(String prefix, String key) {
		String cacheKey = buildKey(prefix, key);
		longCache.remove(cacheKey);
		stringCache.remove(cacheKey);
	}
	public static void clear() {
		longCache.clear();
		stringCache.clear();
	}
	/** 扩展标签的存储键 */
	protected static String extraTagKey(int i) {
		// Index i maps to a 1-based name, so ordinal 0 gives header_ext_tag1.
		return "header_ext_tag" + (i + 1);
	}
	public static void putExtraTag(Context context, String value,
			QHStatAgent.ExtraTagIndex extraTagIndex) {
		KeyValueCache.putString(context, extraTagKey(extraTagIndex.ordinal()),
				value);
	}
	public static String[] getExtraTags(Context context) {
		// Reads all ten slots straight from Prefs.readString rather than through the caches; unset
		// slots stay null and a ten-element array is returned.
		String[] tags = new String[10];
		for (int i = 0; i < tags.length; ++i) {
			String tag = Prefs.readString(context, extraTagKey(i), null);
			if (tag != null) {
				tags[i] = tag;
			}
		}
		if (tags.length <= 0) {
			return null;
		}
		return tags;
	}
}
