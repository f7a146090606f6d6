/*
 * Spring bean that loads Java KeyStores named by configuration properties and caches them. Each
 * WLKeystoreType names a path, type and password property; getKeyStore(WLKeystoreType) loads only
 * when isKeystoreConfigured finds all three set. The private loader caches by the joined path,
 * type and password, tries the bundles before the file system, and logs failures instead of
 * throwing, returning null. afterPropertiesSet preloads all three types when the bean starts.
 */
package com.ralsalor.core.auth;

import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;
import com.ralsalor.server.bundle.api.RalsalorBundles;
import com.ralsalor.server.bundle.api.RalsalorConfiguration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.InitializingBean;

public class WLKeyStoreManager implements InitializingBean {

 private static RalsalorServerLogger logger = new RalsalorServerLogger(WLKeyStoreManager.class, RalsalorLogger.MessagesBundles.CORE);
	
	/**
	 * Message keys passed to the CORE-bundle logger, one for each kind of load failure in
	 * getKeyStore.
	 */
	private static final String ERROR_SSL_KEY_MANAGER_IO = "logger.ssl.KeyManager.io";
	private static final String ERROR_SSL_KEY_MANAGER_PATH = "logger.ssl.KeyManager.path";
	private static final String ERROR_SSL_KEY_MANAGER_CERT = "logger.ssl.KeyManager.cert";
	private static final String ERROR_SSL_KEY_MANAGER_ALGO = "logger.ssl.KeyManager.algo";
	private static final String ERROR_SSL_KEYSTORE = "logger.ssl.KeyManager.generic";
	private static final String ERROR_SSL_KEYSTORE_NO_CONFIG = "logger.ssl.KeyManager.no.config";
	
	// Shown in log messages instead of the keystore password
	private static final String MASKED_PASSWORD = "********";
	
	public static final String BEAN_ID = "keyStoreManager";
	/**
	 * Keyed by path, type and password joined with no separator, so "/k.jks", "JKS" and "p" give
	 * "/k.jksJKSp"; values may be null after a failed load.
	 */
	private Map<String, KeyStore> keyStoreCache = new HashMap<String, KeyStore>();

	/**
	 * Returns the cached store or loads it once; on any load failure it logs and returns null.
	 */
	private KeyStore getKeyStore(String keystorePath, String keyStoreType, String keystorePassword) {
		KeyStore keyStore = null;
		// If custom key store exists in the cache, use it
		if (keyStoreCache.containsKey(keystorePath + keyStoreType + keystorePassword)) {
			keyStore = keyStoreCache.get(keystorePath + keyStoreType + keystorePassword);
		// If custom key store does not exist in the cache, load it from file
		} else {
			// The key is entered with null before loading, so after a failure the null stays
			// cached and later calls with the same settings return null without trying again.
			keyStoreCache.put(keystorePath + keyStoreType + keystorePassword, keyStore);
	        InputStream is = null;
			try {
				// load custom keyStoreInst
				keyStore = KeyStore.getInstance(keyStoreType);
				// First look for the keystore resource in the bundles.
				Collection<InputStream> resources = RalsalorBundles.getInstance().lookupInBundles(keystorePath);
				// Load the first resource
				Iterator<InputStream> iter = resources.iterator();
				// Only the first match from the bundles is used.
				if (iter.hasNext()) {
					is = iter.next();
				}

				// If the resource isn't found in the bundles
				// we then search on the file system.
				if (is == null) {
					is = new FileInputStream(keystorePath);
				}

				// Load the keystore using the password as a char array.
				keyStore.load(is, keystorePassword.toCharArray());

				// Replaces the null entry only after the load succeeds.
				keyStoreCache.put(keystorePath + keyStoreType + keystorePassword, keyStore);
			} catch (KeyStoreException e) {
            	// Log arguments carry MASKED_PASSWORD rather than the real password.
            	logger.error("getKeyStore", ERROR_SSL_KEYSTORE, keystorePath, keyStoreType, MASKED_PASSWORD);
			} catch (NoSuchAlgorithmException e) {
            	logger.error("initSsl", ERROR_SSL_KEY_MANAGER_ALGO, keystorePath, keyStoreType, MASKED_PASSWORD);
			} catch (CertificateException e) {
            	logger.error("initSsl", ERROR_SSL_KEY_MANAGER_CERT, keystorePath, keyStoreType, MASKED_PASSWORD);
			} catch (FileNotFoundException e) {
            	// A missing file logs only the path.
            	logger.error("initSsl", ERROR_SSL_KEY_MANAGER_PATH, keystorePath);
			} catch (IOException e) {
            	logger.error("initSsl", ERROR_SSL_KEY_MANAGER_IO, keystorePath, keyStoreType, MASKED_PASSWORD);
			} finally {
				// closeQuietly ignores a null stream and close errors, which covers failures
				// before any stream was opened.
				IOUtils.closeQuietly(is);
			}
		}

		return keyStore;
	}

