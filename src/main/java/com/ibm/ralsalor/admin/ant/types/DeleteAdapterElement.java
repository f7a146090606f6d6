package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.DeleteAdapter;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * This class allows deleting a specific adapter.
 */
public class DeleteAdapterElement extends RuntimeActionElement implements WladmChild {

    // AbstractElement members
    @Override
    public String getTag() {
        // This tag string is used in error messages and should match the element name in the build
        // file.
        return "<delete-adapter>";
    }
    
    // Attribute summary for the <delete-adapter> task (besides the common attributes)
    private String name; // name, req, The name of the adapter.
        public String getName() {
            return name; 
        }
        public void setName(final String name) {
            this.name = name; 
        }

    @Override
    public void syntaxCheck(final WladmTask task) throws BuildException {
        super.syntaxCheck(task);
        
        // An empty name is treated the same as a missing one. The parent check runs first, so its
        // errors are reported before this one.
        if (name == null || name.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "name"));
        }
    }
    
    // Validation
    @Override
    public void validate(final WladmTask task) throws BuildException {
    }
    
    // Command execution
    @Override
    protected DeleteAdapter createCommand() {
        // The command is addressed by runtime and adapter name. Only syntaxCheck ensures the name
        // is set.
        return new DeleteAdapter(this.getRuntime(), this.getName());
    }

}
