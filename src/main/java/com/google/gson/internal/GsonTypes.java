package com.google.gson.internal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * The app's helper for finding the type arguments a callback class gives to a generic callback
 * interface (the entity type to parse a reply into), resolved with Gson's $Gson$Types.resolve.
 */
public final class GsonTypes {

    private GsonTypes() {
    }

    /**
     * The actual type arguments that context (of raw class contextRawType) gives to supertype;
     * empty when supertype is not generic there or an argument is left as a type variable.
     */
    public static Type[] getActualTypeArguments(Type context, Class<?> contextRawType, Class<?> supertype) {
        if (!supertype.isAssignableFrom(contextRawType)) {
            return new Type[0];
        }
        Type type = $Gson$Types.resolve(context, contextRawType, genericSupertype(context, contextRawType, supertype));
        if (!(type instanceof ParameterizedType)) {
            return new Type[0];
        }
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        for (Type argument : arguments) {
            if (argument instanceof TypeVariable) {
                return new Type[0];
            }
        }
        return arguments;
    }

    /** The generic form of supertype as rawType's superclasses and interfaces declare it. */
    private static Type genericSupertype(Type context, Class<?> rawType, Class<?> supertype) {
        if (supertype == rawType) {
            return context;
        }
        if (supertype.isInterface()) {
            Class<?>[] interfaces = rawType.getInterfaces();
            Type[] genericInterfaces = rawType.getGenericInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i] == supertype) {
                    return genericInterfaces[i];
                } else if (supertype.isAssignableFrom(interfaces[i])) {
                    return genericSupertype(genericInterfaces[i], interfaces[i], supertype);
                }
            }
        }
        if (!rawType.isInterface()) {
            while (rawType != Object.class) {
                Class<?> rawSupertype = rawType.getSuperclass();
                if (rawSupertype == supertype) {
                    return rawType.getGenericSuperclass();
                } else if (supertype.isAssignableFrom(rawSupertype)) {
                    return genericSupertype(rawType.getGenericSuperclass(), rawSupertype, supertype);
                }
                rawType = rawSupertype;
            }
        }
        return supertype;
    }
}
