package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;
import com.ibm.ralsalor.admin.restclient.GetXMLInterface;

import java.io.File;
import java.text.MessageFormat;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * This is an abstract implementation of an element that gets an XML resource from the server, into a file, a property, or standard output.
 * It supports three attributes, with no defaults: output, outputproperty, and xmlvalidation
 * Subclasses typically create an instance of the
 * right type of command and feed it to the base class method executeCommand(). They can also override validate if they wish to perform brief
 * validations when building the task.
 * 
 */
public abstract class AbstractGetXMLElement extends AbstractShowTextElement {

    /**
     * This field is separate from the one in AbstractActionElement, because this class extends
     * AbstractShowTextElement instead.
     */
    private String xmlValidation;

    public String getXMLValidation() {
        return xmlValidation;
    }

    public void setXMLValidation(final String xmlValidation) {
        this.xmlValidation = xmlValidation;
    }

    /**
     * Implements the field-level syntax check of our tag and attributes.
     * 
     * @param task
     *            The enclosing WladmTask.
     * @throws BuildException
     *             In case of invalid syntax.
     */
    @Override
    protected void syntaxCheck(final WladmTask task) throws BuildException {
        // The parent check runs first, so an element that sets both output and outputproperty is
        // rejected before its xmlvalidation value is looked at.
        super.syntaxCheck(task);

        // Null skips the check. Otherwise the value must match "strict", "loose" or "none"
        // exactly, including case.
        if (xmlValidation != null) {
            if (!xmlValidation.equals("strict") && !xmlValidation.equals("loose") && !xmlValidation.equals("none")) {
                throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' should be one of {3}, {4}, {5}: {6}", getTag(), "<wladm>",
                    "xmlvalidation", "strict", "loose", "none", xmlValidation));
            }
        }
    }

    /**
     * Execute a command, sending output to a specified output file or property, or else to standard output.
     * 
     * @param command
     *            A command to execute
     * @param client
     *            The HTTP client
     * @param cp
     *            The ConnectionParams
     * @param task
     *            The enclosing task, used for convenience to directly access the attributes of the task.
     * @throws BuildException
     *             If the command fails.
     */
    protected final void executeCommand(final GetXMLInterface command, final CloseableHttpClient client, final ConnectionParams cp, final WladmTask task) throws BuildException {
        command.setDeveloperMode(task.getDefaultedDeveloperMode());
        final String xmlValidation = getXMLValidation();
        try {
            // The destinations are tried in a fixed order: file, then property, then standard
            // output. syntaxCheck rejects having both output and outputproperty, so at most one of
            // the first two branches can apply.
            if (this.getOutput() != null) {
                // File output
                command.execute(new File(this.getOutput()), xmlValidation, client, cp);
            } else if (this.getOutputProperty() != null) {
                // Property output
                String result = command.execute(xmlValidation, client, cp);
                // Project.setProperty overwrites an existing property of the same name, so an
                // earlier value set in the build file is replaced.
                task.getProject().setProperty(this.getOutputProperty(), result);
            } else {
                command.execute(GetXMLInterface.getSystemOutForXML(), xmlValidation, client, cp);
            }
        } catch (Exception e) {
            // Every failure, including I/O on the output file, is logged and then rethrown as a
            // BuildException.
            task.log(e, Project.MSG_ERR);
            throw new BuildException(e);
        }
    }

}
