/*
 * Concatenation action that has only the include and exclude lists it inherits.
 */
package com.ralsalor.builder.config.optimization;

public class ConcatenationAction extends BaseOptimizationAction {

	public ConcatenationAction(){
	}
}
