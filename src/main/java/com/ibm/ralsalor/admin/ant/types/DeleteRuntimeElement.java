package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.DeleteRuntime;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.tools.ant.BuildException;

/**
 * This class allows deleting a specific runtime, with a condition that the runtime must either be empty, or this check must not be performed.
 */
public class DeleteRuntimeElement extends RuntimeActionElement implements WladmChild {

    // AbstractElement members
    @Override
    public String getTag() {
        // This tag string is used in error messages and should match the element name in the build
        // file.
        return "<delete-runtime>";
    }
    
    // Attribute summary for the <delete-runtime> task (besides the common attributes)
    private String condition; // condition, req, Only delete runtime if it is empty, or always delete, regardless of emptiness. Can be 'empty' or 'always'.
        public String getCondition() {
            return condition; 
        }
        public void setCondition(final String condition) {
            this.condition = condition;
        }

    // Syntax and validation
    @Override
    public void syntaxCheck(final WladmTask task) throws BuildException {
        super.syntaxCheck(task);
        
        if (condition == null || condition.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "condition"));
        } else {
            // Locale.US keeps lowercasing independent of the platform locale, so for example
            // "EMPTY" becomes "empty" even under a Turkish locale.
            String conditionL = getCondition().toLowerCase(Locale.US);    
            if (!conditionL.equals("empty") && !conditionL.equals("always")) {
                throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' should be one of ''{3}'', ''{4}'': {5}", getTag(), "<wladm>",
                    "condition", "empty", "always", condition));
            }
        }
    }
    
    // Validation
    @Override
    public void validate(final WladmTask task) throws BuildException {
    }
    
    // Command execution
    @Override
    protected DeleteRuntime createCommand() {
        // The original text with its case preserved is passed on, not the lowercased form. For
        // example, "Always" passes syntaxCheck and is sent as "Always".
        return new DeleteRuntime(this.getRuntime(), this.getCondition());
    }

}
