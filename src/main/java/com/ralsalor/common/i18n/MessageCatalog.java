package com.ralsalor.common.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for message classes. Subclasses declare public static fields and call
 * initializeMessages() from a static initializer. Every public static field that is
 * still null gets the translation of the message id "{InnerClass.}FIELD_NAME" from
 * the named ResourceBundle: String fields get the text itself, other fields get an
 * instance created through a public (ClassLoader, String, String, String) constructor.
 */
public class MessageCatalog {

	/**
	 * Instances are never needed; all state lives in static fields of the subclass.
	 */
	protected MessageCatalog() {}
	
	private static boolean verbose = true;
	
	// Contains one entry for every class that has been initialized.
	// The value is an array containing the warning count.
    private static Map<Class<? extends MessageCatalog>,int[]> initialized = new ConcurrentHashMap<Class<? extends MessageCatalog>,int[]>();

	/**
	 * Initialize all null public static fields by looking up the associated
	 * messages in a ResourceBundle and passing them to constructors of the
	 * field types. Warnings are printed to stderr.
	 * 
	 * @param resourceBundleName		The name of a ResourceBundle, e.g. "MyApplicationMessages"
	 * @param clazz					The class whose message constants should be initialized.
	 * @return						The number of warnings.
	 */
    protected static int initializeMessages(String resourceBundleName, Class<? extends MessageCatalog> clazz) {
    	// The outer check skips the lock once a class is registered. The inner check, made under
    	// the class lock, stops two threads from both filling the same class.
    	if (!initialized.containsKey(clazz)) {
    		synchronized (clazz) {
    			if (!initialized.containsKey(clazz)) {
            		int[] warningCount = new int[1];
            		// The entry is stored before any field is filled. A re-entrant call for the
            		// same class, for example from a field type's constructor, therefore returns
            		// the current count instead of recursing.
            		initialized.put(clazz, warningCount);
	        		
	        		ResourceBundle bundle;
	        		Properties remainingMessages; // Entries left here have not been used by any field
	        		try {
				 		bundle = ResourceBundle.getBundle(resourceBundleName, Locale.getDefault(), clazz.getClassLoader());
				 		// The raw properties file is read only to report unused ids. When it is
				 		// not found on the class path, the result is null and no unused-id
				 		// warnings are printed.
				 		remainingMessages = verbose ? loadPropertiesFile(resourceBundleName, clazz) : null;
				 	}
			 		catch (MissingResourceException e) {
			 			// A missing bundle does not stop initialization. Each null field still
			 			// gets a placeholder text naming the bundle and the id.
			 			e.printStackTrace();
			 			bundle = null;
			 			remainingMessages = null;
			 		}
			 		
			 		// Top-level fields use an empty prefix, so their message id is the bare field
			 		// name.
			 		initializeMessagesInClassAndInnerClasses(resourceBundleName, bundle, warningCount, remainingMessages, "", clazz);
			 		
			 		if (verbose && remainingMessages != null) {
			 			// Print warnings for messages that are not used
			 			for (Object messageId : remainingMessages.keySet()) {
			 				warningCount[0]++;
			 				System.err.println("Warning: unused message id " + resourceBundleName + ":" + messageId);
			 			}
			 		}
    			}
    		}
	 	}
    	// Later calls return the count recorded by the first call and print nothing again.
    	return initialized.get(clazz)[0];
    }
    
    private static Properties loadPropertiesFile(String resourceBundleName, Class<?> clazz)
    {
    	// Parse the properties file to detect unused entries
    	InputStream stream = clazz.getResourceAsStream("/" + resourceBundleName.replace('.', '/') + ".properties");
	 	// Example: the name "com.x.Msgs" is read from "/com/x/Msgs.properties". The leading slash
	 	// makes the path start at the class path root.
	 	if (stream != null) {
	 		Properties properties;
	 		try {
	 			properties = new Properties();
	 			properties.load(stream);
	 		}
	 		catch (IOException e) {
	 			// A read error yields null, which only turns off unused-id warnings.
	 			properties = null;
			} 
	 		finally {
	 			try {
	 				stream.close();
	 			} 
	 			catch (IOException e) {
	 			}
			}
	 		return properties;
	 	}
	 	else
	 		return null;
    }
    
