/*
 * Decides, for one environment, which files an optimization step must skip. The constructor builds
 * two pattern sets from the COMMON settings and then from the environment's own settings, and
 * subclasses choose which lists are read. accept reports a file as skipped when it matches an
 * exclude pattern or matches no include pattern. Patterns follow Ant path rules and are tried
 * against both the file name and its absolute path.
 */
package com.ralsalor.builder.environment.filefilters;

import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.builder.config.optimization.OptimizationConfiguration;
import com.ralsalor.common.type.Environment;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.tools.ant.types.selectors.SelectorUtils;

/**
 * Abstract file filter that accepts the files to be left out: files that match an exclude
 * pattern or that match none of the include patterns ({@link #includedFiles}).
 */
public abstract class ExclusionFileFilter extends AbstractFileFilter {

	protected abstract List<String> getExcludedFilesFromEnvConfiguration(OptimizationConfiguration config);
	
	protected abstract List<String> getIncludedFilesFromEnvConfiguration(OptimizationConfiguration config);
 
	protected Set<String> excludedFiles;
	
	protected Set<String> includedFiles;
	
	private final BuildConfiguration config;
	
	private final Environment environemnt;
	
	public ExclusionFileFilter(BuildConfiguration config, Environment environment){
		this.config = config;
		this.environemnt = environment;
		// Both sets must exist before initIncludeExcludeSets runs, because the init methods,
		// including subclass overrides, add to them from inside this constructor.
		this.excludedFiles = new HashSet<String>();
		this.includedFiles = new HashSet<String>();
		initIncludeExcludeSets();
	}
	
	protected BuildConfiguration getConfig() {
		return config;
	}

	protected Environment getEnvironemnt() {
		return environemnt;
	}

	@Override
	public boolean accept(File file) {
		// Explicitly excluded files are accepted (left out)
		// Files that are not included are accepted too; without explicit includes every file is included
		return isFileInSet(excludedFiles, file) || !isFileInSet(includedFiles, file);
	}
	
	private boolean isFileInSet(Set<String> fileNames, File file){
		boolean matched = false;
		String name = file.getName();
		String absoluteName = file.getAbsolutePath();
		
		Iterator<String> iter = fileNames.iterator();
		String pattern;
		
		while (iter.hasNext() && !matched) {
			pattern = iter.next();
			matched = SelectorUtils.matchPath(pattern, name) || SelectorUtils.matchPath(pattern, absoluteName);
		}
		
		return matched;
	}
	
	protected void initIncludeExcludeSets(){
		initExcludedFiles();
		initIncludedFiles();
	}
	
	protected void initExcludedFiles() {		
		Map<Environment, OptimizationConfiguration> environmentOptimizations = getConfig().getEnvironmentOptimizations();
		// Excludes accumulate: COMMON entries go in first and the environment's are added on top.
		// A missing map entry gives null and is skipped, and repeated patterns collapse in the
		// set.
		OptimizationConfiguration commonConfiguration = environmentOptimizations.get(Environment.COMMON);
		addExcludesForEnvConfiguration(commonConfiguration);
		
		OptimizationConfiguration envConfiguration = environmentOptimizations.get(getEnvironemnt());
		addExcludesForEnvConfiguration(envConfiguration);
		
	}
	
	private void addExcludesForEnvConfiguration(OptimizationConfiguration envConfiguration){
		if (envConfiguration != null) {
			List<String> envExcludes = getExcludedFilesFromEnvConfiguration(envConfiguration);
			for (String exclude : envExcludes) {
				excludedFiles.add(normalize(exclude));
			}
		}
	}
	
	protected void initIncludedFiles() {
		Map<Environment, OptimizationConfiguration> environmentOptimizations = getConfig().getEnvironmentOptimizations();
		OptimizationConfiguration commonConfiguration = environmentOptimizations.get(Environment.COMMON);
		addIncludesForEnvConfiguration(commonConfiguration);

		OptimizationConfiguration envConfiguration = environmentOptimizations.get(getEnvironemnt());
		addIncludesForEnvConfiguration(envConfiguration);

		// When no include is configured anywhere, "**" makes every file count as included, so only
		// the excludes decide.
		if (includedFiles.isEmpty()) {
			includedFiles.add("**");
		}
	}
	
	private void addIncludesForEnvConfiguration(OptimizationConfiguration envConfiguration) {
		if (envConfiguration != null) {
			List<String> envIncludes = getIncludedFilesFromEnvConfiguration(envConfiguration);

			if (!envIncludes.isEmpty() && !includedFiles.isEmpty()) {
				includedFiles.clear();
			}

			for (String include : envIncludes) {
				includedFiles.add(normalize(include));
			}
		}
	}

	/**
	 * Turns forward slashes into the platform separator so that patterns written as "a/b" match
	 * Windows paths; on Unix-like systems the text is unchanged.
	 */
	private String normalize(String text) {
		return text.replace('/', File.separatorChar);
	}
}
