package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.DeployApp;

import java.io.File;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * This class allows deploying an application from a file.
 */
public class DeployAppElement extends RuntimeActionElement implements WladmChild { // <deploy-app runtime="string" file="string" />

    // AbstractElement members
    @Override
    public String getTag() {
        // This tag string is used in error messages and should match the element name in the build
        // file.
        return "<deploy-app>";
    }
    
    // Attribute summary for the <deploy-app> task (besides the common attributes)
    private String file; // file, req, The name of the file containing an application.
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
        // This depends on syntaxCheck having run first, because a null file would make new File
        // throw. A relative path resolves against the working directory, and a directory would
        // also pass.
        File binaryFile = new File(file);
        if (!binaryFile.exists()) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1}, attribute ''{2}'' is invalid: file {3} does not exist.", getTag(), "<wladm>",
                "file", file));
        }
    }
    
    // Command execution
    @Override
    protected DeployApp createCommand() {
        // A new File is built from the same path string used in validate.
        return new DeployApp(this.getRuntime(), new File(this.getFile()));
    }

}
