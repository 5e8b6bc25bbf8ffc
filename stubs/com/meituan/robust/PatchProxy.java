/*
 * Stand-in for Robust's PatchProxy (the hot-fix library is not served). A call goes to the class's
 * ChangeQuickRedirect when one is set and takes it; with none set, as here, it answers "no patch"
 * and the method's own body runs.
 */
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (isSupport(args, target, redirect, isStatic, methodNumber, paramTypes, returnType)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodNumber, args);
        }
        return result;
    }

    public static boolean isSupport(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                    int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(methodNumber, args);
    }

    public static Object accessDispatch(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                        int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect.accessDispatch(methodNumber, args);
    }

    public static void accessDispatchVoid(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                          int methodNumber, Class[] paramTypes, Class returnType) {
        redirect.accessDispatch(methodNumber, args);
    }
}
