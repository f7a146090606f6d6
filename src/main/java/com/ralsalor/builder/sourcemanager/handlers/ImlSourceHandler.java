/*
 * Copies the source module file next to the destination, renames it after the ${appName} token,
 * then removes the destination file itself. For a destination dir/template.iml and appName Shop,
 * the result is dir/Shop.iml.
 */
package com.ralsalor.builder.sourcemanager.handlers;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ImlSourceHandler extends AbstractClientSourceHandler {

	public ImlSourceHandler() {
		super();
	}

	@Override
	public boolean shouldHandleSource() {
		return true;
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		File destFile = getDestinationFile();
		File sourceFile = getSourceFile();

		try {
			FileUtils.forceMkdir(destFile.getParentFile());

			Map<String, String> tokens = getTokens();
			String appName = tokens.get("${appName}");

			File renamedFile = new File(destFile.getParentFile(), appName + ".iml");

			FileUtils.copyFile(sourceFile, renamedFile);

			FileUtils.deleteQuietly(destFile);
		} catch (IOException e) {
			throw new SourceHandlingException("Cannot overwrite template file '" + destFile + "'", e);
		} catch (Exception e) {
			throw new SourceHandlingException("Failed running ImlSourceHandler with ", e);
	}
	}
}
