/*
 * Builds a URI string from a path and either a parameter list or a raw custom query, encoded with
 * a configurable charset that defaults to UTF-8. Setters return the builder for chaining. Both
 * build and toString go through buildString, which passes the normalized path to URLEncUtils and
 * then appends '?' plus either the formatted parameters or the custom query passed through
 * URLEncUtils. Parameters and the custom query exclude each other, so setting one clears the
 * other. Normalizing moves any query written into the path into the parameter list and stores the
 * shortened path, so the first build changes the builder's state.
 */
package com.ralsalor.common.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * A Query & Path builder that encodes the path and query with the configured charset
 *
 */
public class URIBuilderWithEncoding {
    private Charset charset = Consts.UTF_8;
    private String path;
    private List <NameValuePair> queryParams;
    private String query;

    private static final String Q_MARK = "?";

    public URIBuilderWithEncoding() {
        super();
    }

    public URIBuilderWithEncoding setCharset(final Charset charset) {
        this.charset = charset;
        return this;
    }

    public URI build() throws URISyntaxException {
        return new URI(buildString());
    }

    private String buildString() {
        StringBuilder buff = new StringBuilder();

        if (path != null) {
            // getNormalPath runs before the query check below. Parameters it lifts out of the path
            // are therefore already in queryParams when that check happens, and any custom query
            // has been cleared by then.
            buff.append(URLEncUtils.encPath(getNormalPath(), charset));
        }
        if (queryParams != null) {
        	buff.append(Q_MARK).append(URLEncodedUtils.format(queryParams, charset));
        } else if (query != null){
        	buff.append(Q_MARK).append(URLEncUtils.encUric(query, charset));
        }
        return buff.toString();
    }

    public URIBuilderWithEncoding setPath(final String path) {
        this.path = path;
        return this;
    }


    /**
     * Replaces previous query parameters and clears the last {@link #setCustomQuery custom query}
     * @param qparams
     */
    public URIBuilderWithEncoding setParameters(final List <NameValuePair> qparams) {
        // An empty list still creates queryParams, so the built string then ends in a lone '?'.
        if (this.queryParams == null) {
            this.queryParams = new ArrayList <NameValuePair>();
        } else {
            this.queryParams.clear();
        }
        this.queryParams.addAll(qparams);
        query = null;
        return this;
    }

    /**
     * Creates a query as you specified.
     * Resets previous settings made by  {@link #addParameters}
     * and {@link #setParameters}
     * @param query
     */
    public URIBuilderWithEncoding setCustomQuery(final String query) {
        this.query= query;
        queryParams = null;
        return this;
    }

    public URIBuilderWithEncoding addParameters(final List <NameValuePair> qparams) {
        if (this.queryParams == null) {
        	this.queryParams = new ArrayList <NameValuePair>();
        }
        this.queryParams.addAll(qparams);
        query = null;
        return this;
    }

    @Override
    public String toString() {
        return buildString();
    }

    /**
     * Remove query from path if exists
     * And parse the query and add parameters
     */
    private String getNormalPath() {
    	String pp = path;
    	if (pp == null) {
    		return null;
    	}
    	if (pp.contains(Q_MARK)) {
    		// Everything after the first '?' is parsed as parameters and appended after any
    		// parameters already held.
    		String query = pp.substring(pp.indexOf(Q_MARK) +1);
        	List<NameValuePair> params = URLEncodedUtils.parse(query, charset);
        	
        	if (params != null && !params.isEmpty()) {
        		addParameters(params);
        	}
        	pp = pp.substring(0,pp.indexOf(Q_MARK));
        	// Storing the trimmed path keeps later builds from adding the same parameters again.
        	path = pp;
    	}
    	//Remove duplicate starting / 
    	int i = 0;
    	// This counts the leading slashes, and a run of several is cut down to one. For "///a", i
    	// becomes 3 and substring(2) gives "/a". A single "/a" stays as it is.
    	for (i = 0 ; i <pp.length() && pp.charAt(i)=='/' ; i++){}; 
    	if (i > 1) {
    		pp = pp.substring(i-1);
    	}
    	return pp;
	}

	/**
	 * Prints a sample query twice with UTF-8: once parsed into parameters and reformatted, and
	 * once encoded whole as a raw query.
	 */
	public static void main(String[] args) {
        String query = "r=5&t=\u05e9";
        Charset charset = Consts.ISO_8859_1;

        List <NameValuePair> qq = URLEncodedUtils.parse(query, Consts.UTF_8);
        System.out.println(URLEncodedUtils.format(qq,Consts.UTF_8));
        System.out.println(URLEncUtils.encUric(query, Consts.UTF_8));
    }
}
