package com.ibm.ralsalor.config.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class allows to declare base variables for translatable messages
 * and to automatically assign them translations.
 * 
 * Messages are components of a translatable text. Each message is identified
 * by a message id that is of the form a.b.c. The identifier a.b.c is the identifier
 * of message c in the public static inner class b of the public static inner class a
 * of the class containing the message. Messages declared directly in the top level
 * class have no prefix.
 * 
 * These messages can be declared as public static String variables of the appropriate
 * class or inner class. Translations for these messages are collected in a properties
 * file that maps the message identifiers to their translations.
 * 
 * By calling initializeMessages with a class containing the static base declarations
 * and the name of the properties file containing the translations, the empty static variable
 * declarations are initialized with the corresponding translations of the properties file
 * for the default locale loaded by ResourceBundle.getString.
 */
public class NLS {
	/**
	 * Protected so that subclasses such as Messages can still declare their own private
	 * constructor.
	 */
	protected NLS() {
		// prevent instantiation of class
	}
	
	/**
	 * This static attribute signals whether missing property id assignments and
	 * unused property declarations should be reported.
	 */
	private static boolean verbose = true;
	
	/**
	 * This method initializes the public static String class attributes (that is,
	 * the translatable messages) of the class clazz or its public static inner
	 * classes whose value is null by loading the translation to these messages
	 * from the specified properties file resourceBundleName (in dotted notation)
	 * using ResourceBundle.getString with key  
	 * clazzIdentifier'.'attribute_identifier, where clazzIdentifier is the 
	 * dotted path of simple names of the inner classes to which
	 * the attribute belongs, excluding the name of the class itself.
	 */
	protected static void initializeMessages(final String resourceBundleName, final Class<? extends NLS> clazz) {
		ResourceBundle bundle;
		Properties remainingMessages;
		try {
			bundle = ResourceBundle.getBundle(resourceBundleName);
			// The raw file is loaded as a separate list so that keys never read from the bundle
			// can be reported as unused afterwards.
			remainingMessages = verbose ? loadPropertiesFile(resourceBundleName, clazz) : null;
		} catch (MissingResourceException e) {
			e.printStackTrace();
			// Initialization still runs without a bundle, so every field gets a "not found"
			// placeholder instead of staying null.
			bundle = null;
			remainingMessages = null;
		}
		initializeMessagesInClassAndInnerClasses(resourceBundleName, bundle, remainingMessages, "", clazz); //$NON-NLS-1$
		// Whatever is left was never consumed by a field, which shows a stale key or a mistyped
		// field name.
		if (verbose && remainingMessages != null)
			for (Object messageId : remainingMessages.keySet())
				System.err.println("Warning: unused message id " + resourceBundleName + ':' + messageId); //$NON-NLS-1$
	}
	
	/**
	 * This method reads the properties file resourceBundleName.properties as
	 * a resource that is potentially contained in the class path of the
	 * class loader of class. 
	 * 
	 * If the resource exists and can be read, this method returns the property list.
	 * Otherwise, it returns null. 
	 */
	private static Properties loadPropertiesFile(String resourceBundleName, Class<?> clazz) {
		// Dots become slashes and a leading slash is added, so "a.b.messages" resolves to
		// "/a/b/messages.properties" from the class path root.
		InputStream stream = clazz.getResourceAsStream("/" + resourceBundleName.replace('.', '/') + ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
		if (stream != null) {
			try {
				Properties p = new Properties();
				p.load(stream);
				return p;
			} catch (IOException e) {
				return null;
			} finally {
				// Close errors are ignored because the properties were already read or the load
				// has already failed.
				try { stream.close(); } catch (IOException e) { }
			}
		} else {
			return null;
		}
	}
	
	/**
	 * This private method initializes all public static String variables in
	 * clazz and its public static inner classes from the resource bundle
	 * resourceBundleName using prefix as prefix for the message ids of
	 * the current class.
	 * 
	 * This method assumes that bundle is a bundle generated for the resource
	 * bundle resourceBundleName. Message ids found in the bundle are removed
	 * from remainingMessages.
	 */
	private static void initializeMessagesInClassAndInnerClasses(final String resourceBundleName, final ResourceBundle bundle, final Properties remainingMessages, final String prefix, final Class<?> clazz) {
		for (Field field : clazz.getFields()) {
			final int m = field.getModifiers();
			// check whether field is a public static String variable
			if ((m & Modifier.STATIC) != 0 && (m & Modifier.PUBLIC) != 0 && field.getType() == String.class)
				try {
					Object oldValue = field.get(null);
					// Only null fields are filled, so values already assigned in code are kept and
					// a second call changes nothing.
					if (oldValue == null) {
						// read and set translated message
						String fieldName = field.getName();
						String messageId = prefix + fieldName;
						String newValue;
						if (bundle != null) {
							try {
								newValue = bundle.getString(messageId);
								// Removing the key marks it as used for the unused-id report.
								if (remainingMessages != null)
									remainingMessages.remove(messageId);
							} catch (MissingResourceException e) {
								if (verbose)
									System.err.println("Warning: missing translation for " + resourceBundleName + ':' + messageId); //$NON-NLS-1$
								// The placeholder names the bundle and key so that a missing text
								// is visible in the UI instead of appearing as null.
								newValue = "<missing translation for " + resourceBundleName + ':' + messageId + '>'; //$NON-NLS-1$
							} catch (ClassCastException e) {
								if (verbose)
									System.err.println("Warning: wrong type of translation for " + resourceBundleName + ':' + messageId); //$NON-NLS-1$
								newValue = "<wrong type of translation for " + resourceBundleName + ':' + messageId + '>'; //$NON-NLS-1$
							}
						} else {
							if (verbose)
								System.err.println("Warning: ResourceBundle for " + resourceBundleName + " not found"); //$NON-NLS-1$
							newValue = "<ResourceBundle for " + resourceBundleName + " not found>:<" + messageId + '>'; //$NON-NLS-1$ //$NON-NLS-2$
						}
						// Static field, so the target object is null.
						field.set(null, newValue);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ExceptionInInitializerError e) {
					e.getException().printStackTrace();
				}
		}
		// getClasses lists only public member classes; the nested class name plus a dot extends
		// the prefix, for example "Inner.field".
		for (Class<?> innerClazz : clazz.getClasses()) {
			// Interfaces are skipped because their fields are final constants and cannot be
			// assigned.
			if (!innerClazz.isInterface()) {
				final int m = innerClazz.getModifiers();
				// check whether inner class is static and public
				if ((m & Modifier.STATIC) != 0 && (m & Modifier.PUBLIC) != 0)
					initializeMessagesInClassAndInnerClasses(resourceBundleName, bundle, remainingMessages, prefix + innerClazz.getSimpleName() + '.', innerClazz);
			}
		}
	}
}
