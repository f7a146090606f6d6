/*
 * Handles a shell descriptor in two passes, each over its own SyncedXMLDocument.
 * shouldHandleSource parses one only so the subclass can decide; handleSource parses another, lets
 * the subclass edit its Document, then writes that same descriptor back.
 */
package com.ralsalor.builder.sourcemanager.handlers.project.shell;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.AbstractApplicationUpgradeHandler;
import com.ralsalor.common.xml.SyncedXMLDocument;

import org.w3c.dom.Document;

/**
 * Base of the handlers that edit a shell descriptor (shell-descriptor.xml), the
 * destination file: it is read, checked, edited and written back.
 */
public abstract class AbstractShellDescriptorUpgradeHandler extends AbstractApplicationUpgradeHandler {

	public abstract boolean shouldModifyShellDescriptor(Document shellDescriptorXmlDocument);

	public abstract void modifyShellDescriptor(Document shellDescriptorXmlDocument) throws SourceHandlingException;

	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		// A missing file gives false before any parsing; a file that cannot be parsed throws
		// UpgradeException.
		return getDestinationFile().exists() && shouldModifyShellDescriptor(parse(new SyncedXMLDocument(getDestinationFile())));
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		SyncedXMLDocument descriptor = new SyncedXMLDocument(getDestinationFile());
		// Changes must be made on this Document, because writeBack saves the descriptor it was
		// parsed from.
		modifyShellDescriptor(parse(descriptor));
		writeBack(descriptor);
	}
}
