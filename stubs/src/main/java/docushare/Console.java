// Stand-in for Xerox DocuShare, not DocuShare's code: a console that plays the server's part from a script.
package docushare;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSLinkEvent;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSGroup;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.DefaultDSSynchronousTask;
import com.xerox.docushare.workflow.impl.DSTaskImpl;
import com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a script, one command a line ('#' starts a comment, double quotes group words, a value int:7,
 * float:2.5 or bool:true is typed): user, group, collection, object, login, listen, set, link, template,
 * start, respond, wait, show, workflows. An error is printed as "error: message" and the script goes on.
 */
public class Console {
	public final DSSession session = new DSSession();

	public static void main(String[] args) throws Exception {
		new Console().run(Files.readAllLines(Path.of(args[0])).toArray(new String[0]));
	}

	public void run(String... lines) {
		for (String line : lines) {
			List<String> words = words(line);
			try {
				if (words.isEmpty()) {
					continue;
				}
				if (words.get(0).equals("wait")) {
					Thread.sleep(Long.parseLong(words.get(1)));
					continue;
				}
				synchronized (session) {
					command(words);
				}
			} catch (Exception e) {
				System.out.println("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
			}
		}
	}

	private void command(List<String> words) throws Exception {
		List<String> args = new ArrayList<>();
		List<String> in = new ArrayList<>();
		List<String> acl = new ArrayList<>();
		Map<String, Object> properties = new LinkedHashMap<>();
		DSHandle owner = null;
		for (String word : words.subList(1, words.size())) {
			int equals = word.indexOf('=');
			String name = equals > 0 ? word.substring(0, equals) : null;
			String value = word.substring(equals + 1);
			if (name == null) {
				args.add(word);
			} else if (name.equals("in")) {
				in.add(value);
			} else if (name.equals("acl")) {
				acl.add(value);
			} else if (name.equals("owner")) {
				owner = new DSHandle(value);
			} else {
				properties.put(name, DSWorkflowManager.value(value));
			}
		}
		DSWorkflowManager manager = session.getDSWorkflowManager();
		switch (words.get(0)) {
			case "user":
				properties.put("username", args.get(1));
				properties.put("email", args.get(2));
				session.create(new DSHandle(args.get(0)), owner, properties);
				break;
			case "group":
				properties.put("title", args.get(1));
				DSGroup group = (DSGroup) session.create(new DSHandle(args.get(0)), owner, properties);
				for (String member : args.subList(2, args.size())) {
					group.addMember(new DSHandle(member));
				}
				break;
			case "collection":
			case "object":
				String[] named = properties.keySet().toArray(new String[0]);
				properties.put("title", args.get(1));
				DSObject object = session.create(new DSHandle(args.get(0)), owner, properties);
				for (String collection : in) {
					object.addSource("containment", session.getObject(new DSHandle(collection)));
				}
				for (String entry : acl) {
					String[] parts = entry.split(":");
					object.grant(new DSHandle(parts[0]), Integer.parseInt(parts[1]));
				}
				if (words.get(0).equals("object")) {
					session.fire(new DSObjectEvent(4, session.getLoginPrincipalHandle(), object.getHandle(), named));
				}
				break;
			case "login":
				session.login(session.getObject(new DSHandle(args.get(0))).getHandle());
				break;
			case "listen":
				DSWorkflow listener = manager.createWorkflow("Listener " + args.get(0),
						"com.xerox.docushare.workflow.impl.DSWorkflowImpl", session.getLoginPrincipalHandle(),
						"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");
				DefaultDSSynchronousTask task = (DefaultDSSynchronousTask) listener.getRootTask();
				task.setDSTaskCallback(args.get(0));
				for (Map.Entry<String, Object> attribute : properties.entrySet()) {
					task.setAttribute(attribute.getKey(), attribute.getValue());
				}
				session.listen((DefaultDSSynchronousTaskImpl) task);
				break;
			case "set":
				DSObject changed = session.getObject(new DSHandle(args.get(0)));
				for (Map.Entry<String, Object> property : properties.entrySet()) {
					changed.set(property.getKey(), property.getValue());
				}
				changed.save();
				break;
			case "link":
				DSObject collection = session.getObject(new DSHandle(args.get(0)));
				List<DSHandle> linked = new ArrayList<>();
				for (String handle : args.subList(1, args.size())) {
					session.getObject(new DSHandle(handle)).addSource("containment", collection);
					linked.add(new DSHandle(handle));
				}
				session.fire(new DSLinkEvent(session.getLoginPrincipalHandle(), collection.getHandle(),
						linked.toArray(new DSHandle[0])));
				break;
			case "template":
				System.out.println("template " + manager.importXML(Files.readString(Path.of(args.get(0)))).getValue());
				break;
			case "start":
				DSWorkflow started = manager.instantiateWorkflow(args.get(0), manager.getTemplateByUID(args.get(0)).getName());
				started.setDocument(args.get(1), new DSHandle(args.get(1)));
				manager.activateWorkflow(started);
				break;
			case "respond":
				DSTask answering = activeTask(args.get(0));
				answering.setAttribute("RecipientStatus", args.get(1));
				answering.setAttribute("RecipientComment", args.size() > 2 ? args.get(2) : "");
				answering.setAttribute("RecipientStatusTime", new Date());
				answering.setDone();
				break;
			case "show":
				show(session.getObject(new DSHandle(args.get(0))));
				break;
			case "workflows":
				for (DSWorkflow workflow : manager.getWorkflows()) {
					System.out.println(workflow.getDSWorkflowID() + " " + workflow.getName() + " subject="
							+ workflow.getAttribute("Subject") + " documents=" + workflow.getDocuments());
					for (DSTask each : workflow.getTasks()) {
						System.out.println("  " + each.getDSTaskID() + " " + each.getName() + " "
								+ each.getClass().getSimpleName().replace("Impl", "") + " " + each.getState()
								+ (((DSTaskImpl) each).getResource() == null ? "" : " for=" + ((DSTaskImpl) each).getResource()));
					}
				}
				break;
			default:
				throw new IllegalArgumentException("unknown command " + words.get(0));
		}
	}

	/** The newest ACTIVE task of that name. */
	private DSTask activeTask(String name) throws Exception {
		List<DSWorkflow> workflows = session.getDSWorkflowManager().getWorkflows();
		for (int w = workflows.size() - 1; w >= 0; w--) {
			DSTask[] tasks = workflows.get(w).getTasks();
			for (int t = tasks.length - 1; t >= 0; t--) {
				if (tasks[t].getName().equals(name) && tasks[t].getState() == DSTaskState.ACTIVE) {
					return tasks[t];
				}
			}
		}
		throw new IllegalArgumentException("no ACTIVE task " + name);
	}

	private void show(DSObject object) throws Exception {
		List<DSHandle> parents = new ArrayList<>();
		for (var iterator = object.getParents(null); iterator.hasNext();) {
			parents.add(iterator.nextObject().getHandle());
		}
		System.out.println(object.getHandle() + " " + object.getHandle().getClassName() + " \"" + object.getTitle()
				+ "\" owner=" + (object.getOwner() == null ? null : object.getOwner().getHandle())
				+ " locked=" + (object instanceof DSDocument && ((DSDocument) object).isLocked()));
		System.out.println("  properties: " + object.properties());
		System.out.println("  parents: " + parents);
		System.out.println("  acl: " + List.of(object.getAclEntries()));
	}

	/** Splits the line into words: double quotes group words, '#' outside them starts a comment. */
	static List<String> words(String line) {
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				word = word == null ? new StringBuilder() : word;
			} else if (!quoted && c == '#') {
				break;
			} else if (!quoted && Character.isWhitespace(c)) {
				if (word != null) {
					words.add(word.toString());
				}
				word = null;
			} else {
				word = word == null ? new StringBuilder() : word;
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}
}
