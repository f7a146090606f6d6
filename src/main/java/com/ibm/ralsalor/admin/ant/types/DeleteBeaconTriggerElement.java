package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.DeleteBeaconTrigger;
import com.ibm.ralsalor.admin.restclient.ActionClient;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * This class allows deleting a specific beacon trigger.
 */
public class DeleteBeaconTriggerElement extends RuntimeActionElement implements 
                WladmChild { // <delete-beacon-trigger runtime="string" name="string" />
    
    // AbstractElement members
    @Override
    public String getTag() {
        // This tag string is used in error messages and should match the element name in the build
        // file.
        return "<delete-beacon-trigger>";
    }
    
    // Attribute summary for the <delete-beacon-trigger> task (besides the common attributes)
    private String name; // name, req, The name of the beacon trigger.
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
    protected ActionClient createCommand() {
        // The trigger is identified only by runtime and name.
        return new DeleteBeaconTrigger(this.getRuntime(),
            this.getName());
    }

}
