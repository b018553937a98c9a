package com.zentezo.util;

import java.lang.reflect.Method;

/**
 * Calls methods that may not exist on this Android version. Each call answers false or null when
 * the class or method is missing, blocked or throws.
 */
public class ReflectHelper {

	public static boolean methodSupported(String className, String methodName, Class<?>[] paramTypes) {
		try {
			Class.forName(className).getMethod(methodName, paramTypes);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static Object callStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
		try {
			Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
			method.setAccessible(true);
			return method.invoke(null, args);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
		try {
			Method method = target.getClass().getMethod(methodName, paramTypes);
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (Throwable e) {
			return null;
		}
	}
}
