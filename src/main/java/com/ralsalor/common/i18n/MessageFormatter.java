package com.ralsalor.common.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats the messages of one resource bundle with java.text.MessageFormat.
 * A missing bundle or key gives the key itself.
 */
public class MessageFormatter {

	private final ResourceBundle bundle;

	/**
	 * @param resourceBundleName the name of the bundle, e.g. "com.ralsalor.builder.messages"
	 * @param cl the ClassLoader to load the bundle with
	 */
	public MessageFormatter(String resourceBundleName, ClassLoader cl) {
		ResourceBundle found;
		try {
			// Looked up once, in the default locale at construction time.
			found = ResourceBundle.getBundle(resourceBundleName, Locale.getDefault(), cl);
		} catch (MissingResourceException e) {
			// A missing bundle is kept as null, so every format call returns its key.
			found = null;
		}
		bundle = found;
	}

	public String format(MessageId id, Object... args) {
		return format(id.getId(), args);
	}

	/**
	 * @param key the message key, e.g. "logger.backupManifest"
	 * @param args the values for the {0}-style placeholders
	 */
	public String format(String key, Object... args) {
		if (bundle == null || !bundle.containsKey(key)) {
			// The args are not used here.
			return key;
		}
		// A single quote in the pattern must be doubled to appear. E.g. "Copied {0} files" with 3
		// gives "Copied 3 files".
		return new MessageFormat(bundle.getString(key), Locale.getDefault()).format(args);
	}
}
