/*
 * Reflection helpers for building objects and containers: primitive default values, array and
 * collection type checks, new arrays, instances for fields and instances made through a declared
 * constructor. createInstance uses getPrimitiveDefault to fill constructor arguments, so a class
 * whose chosen constructor takes parameters can still be built.
 */
package com.ju.lib.datalayer.database.utils;

import com.ju.lib.datalayer.database.annotation.MapCollection;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

public class ClassUtils {

	/**
	 * Returns null for reference types, false for boolean, and a boxed zero of the matching
	 * wrapper type for every other primitive.
	 */
	public static Object getPrimitiveDefault(Class<?> clazz) {

		if (!clazz.isPrimitive()) {
			return null;
		}

		// A one-element array of the primitive type starts zeroed, so reading slot 0 yields the
		// boxed default, e.g. int gives Integer 0.
		return Array.get(Array.newInstance(clazz, 1), 0);
	}

	public static boolean isArrayType(Class<?> clazz) {
		return clazz.isArray();
	}

	public static boolean isCollectionType(Class<?> clazz) {
		return (Collection.class.isAssignableFrom(clazz));
	}

	public static Object newArray(Class<?> clazz, int length) {
		return Array.newInstance(clazz, length);
	}

	public static Object newFieldInstance(Field field) throws IllegalAccessException, InstantiationException {

		MapCollection mapCollection = field.getAnnotation(MapCollection.class);
		// With MapCollection present, its value class is instantiated instead of the declared
		// field type, so a field typed as an interface can get a concrete class; either class
		// needs an accessible no-argument constructor.
		if (mapCollection == null)
			return field.getType().newInstance();
		else
			return mapCollection.value().newInstance();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T> T createInstance(Class<T> clazz) throws IllegalAccessException, InvocationTargetException, InstantiationException {

		Constructor<?>[] cons = clazz.getDeclaredConstructors();
		if (cons.length > 0) {

			// Only the first declared constructor is tried, whatever its parameter list.
			Constructor<?> con = cons[0];
			Class<?>[] classes = con.getParameterTypes();
			if (classes.length == 0) {
				con.setAccessible(true);
				return (T) con.newInstance();
			}

			// Primitive parameters get their default value, others null
			Object[] parameters = new Object[classes.length];
			for (int i = 0; i < classes.length; i++) {
				parameters[i] = getPrimitiveDefault(classes[i]);
			}
			con.setAccessible(true);
			return (T) con.newInstance(parameters);
		}

		// Reached only when the class declares no constructors, as for interfaces, primitives and
		// arrays.
		return null;
	}
}
