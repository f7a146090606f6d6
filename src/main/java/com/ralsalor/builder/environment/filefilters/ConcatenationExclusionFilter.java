/*
 * Exclusion filter for concatenation that takes its include and exclude patterns from the
 * concatenation lists of the COMMON settings and of the current environment.
 */
package com.ralsalor.builder.environment.filefilters;

import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.builder.config.optimization.OptimizationConfiguration;
import com.ralsalor.common.type.Environment;

import java.util.List;

/**
 * Filter that excludes files from concatenation
 */
public class ConcatenationExclusionFilter extends ExclusionFileFilter {

	public ConcatenationExclusionFilter(BuildConfiguration config, Environment environment){
		super(config, environment);
	}
	
	@Override
	protected List<String> getExcludedFilesFromEnvConfiguration(OptimizationConfiguration config) {
		return config.getConcatenationExcludes();
	}

	@Override
	protected List<String> getIncludedFilesFromEnvConfiguration(OptimizationConfiguration config) {
		return config.getConcatenationIncludes();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralsalor.builder.environment.filefilters.ExclusionFileFilter#initExcludedFiles()
	 */
	@Override
	protected void initExcludedFiles() {
		// Unlike the minification filter, this adds no built-in patterns, so only configured
		// excludes apply.
		super.initExcludedFiles();
	}
}
