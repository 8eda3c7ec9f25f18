// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.workflow;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.impl.DSTaskImpl;
import com.xerox.docushare.workflow.impl.DSWorkflowImpl;
import com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Makes, runs and finds the session's workflows, and keeps the templates that importXML reads. */
public class DSWorkflowManager {
	private final DSSession session;
	private final List<DSWorkflow> workflows = new ArrayList<>();
	private final Map<String, String> templates = new LinkedHashMap<>();

	public DSWorkflowManager(DSSession session) {
		this.session = session;
	}

	/** Makes the workflow and root task classes that the names give. */
	public DSWorkflow createWorkflow(String name, String workflowClass, DSHandle owner, String rootTaskClass)
			throws DSException {
		DSWorkflowImpl workflow = (DSWorkflowImpl) DSTaskImpl.load(workflowClass);
		DSTaskImpl root = (DSTaskImpl) DSTaskImpl.load(rootTaskClass);
		workflow.init(session, new DSWorkflowID("Workflow-" + (workflows.size() + 1)), name, root);
		root.setResource(owner);
		workflows.add(workflow);
		return workflow;
	}

	/** Makes the task class that the name gives, under the parent, with the next ID of its workflow. */
	public DSTask addChildTask(DSTask parent, String taskClass, String name) throws DSException {
		DSWorkflowImpl workflow = (DSWorkflowImpl) parent.getWorkflow();
		DSTaskImpl task = (DSTaskImpl) DSTaskImpl.load(taskClass);
		workflow.add(task, name, workflow.nextTaskId());
		return task;
	}

	public void activateWorkflow(DSWorkflow workflow) throws DSException {
		((DSWorkflowImpl) workflow).activate();
	}

	/** The session's workflows, oldest first, for the console. */
	public List<DSWorkflow> getWorkflows() {
		return workflows;
	}

	public DSWorkflow getWorkflow(DSWorkflowID id) throws DSException {
		for (DSWorkflow workflow : workflows) {
			if (workflow.getDSWorkflowID().getValue().equals(id.getValue())) {
				return workflow;
			}
		}
		return getTemplateByUID(id.getValue());
	}

	/** Stores the template; its uid is its ID. */
	public DSWorkflowID importXML(String xml) throws DSException {
		DSWorkflowImpl template = build(xml, null);
		templates.put(template.getDSWorkflowID().getValue(), xml);
		return template.getDSWorkflowID();
	}

	public DSWorkflow getTemplateByUID(String uid) throws DSException {
		return build(template(uid), null);
	}

	/** A new, inactive workflow with the template's tasks, links and attributes. */
	public DSWorkflow instantiateWorkflow(String uid, String name) throws DSException {
		DSWorkflowImpl workflow = build(template(uid), name);
		workflows.add(workflow);
		return workflow;
	}

	public DSWorkflow instantiateWorkflow(DSWorkflow template, String name) throws DSException {
		return instantiateWorkflow(template.getDSWorkflowID().getValue(), name);
	}

	private String template(String uid) throws DSException {
		if (!templates.containsKey(uid)) {
			throw new DSException(12, "No workflow template " + uid);
		}
		return templates.get(uid);
	}