    /**
     * Reads all three properties, but loads only if isKeystoreConfigured passes, and that method
     * reads them again through the getters; otherwise it returns null and adds nothing to the
     * cache.
     */
    public KeyStore getKeyStore(WLKeystoreType keyStoreType) {
        KeyStore keyStore = null;
        RalsalorConfiguration conf = RalsalorConfiguration.getInstance();

        String path = conf.getStringProperty(keyStoreType.getPathPropertyName());
        String type = conf.getStringProperty(keyStoreType.getTypePropertyName());
        String password = conf.getStringProperty(keyStoreType.getPasswordPropertyName());
        if (isKeystoreConfigured(keyStoreType)) {
            keyStore = getKeyStore(path, type, password);
        }

        return keyStore;
    }

    /**
     * Spring calls this once the bean's properties are set; the results are discarded, so the
     * calls only fill the cache, unconfigured types are skipped, and failing ones leave null
     * cached.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
		// look up the keystores so they are loaded into the cache

		getKeyStore(WLKeystoreType.SSL_KEYSTORE); //Returns keystore used for SSL connections
		getKeyStore(WLKeystoreType.CA_KEYSTORE); //Returns keystore used for CA certs

		getKeyStore(WLKeystoreType.SOAP_KEYSTORE); //Returns keystore used for SOAP authentication

    }
	
	/**
	 * All three properties must pass isNotEmpty; with path and type set but the password equal to
	 * "WL_EMPTY_VALUE", this returns false.
	 */
	public boolean isKeystoreConfigured(WLKeystoreType ksType) {
		boolean isPathConfigured = isNotEmpty(getPath(ksType));

		boolean isTypeConfigured = isNotEmpty(getType(ksType));
		boolean isPasswordConfigured = isNotEmpty(getPassword(ksType));

		return (isPathConfigured && isTypeConfigured && isPasswordConfigured);
    }

    /**
     * Checks if the value is present and is neither empty nor the placeholder "WL_EMPTY_VALUE".
     * @param string property value
     * @return boolean if the property is set
     */
    private boolean isNotEmpty(String string) {
        // A value of only spaces still counts as set, since it is not trimmed.
        return (string != null && !"".equals(string) && !"WL_EMPTY_VALUE".equals(string));
    }
	
	public String getPath(WLKeystoreType wlKeystoreType) {
		RalsalorConfiguration conf = RalsalorConfiguration.getInstance();
		// Reads the enum field directly, giving the same name that getPathPropertyName returns.
		return conf.getStringProperty(wlKeystoreType.pathPropertyName);
	}
	public String getType(WLKeystoreType wlKeystoreType) {
		RalsalorConfiguration conf = RalsalorConfiguration.getInstance();	
		return conf.getStringProperty(wlKeystoreType.typePropertyName);
	}

    public String getPassword(WLKeystoreType wlKeystoreType) {
        RalsalorConfiguration conf = RalsalorConfiguration.getInstance();
        return conf.getStringProperty(wlKeystoreType.passwordPropertyName);
    }

    /**
     * Each constant maps a keystore role to the names of its path, type and password configuration
     * properties.
     */
    public enum WLKeystoreType{
		 SSL_KEYSTORE("ssl.keystore.path", "ssl.keystore.type", "ssl.keystore.password") ,
		 CA_KEYSTORE("wl.ca.keystore.path", "wl.ca.keystore.type", "wl.ca.keystore.password"),
		 @Deprecated
		 SOAP_KEYSTORE("ws-security.keystore.path", "ws-security.keystore.type", "ws-security.keystore.password");

		private String pathPropertyName;
		private String typePropertyName;
        private String passwordPropertyName;


		WLKeystoreType(String pathPropertyName,String typePropertyName, String passwordPropertyName) {

			this.pathPropertyName = pathPropertyName;
			this.typePropertyName = typePropertyName;
            this.passwordPropertyName = passwordPropertyName;
		}

        public String getPathPropertyName() {
            return pathPropertyName;
        }

        public String getTypePropertyName() {
            return typePropertyName;
        }

        public String getPasswordPropertyName() {
            return passwordPropertyName;
        }

        @Override
        public String toString() {
            // Lists the three property names, so SSL_KEYSTORE prints "ssl.keystore.path,
            // ssl.keystore.type, ssl.keystore.password".
            return pathPropertyName + ", " + typePropertyName + ", " + passwordPropertyName;
        }
    }
}
