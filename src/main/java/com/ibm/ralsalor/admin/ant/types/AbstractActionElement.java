package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ActionClient;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.text.MessageFormat;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * This is an abstract implementation of an element that executes an admin action command. It supports one attribute, with no default:
 * xmlvalidation. Subclasses typically create an instance of the right type of command and feed it to the base class method executeCommand().
 * They can also override validate if they wish to perform brief validations when building the task.
 * 
 */
public abstract class AbstractActionElement {
    /**
     * Key of our tag, for error messages.
     * 
     * @return Our tag.
     */
    public abstract String getTag();

    /**
     * Holds the raw attribute text. Null means the attribute was not given, and it is passed
     * through unchanged to the command in that case.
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
    protected void syntaxCheck(final WladmTask task) throws BuildException {
        // A missing attribute is allowed and skips the check. Matching is exact and
        // case-sensitive, so only "strict", "loose" or "none" pass, and "Strict" is rejected.
        if (xmlValidation != null) {
            if (!xmlValidation.equals("strict") && !xmlValidation.equals("loose") && !xmlValidation.equals("none")) {
                throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' should be one of {3}, {4}, {5}: {6}", getTag(), "<wladm>",
                    "xmlvalidation", "strict", "loose", "none", xmlValidation));
            }
        }
    }

    /**
     * Execute an action command.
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
    protected final void executeCommand(final ActionClient command, final CloseableHttpClient client, final ConnectionParams cp, final WladmTask task) throws BuildException {
        // The developer mode must be set on the command before execute runs, so the request is
        // built with the task's defaulted setting.
        command.setDeveloperMode(task.getDefaultedDeveloperMode());
        final String xmlValidation = getXMLValidation();
        // Any failure from the command is logged at error level and then wrapped, so Ant always
        // sees a BuildException and the original cause is kept.
        try {
            command.execute(xmlValidation, client, cp);
        } catch (Exception e) {
            task.log(e, Project.MSG_ERR);
            throw new BuildException(e);
        }
    }

}
