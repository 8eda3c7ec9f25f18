// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallback;
import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.actions.DSAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What every kind of task holds; begin() is what the kind does when the engine starts it. */
public abstract class DSTaskImpl implements DSTask {
	DSWorkflowImpl workflow;
	int id;
	String name;
	DSHandle resource;
	DSTaskState state = DSTaskState.NOT_STARTED;
	boolean started;
	/** The tasks that have completed and passed to this one in the current pass. */
	final Set<DSTask> passed = new HashSet<>();
	private final Map<String, Object> attributes = new LinkedHashMap<>();
	private final ArrayList<DSTask> predecessors = new ArrayList<>();

	/** Makes an instance of the class that the name gives, as DocuShare loads the examples' classes. */
	public static Object load(String className) throws DSException {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new DSException(12, e.toString());
		}
	}

	protected abstract void begin();

	/** The tasks that only a branch's choice starts. */
	List<Integer> targets() {
		return List.of();
	}

	/** The callback threw: tells it, prints the error, and the task passes on nothing. */
	void fail(Object callback, Exception e) {
		state = DSTaskState.FAILED;
		if (callback instanceof DSAction) {
			((DSAction) callback).exception(e, this);
		} else if (callback instanceof DSTaskCallback) {
			try {
				((DSTaskCallback) callback).exception(this);
			} catch (DSException again) {
				System.out.println("error: " + again.getMessage());
			}
		}
		System.out.println("error: task " + id + " " + name + ": " + e);
	}

	public DSWorkflow getWorkflow() {
		return workflow;
	}

	public Object getAttribute(String name) throws DSException {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) throws DSException {
		attributes.put(name, value);
	}

	public void removeAttribute(String name) throws DSException {
		attributes.remove(name);
	}

	public ArrayList<DSTask> getPredecessors() throws DSException {
		return predecessors;
	}

	List<DSTask> predecessors() {
		return predecessors;
	}

	public void addPredecessor(DSTask task) throws DSException {
		predecessors.add(task);
	}

	public int getDSTaskID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setResource(DSHandle resource) throws DSException {
		this.resource = resource;
	}

	/** Who the task is for: its resource or recipient. */
	public DSHandle getResource() {
		return resource;
	}

	public void setLocation(int x, int y) throws DSException {
		setAttribute("DWE_XPOS", x);
		setAttribute("DWE_YPOS", y);
	}

	public DSTaskState getState() {
		return state;
	}

	public void setDone() throws DSException {
		workflow.complete(this);
	}

	public boolean isRoot() {
		return workflow.tasks.get(0) == this;
	}
}
