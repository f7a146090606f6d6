package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.DeployAdapter;

import java.io.File;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * This class allows deploying an adapter from its binary file.
 */
public class DeployAdapterElement extends RuntimeActionElement implements WladmChild { // <deploy-adapter runtime="string" file="string" />

    // AbstractElement members
    @Override
    public String getTag() {
        // This tag string is used in error messages and should match the element name in the build
        // file.
        return "<deploy-adapter>";
    }
    
    // Attribute summary for the <deploy-adapter> task (besides the common attributes)
    private String file; // file, req, The name of the adapter's binary file.
        public String getFile() {
            return file;
        }
        public void setFile(final String file) {
            this.file = file;
        }

    // Syntax and validation
    @Override
    public void syntaxCheck(final WladmTask task) throws BuildException {
        super.syntaxCheck(task);
        
        if (file == null || file.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "file"));
        }
    }
    
    // Validation
    @Override
    public void validate(final WladmTask task) throws BuildException {
        // The path is resolved against the process's working directory, not the Ant base
        // directory. Only existence is checked, so a directory would also pass.
        File binaryFile = new File(file);
        if (!binaryFile.exists()) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: file {3} does not exist.", getTag(), "<wladm>",
                "file", file));
        }
    }
    
    // Command execution
    @Override
    protected DeployAdapter createCommand() {
        // A new File is built from the same path string, so the file is resolved the same way as
        // in validate.
        return new DeployAdapter(this.getRuntime(), new File(this.getFile()));
    }

}
