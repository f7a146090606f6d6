package com.ralsalor.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClassPathUtil {

    /**
     * Interface designated to filter resources for {@link ClassPathUtil#lookupResources(LookupResourcesFilter, ClassLoader[], String...)}.
     */
    public static interface LookupResourcesFilter {
        public boolean accept(String url);
    }

    private static final String sourceClass = ClassPathUtil.class.getName();
    
    /**
     * Convert a file URL to a file system name.
     * 
     * This method does not check for malformed cases like empty paths; the caller
     * is expected to perform a file operation on the result anyway.
     * @param url a URL with the "file" protocol
     * @return the file system name
     */
    public static String convertFileURLToFilename(URL url) {
        // Only "file" URLs are accepted. Other protocols get IllegalArgumentException.
        if (!"file".equals(url.getProtocol())) {
            throw new IllegalArgumentException("not a file URL: " + url);
        }
        String path = url.getPath();
        // On a non-slash platform, a drive path like "C:/x" becomes "/C:/x". Without the slash,
        // URI would parse "C" as a scheme and drop the drive letter.
        if (File.separatorChar != '/' && path.length() >= 2
        && path.charAt(1) == ':' && Character.isLetter(path.charAt(0))
        && (path.length() == 2 || path.charAt(2) == '/'
        || path.charAt(2)==File.separatorChar)) {
            path = "/" + path;
        }
        String unescaped;
        try {
            // Decodes percent escapes, e.g. "/a%20b" becomes "/a b". If parsing fails, the path is
            // kept still escaped.
            unescaped = new URI(path).getPath();
            if (unescaped != null) path = unescaped;
        }
        catch (URISyntaxException e) {
        }
        
        if(File.separatorChar != '/') {
            // Drops the slash before a drive letter and switches separators: "/C:/dir/x" becomes
            // "C:\dir\x".
            if(path.length() >= 3 && path.charAt(0) == '/' && path.charAt(2) == ':' && Character.isLetter(path.charAt(1))) {
                return path.substring(1).replace('/', File.separatorChar);
            } else {
                return path.replace('/', File.separatorChar);
            }
        } else {
            return path;
        }
    }
    
    /**
     * Returns the directory or jar file the class was loaded from, or null when that can't be
     * worked out. The class must have a non-null class loader.
     */
    public static String getClassPathEntry(Class c) {
        String className = c.getName();
        String classRelativeFileName = className.replace('.', '/') + ".class";
        URL classURL = c.getClassLoader().getResource(classRelativeFileName);
        if (classURL == null) return null;

        // Equinox FileLocator is reached by reflection, so there is no compile-time dependency on
        // it. If it is absent, the URL stays unresolved and the result is null.
        if (classURL.getProtocol().equals("platform")||classURL.getProtocol().startsWith("bundle")) {
            // Using the Equinox platform protocol, so the classURL protocol
            // won't be for a jar or directory. We need to use the
            // FileLocator.resolve
            // method to convert the platform URL to an internal protocol URL

            Class FileLocatorClass = null;
            try {
                FileLocatorClass = Class
                        .forName("org.eclipse.core.runtime.FileLocator");
            } catch (ClassNotFoundException e) {
            } catch (LinkageError e) {
            }
            if (FileLocatorClass != null) {
                Method resolveMethod = null;
                try {
                    resolveMethod = FileLocatorClass.getMethod("resolve",
                            new Class[] { URL.class });
                } catch (NoSuchMethodException e) {
                    // This should have been defined by the API
                    e.printStackTrace();
                }

                if (resolveMethod != null) {
                    if ((resolveMethod.getModifiers() & Modifier.STATIC) == 0) {
                        // Only a static resolve method is used
                    } else {
                        try {
                            classURL = (URL) resolveMethod.invoke(null,
                                    new Object[] { classURL });
                        } catch (IllegalAccessException e) {
                            // This shouldn't happen, as we checked if it was
                            // static
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.getTargetException().printStackTrace();
                        } catch (ClassCastException e) {
                            // This shouldn't happen either, because the method
                            // has been defined
                            // by the API to return a URL
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        String classpathEntry = null;
        if (classURL.getProtocol().equals("file")) {
            String classFile = convertFileURLToFilename(classURL);
            // Example: "/work/bin/com/x/A.class" minus "com/x/A.class" gives "/work/bin/", keeping
            // the trailing separator.
            if (classFile.endsWith(("/" + classRelativeFileName).replace('/',
                    File.separatorChar)))
                classpathEntry = classFile.substring(0, classFile.length()
                        - classRelativeFileName.length());
        } else if (classURL.getProtocol().equals("jar")) {
            // Example: "file:/lib/a.jar!/com/x/A.class" loses "!/" plus the class name, giving
            // "file:/lib/a.jar". Only a jar reached through a file URL yields a result.
            String classFile = classURL.getFile();
            if (classFile.endsWith("!/" + classRelativeFileName)) {
                try {
                    URL jarFileURL = new URL(classFile.substring(0, classFile
                            .length()
                            - (2 + classRelativeFileName.length())));
                    if (jarFileURL.getProtocol().equals("file")) {
                        classpathEntry = convertFileURLToFilename(jarFileURL);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return classpathEntry;
    }
    
    /**
     * Looks up the given resources in each of the given class loaders and opens a stream
     * to every distinct resource URL accepted by the filter.
     * 
     * @param filter - {@link LookupResourcesFilter} used to filter out irrelevant resources... null - do not filter at all.
     * @param lookupPath the class loaders to search
     * @param resourceNames the names of the resources to look up
     * @return map from resource URL to an InputStream to the corresponding resource. Caller should close the streams by himself
     */
    public static Map<String, InputStream> lookupResources(LookupResourcesFilter filter, ClassLoader[] lookupPath, String... resourceNames) {
        final String sourceMethod = "lookupResources";

        // A null filter accepts every URL.
        if (filter == null) {
            filter = new LookupResourcesFilter() {
                @Override
                public boolean accept(String url) {
                    return true;
                }
            };
        }

        // Insertion order follows resource name first, then loader. Each URL seen again is
        // skipped, so only one stream is opened per URL.
        Map<String, InputStream> resourcesMap = new LinkedHashMap<String, InputStream>();
        for (String resourceName : resourceNames) {
            for (ClassLoader loader : lookupPath) {
                try {
                    Enumeration<URL> resources = loader.getResources(resourceName);
                    while (resources.hasMoreElements()) {
                        URL resourceUrl = resources.nextElement();
                        String urlStr = (resourceUrl == null ? null : resourceUrl.toString());
                        if (filter.accept(urlStr)) {
                            // The filter and the duplicate check see the URL before rewriting.
                            // Dropping two characters turns "wsjar:file:/a.jar!/x" into
                            // "jar:file:/a.jar!/x".
                            if (!resourcesMap.containsKey(urlStr)) {
                                // clean up wsjar: from the url
                                if (urlStr.startsWith("wsjar:")) {
                                    resourceUrl = new URL(urlStr.substring(2));
                                    urlStr = urlStr.substring(2);
                                }

                                resourcesMap.put(urlStr, resourceUrl.openStream());
                            }
                        }
                    }
                } catch (IOException e) {
                    Logger logger = Logger.getLogger(ClassPathUtil.class.getName());
                    // A failure skips the rest of this loader's URLs for this name. Streams
                    // already opened stay in the map for the caller to close.
                    logger.warning("Failed reading " + resourceName + " from loader " + loader + ", skip it.");
                    logger.logp(Level.FINER, sourceClass, sourceMethod, "Caught exception", e);
                }
            }
        }

        return resourcesMap;
    }
}
