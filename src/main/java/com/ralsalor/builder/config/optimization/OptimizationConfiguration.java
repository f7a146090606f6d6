/*
 * Optimization settings for one environment, holding one minification action and one concatenation
 * action and passing each call through to the matching one. Both actions are created in the
 * constructor, so no method meets a null action, and the minification level starts at NONE. The
 * exclusion filters read the include and exclude lists from here, taking the COMMON entry and then
 * the entry for the build environment.
 */
package com.ralsalor.builder.config.optimization;

import com.ralsalor.build.settings.MinifyCompilerLevel;

import java.util.List;

public class OptimizationConfiguration {
	private MinificationAction minificationAction;
	
	private ConcatenationAction concatenationAction;

	public OptimizationConfiguration() {
		minificationAction = new MinificationAction();
		concatenationAction = new ConcatenationAction();
	}
	
	/**
	 * The level is stored on the minification action, not here, so getMinificationLevel reads it
	 * back from there.
	 */
	public void setMinificationLevel(MinifyCompilerLevel level){
		minificationAction.setLevel(level);
	}
	
	public MinifyCompilerLevel getMinificationLevel(){
		return minificationAction.getLevel();
	}
	
	public void addMinificationInclude(String include){
		minificationAction.addInclude(include);
	}
	
	public void addMinificationIncludes(List<String> includes){
		minificationAction.addIncludes(includes);
	}
	
	public List<String> getMinificationIncludes(){
		return minificationAction.getIncludes();
	}
	
	public void addMinificationExclude(String exclude){
		minificationAction.addExclude(exclude);
	}
	
	public void addMinificationExcludes(List<String> excludes){
		minificationAction.addExcludes(excludes);
	}
	
	public List<String> getMinificationExcludes(){
		return minificationAction.getExcludes();
	}
	
	public void addConcatenationInclude(String include){
		concatenationAction.addInclude(include);
	}
	
	public void addConcatenationIncludes(List<String> includes){
		concatenationAction.addIncludes(includes);
	}
	
	public List<String> getConcatenationIncludes(){
		return concatenationAction.getIncludes();
	}
	
	public void addConcatenationExclude(String exclude){
		concatenationAction.addExclude(exclude);
	}
	
	public void addConcatenationExcludes(List<String> excludes){
		concatenationAction.addExcludes(excludes);
	}
	
	public List<String> getConcatenationExcludes(){
		return concatenationAction.getExcludes();
	}
}
