/*
 * Handles an application descriptor in two passes, each over its own SyncedXMLDocument.
 * shouldHandleSource parses one only for the subclass's check; handleSource parses another, lets
 * the subclass edit its Document, then writes that same descriptor back.
 */
package com.ralsalor.builder.sourcemanager.handlers.project.apps;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.common.xml.SyncedXMLDocument;

import org.w3c.dom.Document;

/**
 * Base of the handlers that edit an application descriptor (application-descriptor.xml), the
 * destination file: it is read, checked, edited and written back.
 */
public abstract class AbstractApplicationDescriptorUpgradeHandler extends AbstractApplicationUpgradeHandler {

	public abstract boolean shouldModifyApplicationDescriptor(Document applicationDescriptorXmlDocument);

	public abstract void modifyApplicationDescriptor(Document applicationDescriptorXmlDocument) throws SourceHandlingException;

	@Override
	public boolean shouldHandleSource() throws SourceHandlingException {
		// A missing file gives false without parsing; a file that fails to parse throws
		// UpgradeException.
		return getDestinationFile().exists() && shouldModifyApplicationDescriptor(parse(new SyncedXMLDocument(getDestinationFile())));
	}

	@Override
	public void handleSource() throws SourceHandlingException {
		SyncedXMLDocument descriptor = new SyncedXMLDocument(getDestinationFile());
		// Edits count only when made on this Document, since writeBack saves the descriptor it was
		// parsed from.
		modifyApplicationDescriptor(parse(descriptor));
		writeBack(descriptor);
	}
}
