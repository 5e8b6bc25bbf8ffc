/*
 * Stand-in for Robust's PatchReflectUtils (the hot-fix library is not served): plain reflection
 * helpers that PatchManager and PatchUtils call.
 */
package com.meituan.robust;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class PatchReflectUtils {
    private PatchReflectUtils() {
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " in " + clazz);
    }

    public static Object getField(Class<?> clazz, Object target, String name) throws Exception {
        return findField(clazz, name).get(target);
    }

    public static void setField(Object target, Class<?> clazz, String name, Object value) throws Exception {
        findField(clazz, name).set(target, value);
    }

    public static void setField(Class<?> clazz, Object target, String name, Object value) throws Exception {
        findField(clazz, name).set(target, value);
    }

    public static Object invoke(Class<?> clazz, Object target, String name) throws Exception {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name + " in " + clazz);
    }
}
