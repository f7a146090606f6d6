package com.ralsalor.builder.sourcemanager.handlers.project.nativeapi;

import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;

/**
 * Base of the handlers that upgrade a native API application; the destination is its folder.
 */
public abstract class AbstractNativeAPIUpgradeHandler extends AbstractClientSourceHandler {
}
