/*
 * Makes sure the application descriptor's root element holds a features child, which in turn holds
 * a JSONStore child. shouldModifyApplicationDescriptor returns false only when both already exist.
 * modifyApplicationDescriptor creates whichever is missing, so on a complete document it changes
 * nothing.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.project.apps.AbstractApplicationDescriptorUpgradeHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FeaturesApplicationDescriptorUpgradeHandler extends AbstractApplicationDescriptorUpgradeHandler {
    private static final String ENABLED_FEATURES_ELEMENT = "features";
    private static final String JSONSTORE_ELEMENT = "JSONStore";

    @Override
    public boolean shouldModifyApplicationDescriptor(Document applicationDescriptorXmlDocument) {
        Element applicationElement = applicationDescriptorXmlDocument.getDocumentElement();
        // A null from getElementNamed is treated as absent and leads to the true result, as does a
        // features element without JSONStore.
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
    public void modifyApplicationDescriptor(Document applicationDescriptorXmlDocument) throws SourceHandlingException {
        Element applicationElement = applicationDescriptorXmlDocument.getDocumentElement();
        Element enabledFeaturesElement = getElementNamed(ENABLED_FEATURES_ELEMENT, applicationElement);
        if (enabledFeaturesElement == null) {
            // e.g. a root with no features child gains an empty features element after its last
            // child, and that element then receives JSONStore below.
            enabledFeaturesElement = applicationDescriptorXmlDocument.createElement(ENABLED_FEATURES_ELEMENT);
            applicationElement.appendChild(enabledFeaturesElement);
        }
        if (enabledFeaturesElement != null) {
            Element jsonStoreElement = getElementNamed(JSONSTORE_ELEMENT, enabledFeaturesElement);
            if (jsonStoreElement == null) {
                // JSONStore is added with no attributes or text, after any children features
                // already has.
                jsonStoreElement = applicationDescriptorXmlDocument.createElement(JSONSTORE_ELEMENT);
                enabledFeaturesElement.appendChild(jsonStoreElement);
            }
        }
    }
}
