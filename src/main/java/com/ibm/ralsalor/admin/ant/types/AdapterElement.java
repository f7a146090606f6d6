/*
 * Represents an <adapter> element that names one adapter and forwards work to its nested children;
 * the only add method accepts GetBinaryElement. syntaxCheck requires a non-empty name and then
 * lets each child check itself against that name. validate and executeCommands loop over the
 * children in the order they were added, handing each one the adapter name and, for execution, the
 * runtime inherited from RuntimeElement.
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
 * This class allows executing commands on a specific adapter.
 */
public class AdapterElement extends RuntimeElement implements WladmChild { // <adapter runtime="string" name="string">(get-adapter-binary)</adapter>
    // AbstractElement members
    @Override
    public String getTag() {
        return "<adapter>";
    }

    // Attribute summary for the <adapter> task (besides the common attributes)
    private String name; // name, req, The name of the adapter.

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    // Nested elements
    private List<AdapterChild> children = new ArrayList<AdapterChild>();

    /**
     * Read-only view, so children can only enter through add, which Ant calls for each nested
     * element.
     */
    public List<AdapterChild> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void add(final GetBinaryElement element) {
        children.add(element);
    };

    // Syntax and validation
    @Override
    public void syntaxCheck(final WladmTask task) throws BuildException {
        // Inherited checks run first, and an error there stops before the name is examined.
        super.syntaxCheck(task);

        // An empty name is rejected like a missing one, and in either case no child is checked.
        if (name == null || name.equals("")) {
            throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(), "<wladm>",
                "name"));
        }
        for (AdapterChild element : getChildren()) {
            element.syntaxCheck(name, task);
        }
    }

    @Override
    public void validate(final WladmTask task) throws BuildException {
        for (AdapterChild element : getChildren()) {
            element.validate(name, task);
        }
    }

    @Override
    public void executeCommands(final CloseableHttpClient client, final ConnectionParams cp, final WladmTask task) throws BuildException {
        // A child that throws ends the loop, so later children run no commands.
        for (AdapterChild element : getChildren()) {
            element.executeCommands(getRuntime(), getName(), client, cp, task);
        }
    }
}
