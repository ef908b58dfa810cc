/*
 * Finds the class that a concrete class supplies as the single type argument of a one-parameter
 * generic class or interface, using reflection. getTypeArgument checks the pair and then takes one
 * of two paths. For an interface, it climbs the superclass chain to the first class that directly
 * implements a subtype of the interface and reads that generic interface declaration. For a class,
 * it climbs to the class whose direct superclass is the target and reads its generic superclass.
 * Any mismatch returns null rather than throwing.
 */
package com.bralefen.sdk.hjbase.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTypeResolver {

    /**
     * 获取单参数的泛型类型
     *
     * @param genericTypeClazz 泛型类型
     * @param definedInClazz   定义类型
     * @return 泛型实现类型
     */
    public static Class<?> getTypeArgument(Class<?> genericTypeClazz,
                                           Class<?> definedInClazz) {
        if (genericTypeClazz == null || definedInClazz == null) {
            return null;
        }

        // 单参数泛型
        if (definedInClazz.getTypeParameters().length != 1) {
            return null;
        }
        // 检查兼容性
        if (!definedInClazz.isAssignableFrom(genericTypeClazz)) {
            return null;
        }
        // 基本类型
        if (definedInClazz.isPrimitive() || definedInClazz.isArray() || definedInClazz.isEnum() || definedInClazz.isAnnotation()) {
            return null;
        }
        if (definedInClazz.isInterface()) {
            return findImplementingClass(genericTypeClazz, definedInClazz);
        }
        // 父类
        return getSuperclassTypeArgument(genericTypeClazz, definedInClazz);
    }

    /**
     * Stops at the first class in the chain whose own interface list holds the target or a
     * subinterface of it. Interfaces that a class gets only through its superclasses are reached
     * by moving up one class at a time.
     */
    private static Class<?> findImplementingClass(Class<?> genericTypeClazz,
                                                  Class<?> definedInClazz) {
        Class<?> genericTypeClass = genericTypeClazz;
        boolean match = false;
        while (genericTypeClass != null && definedInClazz.isAssignableFrom(genericTypeClass) && !match) {
            Class<?>[] interfaces = genericTypeClass.getInterfaces();
            for (int i = 0; i < interfaces.length && !match; i++) {
                if (definedInClazz.isAssignableFrom(interfaces[i])) {
                    match = true;
                }
            }
            if (!match) {
                genericTypeClass = genericTypeClass.getSuperclass();
            }
        }
        if (match) {
            return getInterfaceTypeArgument(genericTypeClass, definedInClazz);
        }
        // 无返回
        return null;
    }

    /**
     * For class Foo implements Callback<String> with target Callback, this returns String.class. A
     * raw entry for the target is skipped. A subinterface is searched recursively and its result
     * is returned as is. An argument that is a type variable or is itself parameterized gives
     * null.
     */
    private static Class<?> getInterfaceTypeArgument(Class<?> derivedClass,
                                                     Class<?> targetClass) {
        Class<?>[] interfaces = derivedClass.getInterfaces();
        Type[] types = derivedClass.getGenericInterfaces();
        for (int i = 0; i < interfaces.length && i < types.length; i++) {
            if (targetClass == interfaces[i]) {
                if (types[i] instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) types[i];
                    Type[] typeArguments = pt.getActualTypeArguments();
                    if (typeArguments != null && typeArguments.length >= 1 && typeArguments[0] instanceof Class<?>) {
                        return (Class<?>) typeArguments[0];
                    }
                    // 无参数
                    return null;
                }
            } else if (targetClass.isAssignableFrom(interfaces[i])) {
                return getInterfaceTypeArgument(interfaces[i], targetClass);
            }
        }
        // 无返回
        return null;
    }

    private static Class<?> getSuperclassTypeArgument(Class<?> derivedClass,
                                                      Class<?> targetClass) {
        boolean match = false;
        Class<?> superclass = derivedClass.getSuperclass();
        Class<?> drivedClazz = derivedClass;
        // For Baz extends Bar extends Base<Integer> with target Base, the loop moves drivedClazz
        // to Bar and stops when superclass is Base, so Bar's generic superclass yields
        // Integer.class.
        while (targetClass.isAssignableFrom(superclass)) {
            if (targetClass == superclass) {
                match = true;
                break;
            } else {
                drivedClazz = superclass;
                superclass = superclass.getSuperclass();
            }
        }
        if (match) {
            Type type = drivedClazz.getGenericSuperclass();
            // A raw extends clause carries no type argument, so the result is null.
            if (!(type instanceof ParameterizedType)) {
                return null;
            }

            ParameterizedType pt = (ParameterizedType) type;
            Type[] types = pt.getActualTypeArguments();
            if (types == null || types.length < 1 || !(types[0] instanceof Class<?>)) {
                return null;
            }
            return (Class<?>) types[0];
        }
        return null;
    }
}
