// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare;

import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.object.DSCollection;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSGroup;
import com.xerox.docushare.object.DSUser;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.impl.DSTaskImpl;
import com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The one session of the stand-in: it holds every object, the event listeners and the workflow manager. */
public class DSSession {
	private final Map<DSHandle, DSObject> objects = new LinkedHashMap<>();
	private final List<DefaultDSSynchronousTaskImpl> listeners = new ArrayList<>();
	private final DSWorkflowManager workflowManager = new DSWorkflowManager(this);
	private DSHandle login;

	public DSObject getObject(DSHandle handle) throws DSException {
		DSObject object = objects.get(handle);
		if (object == null) {
			throw new DSException(12, "No object " + handle);
		}
		return object;
	}

	public boolean containsObject(DSHandle handle) throws DSException {
		return objects.containsKey(handle);
	}

	public DSObjectIterator instances(String className, DSSelectSet select) throws DSException {
		return instances(className, select, null, null);
	}

	/** The objects of the class, or those of them whose property equals the value when a property is named. */
	public DSObjectIterator instances(String className, DSSelectSet select, String property, Object value)
			throws DSException {
		List<DSObject> found = new ArrayList<>();
		for (DSObject object : objects.values()) {
			if (object.getHandle().getClassName().equals(className)
					&& (property == null || value.equals(object.get(property)))) {
				found.add(object);
			}
		}
		return new DSObjectIterator(found);
	}

	public DSHandle getLoginPrincipalHandle() {
		return login;
	}

	/** The stand-in's credential is the session itself. */
	public DSSession getCredential() {
		return this;
	}

	public DSWorkflowManager getDSWorkflowManager() {
		return workflowManager;
	}

	/** Setting up: the user the session works as from now on. */
	public void login(DSHandle user) {
		login = user;
	}

	/**
	 * Setting up: makes an object of the class its handle names (User, Group, Collection, else a document),
	 * owned by the owner given or else the logged-in user, whose ACL holds its owner at 15.
	 */
	public DSObject create(DSHandle handle, DSHandle owner, Map<String, Object> properties) {
		String className = handle.getClassName();
		DSObject object = className.equals("User") ? new DSUser(this, handle)
				: className.equals("Group") ? new DSGroup(this, handle)
				: className.equals("Collection") ? new DSCollection(this, handle)
				: new DSDocument(this, handle);
		object.owner = owner != null ? owner : login;
		if (object.owner != null) {
			object.grant(object.owner, 15);
		}
		object.properties.putAll(properties);
		objects.put(handle, object);
		return object;
	}

	/** Setting up: the task's event callback hears every event from now on. */
	public void listen(DefaultDSSynchronousTaskImpl task) {
		listeners.add(task);
	}

	/** Gives the event to every listener; each runs on its own, and its exception is printed, not passed on. */
	public void fire(DSEventObj event) {
		for (DefaultDSSynchronousTaskImpl listener : new ArrayList<>(listeners)) {
			try {
				((DSEventCallback) DSTaskImpl.load(listener.getDSTaskCallback())).processEvent(listener, event);
			} catch (Exception e) {
				System.out.println("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
			}
		}
	}
}
