/*
 * Reflection helpers that map entity fields to database columns. getPersistentFields climbs the
 * class hierarchy and keeps fields that isSkippedField lets through. setNumber and
 * getAssignedKeyValue decide whether a primary key holds a real value or must take a generated
 * one, and setNumberValue writes that number in the field's own integer type. readCursorValue
 * turns a Cursor column into a Java object by the Property's type code.
 */
package com.ju.lib.datalayer.database.utils;

import android.database.Cursor;

import com.ju.lib.datalayer.database.annotation.Column;
import com.ju.lib.datalayer.database.annotation.Ignore;
import com.ju.lib.datalayer.database.annotation.MapCollection;
import com.ju.lib.datalayer.database.annotation.Mapping;
import com.ju.lib.datalayer.database.model.PrimaryKey;
import com.ju.lib.datalayer.database.model.Property;
import com.ju.lib.datalayer.database.table.TableManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class FieldUtils {

	public static Object getFieldValue(Field field, Object target) throws IllegalArgumentException,
			IllegalAccessException {
		field.setAccessible(true);
		return field.get(target);
	}

	public static void setFieldValue(Field field, Object target, Object value)
			throws IllegalArgumentException, IllegalAccessException {
		field.setAccessible(true);
		field.set(target, value);
	}

	public static List<Field> getPersistentFields(Class<?> clazz) {
		LinkedList<Field> fields = new LinkedList<Field>();
		// Fields are appended while climbing, so the subclass's fields come first, then each
		// superclass's; Object itself is not scanned.
		while (clazz != null && clazz != Object.class) {

			Field[] fs = clazz.getDeclaredFields();
			for (Field f : fs) {
				if (!isSkippedField(f)) {
					fields.addLast(f);
				}
			}
			clazz = clazz.getSuperclass();
		}
		return fields;
	}

	public static boolean setNumber(Object entity, PrimaryKey pk, Object current, long value)
			throws IllegalArgumentException, IllegalAccessException {

		// Only keys assigned by the system are filled; a null key or a self-assigned key returns
		// false untouched.
		if(pk == null || !pk.isAssignedBySystem())
			return false;

		// A key counts as unset when null or below 1, so a long field still at 0 with value 42
		// becomes 42 and the call returns true; a current value of 5 is kept and false is
		// returned.
		if (current == null || ((Number)current).longValue() < 1) {
			Field field = pk.field;
			setNumberValue(entity, field, value);
			return true;
		}
		return false;
	}

	public static Object getAssignedKeyValue(PrimaryKey pk, Object entity)
			throws IllegalArgumentException, IllegalAccessException {
		Object value = getFieldValue(pk.field, entity);
		// Self-assigned keys return whatever the field holds, even null; system-assigned keys
		// return only positive numbers, and null means no id has been assigned yet.
		if (pk.isAssignedByMyself()) {
			return value;
		} else if (pk.isAssignedBySystem() && value != null && ((Number)value).longValue() > 0) {
			return value;
		}
		return null;
	}

	public static Class<?> getComponentClass(Field field) {
		// Null when the field is not an array.
		return field.getType().getComponentType();
	}

	public static Class<?> getGenericClass(Field field) {
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			// For List<Foo> this gives Foo; a type argument that is not a plain class, such as
			// List<Foo> nested in a List, gives null.
			type = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (type instanceof Class)
				return (Class<?>) type;
		} else if (type instanceof Class) {
			return (Class<?>) type;
		}
		return null;
	}

	public static void setNumberValue(Object entity, Field field, long value)
			throws IllegalAccessException {
		field.setAccessible(true);
		Class<?> classType = field.getType();
		// Narrowing casts keep only the low bits, so 300 written to a byte field becomes 44; any
		// type other than the eight integer types throws.
		if (classType == Long.TYPE) {
			field.setLong(entity, value);
		} else if (classType == Integer.TYPE) {
			field.setInt(entity, (int) value);
		} else if (classType == Short.TYPE) {
			field.setShort(entity, (short) value);
		} else if (classType == Byte.TYPE) {
			field.setByte(entity, (byte) value);
		} else if (classType == Long.class) {
			field.set(entity, Long.valueOf(value));
		} else if (classType == Integer.class) {
			field.set(entity, Integer.valueOf((int) value));
		} else if (classType == Short.class) {
			field.set(entity, Short.valueOf((short) value));
		} else if (classType == Byte.class) {
			field.set(entity, Byte.valueOf((byte) value));
		} else {
			throw new RuntimeException("field is not a number class");
		}
	}

	public static boolean isIntegerType(Class<?> type) {
		return type == Long.TYPE || type == Long.class || type == Integer.TYPE
				|| type == Integer.class || type == Short.TYPE || type == Short.class
				|| type == Byte.TYPE || type == Byte.class;
	}

	public static Object getPrimaryKeyValue(Object object) {
		// Reads the key field of the object's table; an access failure is printed and null is
		// returned.
		Field field = TableManager.getTable(object).key.field;
		if (field != null)
			try {
				return getFieldValue(field, object);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		return null;
	}

	// Reads the column according to the property's type code; anything else is read as a string
	public static Object readCursorValue(Cursor cursor, Property property, int pos) {
		Object value;
		switch (property.classType) {
		case 4:
			value = cursor.getFloat(pos);
			break;
		case 5:
			value = cursor.getLong(pos);
			break;
		case 6:
			value = cursor.getInt(pos);
			break;
		case 7:
			value = cursor.getShort(pos);
			break;
		default:
			value = cursor.getString(pos);
			break;
		}
		return value;
	}

	public static boolean isIgnoredField(Field field) {
		// A field persists only if it has Column, Mapping or MapCollection and lacks Ignore.
		return field.getAnnotation(Ignore.class) != null ||
				(field.getAnnotation(Column.class) == null && field.getAnnotation(Mapping.class) == null && field.getAnnotation(MapCollection.class) == null);
	}

	public static boolean isSkippedField(Field field) {
		// Static final constants and compiler-generated fields are skipped along with ignored
		// ones.
		return (Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()))
				|| isIgnoredField(field) || field.isSynthetic();
	}
}
