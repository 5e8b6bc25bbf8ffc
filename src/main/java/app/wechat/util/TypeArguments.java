package app.wechat.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type arguments a class gives to one of its generic interfaces or superclasses.
 */
public class TypeArguments {

    /**
     * Returns the arguments that cls (or one of its supertypes) gives to target, or an empty array
     * when none are fixed.
     */
    public static Type[] getActualTypeArguments(Class<?> cls, Class<?> target) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type[] found = find(c, target);
            if (found != null) {
                return found;
            }
        }
        return new Type[0];
    }

    private static Type[] find(Class<?> c, Class<?> target) {
        Type[] supertypes = new Type[c.getGenericInterfaces().length + 1];
        System.arraycopy(c.getGenericInterfaces(), 0, supertypes, 0, supertypes.length - 1);
        supertypes[supertypes.length - 1] = c.getGenericSuperclass();
        for (Type type : supertypes) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == target) {
                return ((ParameterizedType) type).getActualTypeArguments();
            }
            if (type instanceof Class && type != target && target.isAssignableFrom((Class<?>) type)) {
                Type[] found = find((Class<?>) type, target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
