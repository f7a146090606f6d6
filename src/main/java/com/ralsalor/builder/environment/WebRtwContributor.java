/*
 * Adds two meta tags to the main page head for mobile web app and embedded builds: one carrying
 * the application id and one carrying a key derived from it. The key is the MD5 digest of a string
 * built from the id, encoded as Base64.
 */
package com.ralsalor.builder.environment;

import com.ralsalor.builder.common.PageContributor;
import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.common.type.Environment;
import com.ralsalor.common.xml.XMLUtils;
import com.ralsalor.widget.descriptor.schema.AppDescriptor;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds meta information for "Embedded" or "mobilewebapp" environments of web applications.
 */
public class WebRtwContributor extends PageContributor {

	private final static String[] ATTRIBUTES_NAMES = new String[] {
			"name", "content" };
	private final static String RALSALOR_MTWW = "ralsalor_MTWW";
	private final static String APP_NAME = "app name";

	@Override
	public void modify(Document mainPage, BuildConfiguration configuration, String environment, boolean preview) {
		Environment envEnum = Environment.get(environment);
		// Any other environment returns with the page unchanged.
		if (Environment.MOBILEWEBAPP == envEnum || Environment.EMBEDDED == envEnum) {

			NodeList heads = mainPage.getElementsByTagName("head");

			// A page with no head element is left as it is; otherwise only the first head gets the
			// tags.
			if (heads.getLength() > 0) {
				AppDescriptor descriptor = configuration.getAppDescriptor();
				String appPackageName = descriptor.getId();
				// The suffix is the fixed number 123, so the key depends only on the application
				// id, for example "Ralsalor_com.acme.app_123".
				String wluid = "Ralsalor_" + appPackageName + "_" + 123;

				String key = createWLUID(wluid);

				Element head = (Element) heads.item(0);
				// add RtW meta information
				XMLUtils.addElementIfNotExist(head, "meta", "", ATTRIBUTES_NAMES, new String[] { APP_NAME,
						appPackageName });
				XMLUtils.addElementIfNotExist(head, "meta", "", ATTRIBUTES_NAMES, new String[] { RALSALOR_MTWW, key });
			}
		}
	}

	/**
	 * Hashes the UTF-8 bytes of the string with MD5 and returns the 16-byte digest as Base64; Java
	 * platforms are required to provide both UTF-8 and MD5, so the wrapped exceptions are not
	 * expected to occur.
	 */
	protected String createWLUID(String digestString) {
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance("MD5");
			digester.update(digestString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		return Base64.encodeBase64String(digester.digest());
	}
}
