package com.ralsalor.builder.sourcemanager.handlers.project.apps;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;

import java.io.File;
import java.util.Map;

/**
 * A step that the source manager runs over one file or folder: init, then handleSource when
 * shouldHandleSource says so.
 */
public interface ApplicationUpgradeHandler {

	/**
	 * Comes before the other methods, which work on the folder and tokens given here.
	 */
	void init(File sourceDirectory, Map<String, String> tokens) throws UpgradeException;

	/**
	 * Handles the source if shouldHandleSource says so.
	 */
	void doHandleSource(Map<String, String> handlerParametersAndHints) throws SourceHandlingException;

	boolean shouldHandleSource() throws SourceHandlingException;

	void handleSource() throws SourceHandlingException;
}
