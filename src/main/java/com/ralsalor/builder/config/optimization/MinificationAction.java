/*
 * Minification action that adds a compiler level, NONE until set, to the inherited include and
 * exclude lists.
 */
package com.ralsalor.builder.config.optimization;

import com.ralsalor.build.settings.MinifyCompilerLevel;

public class MinificationAction extends BaseOptimizationAction {
	private MinifyCompilerLevel level = MinifyCompilerLevel.NONE;

	public MinifyCompilerLevel getLevel() {
		return level;
	}

	public void setLevel(MinifyCompilerLevel level) {
		this.level = level;
	}
}
