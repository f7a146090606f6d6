/*
 * Represents an <app-version> element that identifies one application version by name, environment
 * and version on a runtime. It groups nested elements that act on that version: binary download,
 * access rules, authenticity-check rules and locks. syntaxCheck requires all three identifiers to
 * be non-empty before the children check themselves. validate and executeCommands then pass the
 * same three values, plus the runtime for execution, to each child in the order the children were
 * added.
 */
package com.ibm.ralsalor.admin.ant.types;

import com.ibm.ralsalor.admin.ant.WladmTask;
import com.ibm.ralsalor.admin.restclient.ConnectionParams;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.tools.ant.BuildException;

/**
 * This class allows executing commands on a specific version of a specific application in a specific environment.
 */
public class AppVersionElement extends RuntimeElement implements WladmChild { // <app-version runtime="string" name="string" environment="string" version="string">(get-app-binary | get-access-rule | set-access-rule | get-authenticity-check-rule | set-authenticity-check-rule | get-lock | set-lock)</app-version>
    
    // AbstractElement members
    @Override
    public String getTag() {
        return "<app-version>";
    }

    // Attribute summary for the <app-version> task (besides the common attributes)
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

    // Nested elements
    private List<AppVersionChild> children = new ArrayList<AppVersionChild>();

    /**
     * Read-only view; children enter only through the add overloads, one per allowed nested
     * element type, which Ant selects by argument type.
     */
    public List<AppVersionChild> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * GetBinaryElement is also accepted under <adapter>, so it implements both AdapterChild and
     * AppVersionChild.
     */
    public void add(final GetBinaryElement element) {
        children.add(element);
    }

    public void add(final GetAccessRuleElement element) {
        children.add(element);
    };

    public void add(final SetAccessRuleElement element) {
        children.add(element);
    };

    public void add(final GetAuthenticityCheckRuleElement element) {
        children.add(element);
    };

    public void add(final SetAuthenticityCheckRuleElement element) {
        children.add(element);
    };

    public void add(final GetLockElement element) {
        children.add(element);
    };

    public void add(final SetLockElement element) {
        children.add(element);
    };

    // Syntax and validation
    @Override
    public void syntaxCheck(final WladmTask task) throws BuildException {
        // Inherited checks run first, and an error there ends the check before the identifiers are
        // examined.
        super.syntaxCheck(task);

        // Identifiers are checked in the order name, environment, version, and only the first
        // missing one is reported; with name set and both others empty, the error names
        // environment.
        if (name == null || name.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>",
                "name"));
        }
        if (environment == null || environment.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>",
                "environment"));
        }
        if (version == null || version.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>",
                "version"));
        }

        // Children are checked only after all three identifiers are known to be non-empty, so each
        // child's syntaxCheck receives non-empty values.
        for (AppVersionChild element : getChildren()) {
            element.syntaxCheck(name, environment, version, task);
        }
    }

    @Override
    public void validate(final WladmTask task) throws BuildException {
        // The identifiers are not checked again here, so the children receive whatever values are
        // set, including null.
        for (AppVersionChild element : getChildren()) {
            element.validate(name, environment, version, task);
        }
    }

    @Override
    public void executeCommands(final CloseableHttpClient client, final ConnectionParams cp, final WladmTask task) throws BuildException {
        for (AppVersionChild element : getChildren()) {
            // Children run in insertion order against the same client and connection. A child that
            // throws stops the rest: if a get-access-rule added before a set-lock fails, the
            // set-lock is not executed.
            element.executeCommands(getRuntime(), getName(), getEnvironment(), getVersion(), client, cp, task);
        }
    }
}
