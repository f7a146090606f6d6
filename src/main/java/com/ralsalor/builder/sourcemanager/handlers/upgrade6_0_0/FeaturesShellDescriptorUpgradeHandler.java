/*
 * Makes sure the shell descriptor's root element holds a features child, which in turn holds a
 * JSONStore child. shouldModifyShellDescriptor returns false only when both are present.
 * modifyShellDescriptor creates each missing element, so a descriptor that already has both passes
 * through unchanged.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.shell.AbstractShellDescriptorUpgradeHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FeaturesShellDescriptorUpgradeHandler extends AbstractShellDescriptorUpgradeHandler {
    private static final String ENABLED_FEATURES_ELEMENT = "features";
    private static final String JSONSTORE_ELEMENT = "JSONStore";

    @Override
    public boolean shouldModifyShellDescriptor(Document shellDescriptorXmlDocument) {
        Element applicationElement = shellDescriptorXmlDocument.getDocumentElement();
        // A null from getElementNamed counts as absent; a missing features element or a features
        // element without JSONStore both give true.
        Element enabledFeaturesElement = getElementNamed(ENABLED_FEATURES_ELEMENT, applicationElement);
        if (enabledFeaturesElement != null) {
            Element jsonStoreElement = getElementNamed(JSONSTORE_ELEMENT, enabledFeaturesElement);
            if (jsonStoreElement != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void modifyShellDescriptor(Document shellDescriptorXmlDocument) throws SourceHandlingException {
        Element applicationElement = shellDescriptorXmlDocument.getDocumentElement();
        Element enabledFeaturesElement = getElementNamed(ENABLED_FEATURES_ELEMENT, applicationElement);
        if (enabledFeaturesElement == null) {
            // e.g. a root lacking features gains an empty features element after its last child,
            // which then gets JSONStore below.
            enabledFeaturesElement = shellDescriptorXmlDocument.createElement(ENABLED_FEATURES_ELEMENT);
            applicationElement.appendChild(enabledFeaturesElement);
        }
        if (enabledFeaturesElement != null) {
            Element jsonStoreElement = getElementNamed(JSONSTORE_ELEMENT, enabledFeaturesElement);
            if (jsonStoreElement == null) {
                // JSONStore is created empty, with no attributes or text, and appended after any
                // existing feature entries.
                jsonStoreElement = shellDescriptorXmlDocument.createElement(JSONSTORE_ELEMENT);
                enabledFeaturesElement.appendChild(jsonStoreElement);
            }
        }
    }

}
