package com.ralsalor.common.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Only the id is held. The text is looked up on every getString call, so it follows the bundle or
 * locale passed in.
 */
public class MessageId {
  private final String id;
  
  /**
   * Creates a new message id.
   * 
   * @param id the full message id, e.g., "AGY0635E"
   */
  public MessageId(String id) {
    this.id = id;
  }
  
  /**
   * Constructor used by MessageCatalog when initializing message fields.
   * Only the id is kept.
   * 
   * @param cl the ClassLoader to use
   * @param resourceBundleName the name of the properties file, e.g., "AppCenterMessages"
   * @param id the message id, e.g., "AGY0635E"
   * @param replacement the translation found for the id
   */
  public MessageId(ClassLoader cl, String resourceBundleName, String id, String replacement) {
    // The loader, bundle name and translation passed in by MessageCatalog are dropped.
    this(id);
  }
  
  public String getId() {
    return id;
  }
  
  /**
   * Translates the message id using the supplied resource bundle.
   * 
   * @param bundle the resource bundle to retrieve the translation from
   * @return the translated message
   * @throws MissingResourceException in case the message id is not available in the supplied resource bundle
   */
  public String getString(ResourceBundle bundle) throws MissingResourceException {
    return bundle.getString(id);
  }
  
  /**
   * Convenience method for resource bundle message id lookups.
   * 
   * @param locale the locale for the resource bundle
   * @param resourceBundleName the name of the properties file, e.g., "AppCenterMessages"
   * @param cl the ClassLoader to use
   * @return the translated message
   * @throws MissingResourceException in case the bundle or the message id is not available
   */
  public String getString(Locale locale, String resourceBundleName, ClassLoader cl) throws MissingResourceException {
    // Throws MissingResourceException if either the bundle or the id is absent.
    return getString(ResourceBundle.getBundle(resourceBundleName, locale, cl));
  }
}
