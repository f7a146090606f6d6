/*
 * An HTTP request that reports GET as its method but, through its entity-enclosing base class, can
 * also carry a request body.
 */
package com.ralsalor.common.util;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpGetWithBody extends HttpEntityEnclosingRequestBase {
    /**
     * The method name for the HTTP GET method.
     */
    public static final String METHOD_NAME = "GET";
    
    public HttpGetWithBody() {
        super();
    }
    
    public HttpGetWithBody(final URI uri) {
        super();
        setURI(uri);
    }

    /**
     * URI.create throws IllegalArgumentException for a malformed string.
     */
    public HttpGetWithBody(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
