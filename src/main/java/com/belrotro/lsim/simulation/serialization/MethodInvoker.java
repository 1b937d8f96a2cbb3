package com.belrotro.lsim.simulation.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method that the serializers cannot reach directly (package-private members of the
 * core classes) through reflection.
 */
final class MethodInvoker {
	private MethodInvoker() {
	}

	/**
	 * Calls the named method, declared by the given class or one of its superclasses, on the
	 * target and returns its result (null for a void method). A missing method or a failure in
	 * the call is raised as a SerializationException.
	 */
	static Object invoke(String methodName, Class type, Object target, Object[] args, Class[] argTypes) {
		// getDeclaredMethod sees only a class's own methods, private ones included, so the loop
		// climbs the superclasses until one declares the method.
		for (Class c = type; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(methodName, argTypes);
				// Needed for non-public methods; without it invoke throws IllegalAccessException.
				method.setAccessible(true);
				return method.invoke(target, args);
			} catch (NoSuchMethodException e) {
				// try the superclass
			} catch (IllegalAccessException e) {
				throw new SerializationException("Could not call " + type.getName() + "." + methodName, e);
			} catch (InvocationTargetException e) {
				// The cause is unwrapped so the exception carries the method's own failure instead
				// of the reflection wrapper.
				throw new SerializationException("Could not call " + type.getName() + "." + methodName, e.getCause());
			}
		}
		throw new SerializationException("No method " + methodName + " in " + type.getName());
	}
}
