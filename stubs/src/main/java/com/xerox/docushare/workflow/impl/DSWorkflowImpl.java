// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow.impl;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowID;
import com.xerox.docushare.workflow.DSXorTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A workflow and its engine. Activation starts each child of the root that has no predecessors and is no
 * branch's target. A task runs at most once in a pass; when it completes, each task that lists it as a
 * predecessor starts: an XOR at once, any other when all its predecessors have completed and passed to it.
 * A branch passes only to the target it chose.
 */
public class DSWorkflowImpl implements DSWorkflow {
	private static final Timer TIMER = new Timer("workflow timers", true);

	final List<DSTaskImpl> tasks = new ArrayList<>();
	private final Map<String, Object> attributes = new LinkedHashMap<>();
	private final ArrayList<String> documents = new ArrayList<>();
	private DSSession session;
	private DSWorkflowID id;
	private String name;

	/** Setting up, by the workflow manager: the workflow's session, ID, name and root. */
	public void init(DSSession session, DSWorkflowID id, String name, DSTaskImpl root) {
		this.session = session;
		this.id = id;
		this.name = name;
		add(root, name, 1);
	}

	/** Setting up, by the workflow manager: adds the task with that ID. */
	public void add(DSTaskImpl task, String taskName, int taskId) {
		task.workflow = this;
		task.name = taskName;
		task.id = taskId;
		tasks.add(task);
	}

	/** The ID the next task gets. */
	public int nextTaskId() {
		int max = 0;
		for (DSTaskImpl task : tasks) {
			max = Math.max(max, task.id);
		}
		return max + 1;
	}

	public DSSession getSession() {
		return session;
	}

	public String getName() {
		return name;
	}

	public Object getAttribute(String name) throws DSException {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) throws DSException {
		attributes.put(name, value);
	}

	public void setDocument(String name, DSHandle document) throws DSException {
		documents.add(document.toString());
	}

	public ArrayList<String> getDocuments() throws DSException {
		return documents;
	}

	public DSTask getRootTask() throws DSException {
		return tasks.get(0);
	}

	public DSTask[] getTasks() throws DSException {
		return tasks.toArray(new DSTask[0]);
	}

	public DSTask getScopedTask(int scopeId) throws DSException {
		return task(scopeId);
	}

	public DSWorkflowID getDSWorkflowID() {
		return id;
	}

	DSTaskImpl task(int taskId) {
		for (DSTaskImpl task : tasks) {
			if (task.id == taskId) {
				return task;
			}
		}
		return null;
	}

	public void activate() {
		List<Integer> targets = new ArrayList<>();
		for (DSTaskImpl task : tasks) {
			targets.addAll(task.targets());
		}
		for (DSTaskImpl task : new ArrayList<>(tasks)) {
			if (!task.isRoot() && task.predecessors().isEmpty() && !targets.contains(task.id)) {
				start(task);
			}
		}
	}

	void start(DSTaskImpl task) {
		if (task.started) {
			return;
		}
		task.started = true;
		task.state = DSTaskState.ACTIVE;
		task.begin();
	}

	/** The task is done: each task that lists it as a predecessor may start. */
	void complete(DSTaskImpl task) {
		task.state = DSTaskState.DONE;
		for (DSTaskImpl next : new ArrayList<>(tasks)) {
			if (next.predecessors().contains(task)) {
				passTo(task, next);
			}
		}
	}

	/** The branch is done and passes only to the target it chose. */
	void choose(DSTaskImpl branch, int targetId) {
		branch.state = DSTaskState.DONE;
		DSTaskImpl target = task(targetId);
		if (target != null) {
			passTo(branch, target);
		}
	}

	private void passTo(DSTaskImpl from, DSTaskImpl next) {
		next.passed.add(from);
		if (next instanceof DSXorTask || next.passed.containsAll(next.predecessors())) {
			start(next);
		}
	}

	/** A loop: every task back to not started. */
	void newPass() {
		for (DSTaskImpl task : tasks) {
			task.started = false;
			task.state = DSTaskState.NOT_STARTED;
			task.passed.clear();
		}
	}

	/** Runs the action after the delay, on a timer thread that holds the session as the console does. */
	void later(long delay, Runnable action) {
		TIMER.schedule(new TimerTask() {
			public void run() {
				synchronized (session) {
					try {
						action.run();
					} catch (RuntimeException e) {
						System.out.println("error: " + e);
					}
				}
			}
		}, delay);
	}
}
