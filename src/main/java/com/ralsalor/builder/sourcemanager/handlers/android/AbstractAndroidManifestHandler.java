package com.ralsalor.builder.sourcemanager.handlers.android;

import com.ralsalor.builder.sourcemanager.handlers.AbstractXMLFileHandler;

/**
 * Base of the handlers that edit the AndroidManifest.xml of an Android project.
 */
public abstract class AbstractAndroidManifestHandler extends AbstractXMLFileHandler {
}
