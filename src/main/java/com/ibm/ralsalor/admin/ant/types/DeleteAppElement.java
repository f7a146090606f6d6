package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.DeleteApp;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * This class allows deleting a specific application.
 */
public class DeleteAppElement extends RuntimeActionElement implements WladmChild {

    // AbstractElement members
    @Override
    public String getTag() {
        // This tag string is used in error messages and should match the element name in the build
        // file.
        return "<delete-app>";
    }
    
    // Attribute summary for the <delete-app> task (besides the common attributes)
    private String name; // name, req, The name of the application.
        public String getName() {
            return name; 
        }
        public void setName(final String name) {
            this.name = name; 
        }

    // Syntax and validation
    @Override
    public void syntaxCheck(final WladmTask task) throws BuildException {
        super.syntaxCheck(task);
        
        // An empty name counts as missing. The parent's checks run first.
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
    protected DeleteApp createCommand() {
        // The command deletes the application by name within the runtime, with no environment or
        // version given.
        return new DeleteApp(this.getRuntime(), this.getName());
    }

}
