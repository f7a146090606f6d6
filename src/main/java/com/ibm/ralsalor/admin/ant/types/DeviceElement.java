/*
 * Represents a <device> element inside <wladm> that holds status-setting children and forwards its
 * id and inherited runtime to each of them. syntaxCheck, validate and executeCommands each loop
 * over the children in the order they were added, and the first BuildException ends the loop.
 * validate and executeCommands pass the id on without checking it, so they depend on syntaxCheck
 * having rejected a missing id first.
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

public class DeviceElement extends RuntimeElement implements WladmChild {

	@Override
	public String getTag() {
		return "<device>";
	}

	private String id;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Only the two add overloads fill this list. getChildren wraps it read-only, so the phase
	 * loops can iterate it but outside callers cannot change it.
	 */
	private List<DeviceChild> children = new ArrayList<DeviceChild>();

	public List<DeviceChild> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public void add(SetDeviceStatusElement element) {
		children.add(element);
	}

	public void add(SetDeviceAppStatusElement element) {
		children.add(element);
	}

	@Override
	public void syntaxCheck(WladmTask task) throws BuildException {
		super.syntaxCheck(task);
		// The id is checked before any child runs, so every child's syntaxCheck receives a
		// non-empty id.
		if (null == id || id.equals(""))
			throw new BuildException(MessageFormat.format("Element {0} inside {1} lacks an attribute ''{2}''.", getTag(),
					"<wladm>", "id"));
		for (DeviceChild element : getChildren())
			element.syntaxCheck(id, task);
	}

	@Override
	public void validate(WladmTask task) throws BuildException {
		for (DeviceChild element : getChildren())
			element.validate(id, task);
	}

	@Override
	public void executeCommands(CloseableHttpClient client, ConnectionParams cp, WladmTask task) throws BuildException {
		// The runtime comes from the RuntimeElement superclass and is passed along with the device
		// id to each child command.
		for (DeviceChild element : getChildren())
			element.executeCommands(getRuntime(), getId(), client, cp, task);
	}

}
