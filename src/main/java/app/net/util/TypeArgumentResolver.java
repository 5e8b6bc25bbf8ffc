/*
 * Reads, by reflection, the type arguments of the generic interfaces that an object's runtime
 * class declares directly, ignoring interfaces declared only on its superclasses. Arguments that
 * are plain classes are returned as they are, and generic arrays of plain classes as their array
 * class; type variables, wildcards and parameterized arguments are skipped. For a class
 * implementing Foo<String, Long> and Bar<List<String>>, the result is [String.class, Long.class].
 * Reflection errors yield a partial or empty list, never null.
 */
package app.net.util;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * An algorithm for resolving the actual parameter types of class implementations.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TypeArgumentResolver {

    @NonNull
    public static ArrayList<Class<?>> getInterfaceTypeArguments(@Nullable Object object) {
        ArrayList<Class<?>> list = new ArrayList<>();

        if (object == null) return list;

        Class<?> clazz = object.getClass();
        Type[] types = null;
        try {
           // getGenericInterfaces can throw for malformed or unresolvable generic signatures; any
           // such error returns the empty list.
           types = clazz.getGenericInterfaces();
            if (types.length <= 0) return list;
        } catch (Throwable ignore) {
            return list;
        }

        for (Type type : types) {
            if (type instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) type;
                Type[] argsType = null;
                try {
                    // If reading the arguments fails, argsType stays null and only this interface
                    // is skipped.
                    argsType = pt.getActualTypeArguments();
                } catch (Throwable ignore) {
                }

                if (argsType != null) {
                    int length = argsType.length;
                    for (int i = 0; i < length; ++i) {
                        Type argType = argsType[i];
                        if (argType instanceof Class) {
                            list.add((Class<?>) argType);
                        } else if (argType instanceof GenericArrayType) {
                            // An array of a plain class becomes its array class, e.g. String[] yields
                            // String[].class, taken from a zero-length instance.
                            Type componentType = ((GenericArrayType) argType).getGenericComponentType();
                            if (componentType instanceof Class) {
                                Class<?> arrTypeClass = Array.newInstance((Class<?>) componentType, 0).getClass();
                                list.add(arrTypeClass);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

}
