/*
 * Exclusion filter for minification that reads the minification lists and adds fixed excludes on
 * top of the configured ones.
 */
package com.ralsalor.builder.environment.filefilters;

import com.ralsalor.builder.config.BuildConfiguration;
import com.ralsalor.builder.config.optimization.OptimizationConfiguration;
import com.ralsalor.common.type.Environment;

import java.io.File;
import java.util.List;

/**
 * Filter that excludes files from minification 
 */
public class MinificationExclusionFilter extends ExclusionFileFilter  {

	public MinificationExclusionFilter(BuildConfiguration config, Environment environment){
		super(config, environment);
	}
	
	@Override
	protected List<String> getExcludedFilesFromEnvConfiguration(OptimizationConfiguration config) {
		return config.getMinificationExcludes();
	}

	@Override
	protected List<String> getIncludedFilesFromEnvConfiguration(OptimizationConfiguration config) {
		return config.getMinificationIncludes();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralsalor.builder.environment.filefilters.ExclusionFileFilter#initExcludedFiles()
	 */
	@Override
	protected void initExcludedFiles() {
		// Configured excludes load first and the fixed ones follow. Since accept treats any
		// exclude match as skipped, no include can bring these files back.
		super.initExcludedFiles();
		
		// Add files that should never be minified
		excludedFiles.add("**" + File.separatorChar + "*.min.js");
		excludedFiles.add("**" + File.separatorChar + "*.min.css");
		// Matches anything below a www/localdojo directory at any depth of the absolute path.
		excludedFiles.add("**" + File.separatorChar + "www" + File.separatorChar + "localdojo" +  File.separatorChar + "**");
	}

}
