/*
 * Holds two growing lists of file patterns, includes and excludes, for one optimization step. The
 * adders append in call order and keep duplicates, and the getters return the live lists rather
 * than copies.
 */
package com.ralsalor.builder.config.optimization;

import java.util.ArrayList;
import java.util.List;

/**
 * The include and exclude file patterns of an optimization action.
 */
public class BaseOptimizationAction {

	private final List<String> includes = new ArrayList<String>();
	private final List<String> excludes = new ArrayList<String>();

	public void addInclude(String include) {
		includes.add(include);
	}

	public void addIncludes(List<String> includes) {
		this.includes.addAll(includes);
	}

	public List<String> getIncludes() {
		return includes;
	}

	public void addExclude(String exclude) {
		excludes.add(exclude);
	}

	public void addExcludes(List<String> excludes) {
		this.excludes.addAll(excludes);
	}

	public List<String> getExcludes() {
		return excludes;
	}
}
