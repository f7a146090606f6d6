package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.commands.DeleteBeaconTriggerAssociation;
import com.ibm.ralsalor.admin.restclient.ActionClient;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;

/**
 * This class allows deleting the association between an IBeacon and a trigger 
 * of a specific mobile application.
 */
public class DeleteBeaconTriggerAssociationElement extends RuntimeActionElement implements 
                WladmChild { // <delete-beacon-trigger-association runtime="string" app="string"  uuid="string" major="string" minor="string" 
                             //     triggerName="string" />
    
    // AbstractElement members
    @Override
    public String getTag() {
        // This tag string is used in error messages and should match the element name in the build
        // file.
        return "<delete-beacon-trigger-association>";
    }
    
    // Attribute summary for the <delete-beacon-trigger-association> task (besides the common attributes)
    private String app; // app, req, The name of the application.
        public String getApp() {
            return app; 
        }
        public void setApp(final String app) {
            this.app = app; 
        }
    private String uuid; // uuid, req, The UUID of the IBeacon.
        public String getUuid() {
            return uuid;
        }
        public void setUuid(final String uuid) {
            this.uuid = uuid;
        }
    private String major; // major, req, The Major identifier of the IBeacon.
        public String getMajor() {
            return major;
        }
        public void setMajor(final String major) {
            this.major = major;
        }
    private String minor; // minor, req, The Minor identifier of the IBeacon.
        public String getMinor() {
            return minor;
        }
        public void setMinor(final String minor) {
            this.minor = minor;
        }
    private String triggerName; // triggerName, req, The trigger unique name 
        public String getTriggerName() {
            return triggerName;
        }
        public void setTriggerName(final String triggerName) {
            this.triggerName = triggerName;
        }
        
    // Syntax and validation
    @Override
    public void syntaxCheck(final WladmTask task) throws BuildException {
        super.syntaxCheck(task);
        
        // All five attributes are required and checked in declaration order. Only the first
        // missing or empty one is reported. The reported name "triggerName" keeps its camel case.
        if (app == null || app.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "app"));
        }
        if (uuid == null || uuid.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "uuid"));
        }
        if (major == null || major.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "major"));
        }
        if (minor == null || minor.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "minor"));
        }
        if (triggerName == null || triggerName.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
                "<wladm>", "triggerName"));
        }
    }
    
    // Validation
    @Override
    public void validate(final WladmTask task) throws BuildException {
    }
    
    // Command execution
    @Override
    protected ActionClient createCommand() {
        // The arguments are six strings in a fixed order. Swapping uuid, major or minor would
        // compile without error and target a different beacon.
        return new DeleteBeaconTriggerAssociation(this
            .getRuntime(), this.getApp(), this.getUuid(), this.getMajor(), this.getMinor(), this.getTriggerName());
    }
}
