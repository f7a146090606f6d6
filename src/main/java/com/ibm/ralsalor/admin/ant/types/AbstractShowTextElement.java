/*
 * Holds the optional output and outputproperty attributes that text-producing elements share, and
 * rejects an element that sets both. Subclasses supply the tag used in error messages and extend
 * syntaxCheck; AbstractGetXMLElement calls this check before testing its own xmlvalidation
 * attribute.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

public abstract class AbstractShowTextElement {
    
    /**
     * Path of the output file; null means the attribute was not given.
     */
    private String output;

    private String outputProperty;
    
    public String getOutput() {
        return output;
    }

    public void setOutput(final String output) {
        this.output = output;
    }

    public String getOutputProperty() {
        return outputProperty;
    }

    public void setOutputProperty(final String outputProperty) {
        this.outputProperty = outputProperty;
    }

    public abstract String getTag();

    /**
     * Check syntax.
     * @param task the task containing this element
     * @throws BuildException
     */
    protected void syntaxCheck(final WladmTask task) throws BuildException {
        // Only null counts as unset, so output="" combined with an outputproperty is still
        // rejected; either attribute alone, or neither, passes.
        if (getOutput() != null && getOutputProperty() != null) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} cannot have both attributes ''{2}'' and ''{3}''.",
                getTag(), "<wladm>", "output", "outputproperty"));
        }

    }

}
