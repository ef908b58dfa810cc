/*
 * Puts one directory at the front of the native library search path of the app's class loader,
 * using reflection. getPathList and getFieldValue reach the loader's private path list. The code
 * then reads its nativeLibraryDirectories field, builds a new array or list with the new directory
 * first and the old entries after it in their old order, and writes that back into the field.
 */
package com.bralefen.sdk.hjbase.plugin.download;

import android.content.Context;

import com.bralefen.sdk.base.utils.LogUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 动态库注入工具
 */
public class LibPathInjector {

    @SuppressWarnings("unchecked")
    public static boolean injectNativeLibPath(Context context, String soLibPath) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        // Returns false without changing anything when BaseDexClassLoader cannot be found. Any
        // reflection failure after this check is thrown as one of the declared exceptions instead
        // of giving false.
        if (!isDexClassLoaderAvailable()) {
            return false;
        }

        BaseDexClassLoader currentClassLoader = (BaseDexClassLoader) context.getClassLoader();
        Object dexPathList = getPathList(currentClassLoader);
        Field nativeLibraryDirectories = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
        nativeLibraryDirectories.setAccessible(true);
        Object newLibDirs = null;

        // 字段可能是数组，也可能是列表
        Object object = nativeLibraryDirectories.get(dexPathList);
        LogUtils.f("plugin", "native directory type=" + object.getClass().getSimpleName());
        // Example: an array of two directories becomes a three-element array, with the new path at
        // index 0 and the old entries moved to indexes 1 and 2.
        if (object instanceof File[]) {
            File[] libDirs = (File[]) nativeLibraryDirectories.get(dexPathList);
            newLibDirs = Array.newInstance(File.class, libDirs.length + 1);
            Array.set(newLibDirs, 0, new File(soLibPath));
            for (int i = 1; i < libDirs.length + 1; i++) {
                Array.set(newLibDirs, i, libDirs[i - 1]);
            }
        } else {
            // Any field type other than File[] is cast to a list here.
            ArrayList<File> libDirs = (ArrayList<File>) nativeLibraryDirectories.get(dexPathList);
            // The list is copied rather than changed in place, so the new order only takes effect
            // when the field is set below.
            newLibDirs = new ArrayList<>(libDirs);
            ((ArrayList) newLibDirs).add(0, new File(soLibPath));
        }

        nativeLibraryDirectories.set(dexPathList, newLibDirs);
        nativeLibraryDirectories.setAccessible(false);
        return true;
    }

    private static Object getPathList(Object currentBaseDex) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = Class.forName("dalvik.system.BaseDexClassLoader");
        return getFieldValue(currentBaseDex, clazz, "pathList");
    }

    /**
     * Looks up the field on the given class, not on the target's runtime class, so a private field
     * declared in a superclass can still be read.
     */
    private static Object getFieldValue(Object targetObject, Class clazz, String targetFieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(targetFieldName);
        field.setAccessible(true);
        return field.get(targetObject);
    }

    private static boolean isDexClassLoaderAvailable() {
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