    private static void initializeMessagesInClassAndInnerClasses(String resourceBundleName, ResourceBundle bundle, int[] warningCount, Properties remainingMessages, String prefix, Class<?> clazz)
	{
    	// getFields also returns inherited public fields. The modifier test then drops instance
    	// fields.
    	for (Field field : clazz.getFields()) {
			int modifiers = field.getModifiers();
			if ((modifiers & Modifier.STATIC) != 0 && (modifiers & Modifier.PUBLIC) != 0) {
				try {				 			
				 	Object oldValue = field.get(null);
					// Fields that already hold a value are left alone, and their ids stay in
					// remainingMessages, so a matching entry is reported as unused.
					if (oldValue == null) {
						String messageId, messageText;
						String fieldName = field.getName();
						messageId = prefix + fieldName;
						if (bundle != null) {
							try {
	    						messageText = bundle.getString(messageId);
								// Only ids actually read through a field count as used.
								if (remainingMessages != null)
									remainingMessages.remove(messageId);
							}
							catch (MissingResourceException e) {
								warningCount[0]++;
    							if (verbose) 
    								System.err.println("Warning: missing translation for " + resourceBundleName + ":" + messageId);
								// The placeholder keeps the bundle name and id visible wherever
								// the text is shown.
								messageText = "<missing translation for " + resourceBundleName + ":" + messageId + ">";
							}
							catch (ClassCastException e) {
								warningCount[0]++;
    							if (verbose)
    								System.err.println("Warning: wrong type of translation for " + resourceBundleName + ":" + messageId);
								messageText = "<wrong type of translation for " + resourceBundleName + ":" + messageId + ">";
							}
						}
						else {
							warningCount[0]++;
							if (verbose)
								System.err.println("Warning: ResourceBundle for " + resourceBundleName + " not found");
							messageText = "<ResourceBundle for " + resourceBundleName + " not found>:<" + messageId + ">";
						}
						
						Class<?> type = field.getType();
						if (type == String.class) {
							// String fields receive the message text directly.
							field.set(null, messageText);
						}
						else {
							try {
								// The field type needs a public (ClassLoader, String, String,
								// String) constructor. It receives the loader, bundle name,
								// message id and text, in that order.
								Constructor<?> typeConstructor = type.getConstructor(new Class[] {ClassLoader.class, String.class, String.class, String.class});
								Object instance = typeConstructor.newInstance(new Object[] {clazz.getClassLoader(), resourceBundleName, messageId, messageText});
								field.set(null, instance);
							}
							catch (NoSuchMethodException e) {
								warningCount[0]++;
								System.err.println("Warning: constructor 'public " + type.getName() + "(String, String, String)' not found");
							} 
							catch (IllegalAccessException e) {
								e.printStackTrace();
							} 
							catch (InstantiationException e) {
								warningCount[0]++;
								System.err.println("Warning: " + type + " cannot be instantiated");
							} 
							catch (InvocationTargetException e) {
								e.getTargetException().printStackTrace();
							}
							catch (ExceptionInInitializerError e) {
								e.getException().printStackTrace();
							}
						}
					}
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				}
				catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				catch (ExceptionInInitializerError e) {
					e.getException().printStackTrace();
				}
			}
		}
    	
    	// Recursively process public static inner classes; interfaces are skipped
		for (Class<?> inner : clazz.getClasses()) {
			if (!inner.isInterface()) {
				int modifiers = inner.getModifiers();
				// Each inner class adds one prefix segment: field TITLE in public static class
				// Dialog gets the id "Dialog.TITLE".
				if ((modifiers & Modifier.STATIC) != 0 && (modifiers & Modifier.PUBLIC) != 0)
					initializeMessagesInClassAndInnerClasses(resourceBundleName, bundle, warningCount, remainingMessages, prefix + inner.getSimpleName() + ".", inner);
			}
		}
	}
    
    /**	
	 * Return the value of a named public static field.
	 * A message that has not been initialized by a call to initializeMessages()
     * will have a run-time null value.  
	 * 
	 * @param messageId	The message id such as "InnerClass.messageConstant",
	 *                  relative to the class passed in.
	 */
	public static Object reflectiveLookup(String messageId, Class<? extends MessageCatalog> clazz)
    {
    	/* Algorithm:
    	 *   1. search messageId for dots:
    	 *      not found: field lookup, return field value
    	 *      found: get prefix before dot as inner class name; recursively search inner classes
    	 *             restrict search to static inner classes
    	 *      error: throw a RuntimeException
    	 */
    	Class<?> cl = clazz;
    	String field = messageId;
		// Each pass consumes one "Name." segment. For "Dialog.TITLE", the loop moves into Dialog
		// and then looks up TITLE.
		for (;;) {
			int dot = field.indexOf('.');
	    	if (dot < 0)
	    		break;
	    	String form = field.substring(0, dot);
	    	Class<?> found = null;
    		for (Class<?> c : cl.getClasses()) {
    			if (!c.isInterface() && (c.getModifiers() & Modifier.STATIC) != 0 && c.getSimpleName().equals(form)) {
    				found = c;
    				break;
    			}
    		}
    		if (found == null)
    			throw new RuntimeException("Inner class " + cl.getName() + "$" + form + " not found");
    		cl = found;
    		field = field.substring(dot + 1);
    	}
    	Field f;
    	try {
    		// getField finds public fields only, including inherited ones. Any other field is
    		// reported as not existing.
    		f = cl.getField(field);
    	}
    	catch (Exception e) {
    		throw new RuntimeException("Field " + field + " of " + cl + " does not exist or cannot be accessed", e);
    	}
    	if ((f.getModifiers() & Modifier.STATIC) == 0)
    		throw new RuntimeException("Field " + field + " of " + cl + " is not static");
    	try {
    		// A field not yet set by initializeMessages() returns null here.
    		return f.get(null);
    	}
    	catch (Exception e) {
    		throw new RuntimeException("The value of field " + field + " of " + cl + " cannot be accessed", e);
    	}
	}
}
