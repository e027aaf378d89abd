package com.obtatec.account.sdk.utils;

import java.lang.reflect.Method;

/** Calls a static method by class and method name. */
public class ReflectionTools {

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes,
            Object[] parameters) throws Exception {
        Class<?> clazz = Class.forName(className);
        Method method = clazz.getMethod(methodName, parameterTypes);
        return method.invoke(null, parameters);
    }
}
