package com.ralsalor.common.xml.jaxb;

import com.ralsalor.common.status.Status;
import com.ralsalor.common.status.StatusMessage;
import com.ralsalor.common.status.StatusMessage.Severity;
import com.ralsalor.common.xml.StringReaderFactory;

import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses an XML document into a JAXB model of type T. Problems are recorded in the returned
 * Status, not thrown; the model is left null when the document could not be parsed or is invalid.
 */
public abstract class AbstractParser<T> {

	private T model;

	/**
	 * Checks the parsed model (available from getModel) beyond the XSD schema, adding problems to
	 * the status.
	 */
	protected abstract void validateModel(Status status);

	/**
	 * @return the JAXB context that unmarshals the document.
	 */
	protected abstract JAXBContext createJAXBContext() throws JAXBException;

	/**
	 * @return the XSD sources the document is validated against, or null for none.
	 */
	protected abstract StreamSource[] getSchemaSources();

	/**
	 * Parses the document without validating it.
	 */
	public Status parse(StringReaderFactory readerFactory) {
		return parse(readerFactory, false);
	}

	/**
	 * Parses the document into the model.
	 * 
	 * @param readerFactory gives the document text.
	 * @param validate if true, the document is first checked against the schema sources and the
	 *            parsed model is then checked by validateModel; any error leaves the model null.
	 * @return the problems found.
	 */
	@SuppressWarnings("unchecked")
	public Status parse(StringReaderFactory readerFactory, boolean validate) {
		Status status = new Status();
		// Cleared first, so a failed parse never leaves the model of an earlier one.
		model = null;
		try {
			if (validate) {
				validateSchema(readerFactory, status);
				// Schema problems stop here, and the document is not unmarshalled.
				if (!status.successful()) {
					return status;
				}
			}
			// A fresh reader, since validation has already read the first one to the end.
			Object result = createJAXBContext().createUnmarshaller().unmarshal(readerFactory.createReader());
			// getValue unwraps a JAXBElement root, as produced for elements declared in an
			// ObjectFactory. The cast is unchecked, so a wrong type only fails where the model is
			// used.
			model = (T) JAXBIntrospector.getValue(result);
			if (validate) {
				// Runs while the model is set, so validateModel can read it through getModel.
				validateModel(status);
				if (!status.successful()) {
					model = null;
				}
			}
		} catch (JAXBException e) {
			// The linked exception carries the underlying parser's message. String.valueOf turns a
			// missing message into "null".
			Throwable cause = (e.getLinkedException() != null) ? e.getLinkedException() : e;
			status.add(StatusMessage.createStatusMessage(Severity.ERROR, String.valueOf(cause.getMessage()), StatusMessage.throwable2String(e)));
		} catch (SAXException e) {
			status.add(StatusMessage.createStatusMessage(Severity.ERROR, e.getMessage(), StatusMessage.throwable2String(e)));
		} catch (IOException e) {
			status.add(StatusMessage.createErrorMessage(e));
		}
		return status;
	}

	/**
	 * @return the model of the last successful parse, or null.
	 */
	public T getModel() {
		return model;
	}

	/**
	 * Validates the document against the schema sources, if any, adding each problem to the status.
	 */
	private void validateSchema(StringReaderFactory readerFactory, final Status status) throws SAXException, IOException {
		StreamSource[] schemaSources = getSchemaSources();
		if (schemaSources == null) {
			return;
		}
		// Built on every validating parse. An unreadable XSD throws a SAXException, which parse
		// records as an error.
		Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schemaSources);
		Validator validator = schema.newValidator();
		// The handlers collect problems instead of throwing, so one run reports every warning and
		// error.
		validator.setErrorHandler(new ErrorHandler() {
			@Override
			public void warning(SAXParseException e) {
				status.add(createMessage(Severity.WARNING, e));
			}

			@Override
			public void error(SAXParseException e) {
				status.add(createMessage(Severity.ERROR, e));
			}

			@Override
			public void fatalError(SAXParseException e) {
				status.add(createMessage(Severity.FATAL_ERROR, e));
			}
		});
		try {
			validator.validate(new StreamSource(readerFactory.createReader()));
		} catch (SAXParseException e) {
			// already reported to the error handler
		}
	}

	private static StatusMessage createMessage(Severity severity, SAXParseException e) {
		return StatusMessage.createStatusMessage(severity, "Line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage());
	}
}
