package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.DeleteAppVersion;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * This class allows deleting a specific version of a specific application from a specific environment.
 */
public class DeleteAppVersionElement extends RuntimeActionElement implements WladmChild {

    // AbstractElement members
    @Override
    public String getTag() {
        // This tag string is used in error messages and should match the element name in the build
        // file.
        return "<delete-app-version>";
    }
    
    // Attribute summary for the <delete-app-version> task (besides the common attributes)
    private String name; // name, req, The name of the application.
        public String getName() {
            return name;
        }
        public void setName(final String name) {
            this.name = name;
        }
    private String environment; // environment, req, The application environment.
        public String getEnvironment() {
            return environment;
        }
        public void setEnvironment(final String environment) {
            this.environment = environment;
        }
    private String version; // version, req, The version number of the application.
        public String getVersion() {
            return version; 
        }
        public void setVersion(final String version) {
            this.version = version;
        }

    // Syntax and validation
    @Override
    public void syntaxCheck(final WladmTask task) throws BuildException {
        super.syntaxCheck(task);
        
        // The three attributes are checked in this order, and only the first one that is missing
        // is reported.
        if (name == null || name.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "name"));
        }
        if (environment == null || environment.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "environment"));
        }
        if (version == null || version.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "version"));
        }
    }

    // Validation
    @Override
    public void validate(final WladmTask task) throws BuildException {
    }

    // Command execution
    @Override
    protected DeleteAppVersion createCommand() {
        // The argument order here, runtime, name, environment, version, has to match the
        // DeleteAppVersion constructor. All of them are strings, so a swap would still compile.
        return new DeleteAppVersion(this.getRuntime(), this.getName(), this.getEnvironment(), this.getVersion());
    }

}
