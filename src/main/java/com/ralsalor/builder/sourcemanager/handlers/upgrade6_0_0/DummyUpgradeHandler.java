/*
 * Does nothing as an application upgrade handler: shouldHandleSource always answers false and
 * init, doHandleSource and handleSource have empty bodies, so no files change whether or not a
 * caller checks shouldHandleSource first.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.ApplicationUpgradeHandler;

import java.io.File;
import java.util.Map;

public class DummyUpgradeHandler implements ApplicationUpgradeHandler {

	@Override
	public void init(File sourceDirectory, Map<String, String> tokens) throws UpgradeException {
	}

	@Override
	public void doHandleSource(Map<String, String> handlerParametersAndHints) throws SourceHandlingException {
	}

	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		return false;
	}

	@Override
	public void handleSource() throws SourceHandlingException {
	}

}