	/** Reads a template: the template itself when no name is given, else an instance with that name. */
	private DSWorkflowImpl build(String xml, String name) throws DSException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new DSException(12, "Unreadable workflow template: " + e.getMessage());
		}
		DSWorkflowImpl workflow = new DSWorkflowImpl();
		String id = name == null ? root.getAttribute("uid") : "Workflow-" + (workflows.size() + 1);
		workflow.init(session, new DSWorkflowID(id), name == null ? root.getAttribute("name") : name,
				new DefaultDSSynchronousTaskImpl());
		setAttributes(workflow.getRootTask(), root, workflow);
		List<Element> elements = children(root, "task");
		for (Element element : elements) {
			DSTaskImpl task = (DSTaskImpl) DSTaskImpl.load(element.getAttribute("class"));
			workflow.add(task, element.getAttribute("name"), Integer.parseInt(element.getAttribute("id")));
			setAttributes(task, element, null);
		}
		for (Element element : elements) {
			DSTask task = workflow.getScopedTask(Integer.parseInt(element.getAttribute("id")));
			for (String after : words(element, "after")) {
				task.addPredecessor(workflow.getScopedTask(Integer.parseInt(after)));
			}
			configure(task, element, workflow);
		}
		return workflow;
	}

	private void configure(DSTask task, Element element, DSWorkflow workflow) throws DSException {
		String callback = element.getAttribute("callback");
		if (task instanceof DefaultDSSynchronousTask && !callback.isEmpty()) {
			((DefaultDSSynchronousTask) task).setDSTaskCallback(callback);
		}
		if (task instanceof DSBranchTask) {
			DSBranchTask branch = (DSBranchTask) task;
			branch.setDSBranchCallback(callback);
			branch.setTrueTargetId(Integer.parseInt(element.getAttribute("true")));
			branch.setFalseTargetId(Integer.parseInt(element.getAttribute("false")));
		}
		if (task instanceof DSSyncMultiBranchTask) {
			DSSyncMultiBranchTask branch = (DSSyncMultiBranchTask) task;
			branch.setDSMultiBranchCallback(callback);
			String[] options = words(element, "options");
			for (int index = 0; index < options.length; index++) {
				branch.insertBranchOption(Integer.parseInt(options[index]), index);
			}
		}
		String delay = element.getAttribute("delay");
		String target = element.getAttribute("target");
		if (task instanceof DSDelayTask) {
			((DSDelayTask) task).setDelay(Long.parseLong(delay));
		}
		if (task instanceof DSEscalateTask) {
			((DSEscalateTask) task).setDelay(Long.parseLong(delay));
			((DSEscalateTask) task).setTarget(workflow.getScopedTask(Integer.parseInt(target)));
		}
		if (task instanceof DSLoopTask) {
			((DSLoopTask) task).setTarget(Integer.parseInt(target));
		}
		if (task instanceof DSRoutingTask) {
			((DSRoutingTask) task).setType(element.getAttribute("type"));
			if (!element.getAttribute("recipient").isEmpty()) {
				((DSRoutingTask) task).setRecipient(new DSHandle(element.getAttribute("recipient")));
			}
		}
		if (!element.getAttribute("resource").isEmpty()) {
			task.setResource(new DSHandle(element.getAttribute("resource")));
		}
		if (task instanceof DSNotificationTask) {
			DSNotificationTask mail = (DSNotificationTask) task;
			mail.setToEmail(element.getAttribute("to"));
			mail.setFromEmail(element.getAttribute("from"));
			mail.setSubject(element.getAttribute("subject"));
			if (!element.getAttribute("message").isEmpty()) {
				mail.setMessage(element.getAttribute("message"));
			}
		}
	}

	/** The element's attribute children, on the task, or on the workflow when one is given. */
	private void setAttributes(DSTask task, Element element, DSWorkflow workflow) throws DSException {
		for (Element attribute : children(element, "attribute")) {
			Object value = value(attribute.getAttribute("value"));
			if (workflow != null) {
				workflow.setAttribute(attribute.getAttribute("name"), value);
			} else {
				task.setAttribute(attribute.getAttribute("name"), value);
			}
		}
	}

	private static String[] words(Element element, String attribute) {
		String text = element.getAttribute(attribute).trim();
		return text.isEmpty() ? new String[0] : text.split("\\s+");
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> found = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
				found.add((Element) node);
			}
		}
		return found;
	}

	/** A typed value: int:7, float:2.5 or bool:true; anything else is a String. */
	public static Object value(String text) {
		if (text.startsWith("int:")) {
			return Integer.valueOf(text.substring(4));
		}
		if (text.startsWith("float:")) {
			return Float.valueOf(text.substring(6));
		}
		if (text.startsWith("bool:")) {
			return Boolean.valueOf(text.substring(5));
		}
		return text;
	}
}
