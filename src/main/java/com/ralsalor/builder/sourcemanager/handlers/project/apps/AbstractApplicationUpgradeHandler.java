package com.ralsalor.builder.sourcemanager.handlers.project.apps;

import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.AbstractClientSourceHandler;
import com.ralsalor.common.xml.SyncedXMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the handlers that upgrade one application (or shell) of the project, with the DOM
 * helpers of its descriptor and the reading and writing back of the descriptor as destination file.
 */
public abstract class AbstractApplicationUpgradeHandler extends AbstractClientSourceHandler {

	/**
	 * @return the first child element of parent with the given local name, or null
	 */
	protected Element getElementNamed(String name, Element parent) {
		return getChild(name, parent, false);
	}

	/**
	 * @return the first child element of parent whose local name is the given name, ignoring case,
	 *         or null
	 */
	protected Element getElementNamedIgnoreCase(String name, Element parent) {
		return getChild(name, parent, true);
	}

	/**
	 * Looks only at direct children, in document order; deeper elements are not found.
	 */
	private Element getChild(String name, Element parent, boolean ignoreCase) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				// The local name is null for a node built without namespace support; the node
				// name, which may carry a prefix, is used then.
				String localName = (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
				if (ignoreCase ? name.equalsIgnoreCase(localName) : name.equals(localName)) {
					return (Element) node;
				}
			}
		}
		return null;
	}

	protected void removeElement(Element element) {
		// The element must have a parent.
		element.getParentNode().removeChild(element);
	}

	/**
	 * @return the descriptor, the destination file, parsed
	 */
	protected Document parse(SyncedXMLDocument descriptor) throws UpgradeException {
		// Any failure is wrapped with the file name, so callers see only UpgradeException.
		try {
			return descriptor.parse();
		} catch (Exception e) {
			throw new UpgradeException("Failed parsing " + getDestinationFile(), e);
		}
	}

	/**
	 * Writes the edited descriptor back to the destination file.
	 */
	protected void writeBack(SyncedXMLDocument descriptor) throws UpgradeException {
		try {
			descriptor.writeBackToFile();
		} catch (Exception e) {
			throw new UpgradeException("Failed saving " + getDestinationFile(), e);
		}
	}
}
