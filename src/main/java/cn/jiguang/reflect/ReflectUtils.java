/*
 * Builds an object through the public constructor whose parameter types match the given ones.
 */
package cn.jiguang.reflect;

import java.lang.reflect.InvocationTargetException;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static <T> T newInstance(Class<T> clazz, Object[] args, Class<?>[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // getConstructor sees public constructors only; an exception thrown by the constructor
        // itself arrives wrapped in InvocationTargetException.
        return clazz.getConstructor(parameterTypes).newInstance(args);
    }
}
