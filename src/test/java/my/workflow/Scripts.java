/*
 * Helpers shared by the tests. run feeds a script to a Console one line at a time while capturing
 * System.out. The other methods read objects, ACL entries, parents, workflows and tasks back
 * through the console's session, so tests can compare plain strings and task states.
 */
package my.workflow;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSObjectIterator;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import docushare.Console;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Runs console scripts, as DocuShare's server would drive the examples, and reads the repository after. */
public final class Scripts {

	private Scripts() {
	}

	/** Runs the script on the console and gives back what it printed. */
	public static String run(Console console, String script) {
		// The previous stream is kept so the finally block can restore it even when a script line
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			console.run(script.split("\n"));
		} finally {
			System.setOut(out);
		}
		// After the real stream is restored, the captured text is echoed to it, so every run still
		// shows in the test log.
		out.print(printed);
		return printed.toString();
	}

	public static DSObject object(Console console, String handle) throws DSException {
		return console.session.getObject(new DSHandle(handle));
	}

	public static String acl(Console console, String handle) throws DSException {
		// getAclEntries returns an array. List.of wraps it so that toString gives the bracketed
		// form the tests compare, such as "[User-1:15]".
		return List.of(object(console, handle).getAclEntries()).toString();
	}

	public static String parents(Console console, String handle) throws DSException {
		List<DSHandle> parents = new ArrayList<>();
		// Calls getParents with null and collects each parent's handle in iteration order.
		for (DSObjectIterator iterator = object(console, handle).getParents(null); iterator.hasNext();) {
			parents.add(iterator.nextObject().getHandle());
		}
		return parents.toString();
	}

	/** The workflows of that name, oldest first. */
	public static List<DSWorkflow> workflows(Console console, String name) {
		List<DSWorkflow> found = new ArrayList<>();
		// Names must match exactly. The order of the result is the order getWorkflows gives;
		// nothing is sorted here.
		for (DSWorkflow workflow : console.session.getDSWorkflowManager().getWorkflows()) {
			if (workflow.getName().equals(name)) {
				found.add(workflow);
			}
		}
		return found;
	}

	/** The workflows that route the document, oldest first. */
	public static List<DSWorkflow> routing(Console console, String document) throws DSException {
		List<DSWorkflow> found = new ArrayList<>();
		for (DSWorkflow workflow : console.session.getDSWorkflowManager().getWorkflows()) {
			// Documents are matched by handle string, since getDocuments compares equal to lists
			// such as List.of("Document-1").
			if (workflow.getDocuments().contains(document)) {
				found.add(workflow);
			}
		}
		return found;
	}

	public static DSTask task(DSWorkflow workflow, String name) throws DSException {
		// Returns the first task with that name. A missing name fails the test with AssertionError
		// instead of returning null.
		for (DSTask task : workflow.getTasks()) {
			if (task.getName().equals(name)) {
				return task;
			}
		}
		throw new AssertionError("no task " + name);
	}

	public static DSTaskState state(DSWorkflow workflow, String name) throws DSException {
		return task(workflow, name).getState();
	}
}
