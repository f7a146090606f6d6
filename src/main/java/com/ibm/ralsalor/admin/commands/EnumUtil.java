package com.ibm.ralsalor.admin.commands;

import java.lang.reflect.Method;

/**
 * Static helpers for looking up enum constants by name. The class cannot be instantiated.
 */
public class EnumUtil {
	private EnumUtil(){
	}
	
	/**
	 * Returns the constant whose name matches exactly. It returns null when nothing matches, and
	 * also when reflection fails, in which case the stack trace is printed.
	 */
	public static <T extends Enum<T>> T enumValueLookup(String constantName, Class<T> enumClass) {
		try {
			Method valuesMethod = enumClass.getMethod("values");
			T[] values = (T[])valuesMethod.invoke(null);
			for (T x : values) {
				if (x.name().equals(constantName)) {
					return x; 
				}
			}
			// not found
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same as enumValueLookup, except that names are compared without regard to case.
	 */
	public static <T extends Enum<T>> T enumValueLookupIgnoreCase(String constantName, Class<T> enumClass) {
		try {
			Method valuesMethod = enumClass.getMethod("values");
			T[] values = (T[])valuesMethod.invoke(null);
			for (T x : values) {
				if (x.name().equalsIgnoreCase(constantName)) {
					return x; 
				}
			}
			// not found
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
