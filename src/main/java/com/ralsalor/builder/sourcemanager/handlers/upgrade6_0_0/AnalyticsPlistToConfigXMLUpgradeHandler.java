/*
 * Adds an NSPrincipalClass key with the value TLFApplication to the dict under the plist root, but
 * only when the destination plist already exists. handleSource reads the plist through the
 * inherited getPlistDocument, edits it in memory, writes it back with writeXML and then logs the
 * upgrade. Parse, URL and write failures each become a SourceHandlingException naming the
 * destination file.
 */
package com.ralsalor.builder.sourcemanager.handlers.upgrade6_0_0;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.handlers.ios.AbstractPlistSourceHandler;
import com.ralsalor.common.log.RalsalorLogger;
import com.ralsalor.common.log.RalsalorServerLogger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class AnalyticsPlistToConfigXMLUpgradeHandler extends AbstractPlistSourceHandler{


	private final static RalsalorServerLogger logger = new RalsalorServerLogger(AnalyticsPlistToConfigXMLUpgradeHandler.class, RalsalorLogger.MessagesBundles.BUILDER);


	@Override
	public boolean shouldHandleSource() {
		return  getDestinationFile().exists();
	}

	@Override
	public void handleSource() throws SourceHandlingException {

		File destFile = getDestinationFile();

		try {
			// parse the XMl.
			Document plistDocument = getPlistDocument();

			// add entries as required in the file.
			Element rootDict =  plistDocument.getRootElement().element("dict");
			addPlistElement(rootDict, "NSPrincipalClass", false, "TLFApplication");
			writeXML(plistDocument);
		    // log.
			logger.info("AnalyticsPlistToConfigXMLUpgradeHandler.handleSource()","logger.upgradeAnalyticsPlist");
		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so this catch must stay ahead of
			// the IOException one below or it could never be reached.
			throw new SourceHandlingException("Cannot parse because of a MalformedURLException. file: '" + destFile + "'", e);
		}
		catch (DocumentException e) {
			throw new SourceHandlingException("Cannot parse XML because of a DocumentException. file: '" + destFile + "'", e);
		}
		catch (IOException e) {
			throw new SourceHandlingException("Cannot overwrite template file: '" + destFile + "'", e);
		}
	}
}
