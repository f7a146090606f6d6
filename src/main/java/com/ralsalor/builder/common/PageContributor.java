/*
 * Base type for steps that edit a built main page DOM; the default modify leaves the page
 * unchanged.
 */
package com.ralsalor.builder.common;

import com.ralsalor.builder.config.BuildConfiguration;

import org.w3c.dom.Document;

public abstract class PageContributor {

	public void modify(Document mainPage, BuildConfiguration configuration, String environment, boolean preview) {
	}

}
