package my.workflow.ex12;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSUser;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSRoutingTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts a workflow instance when either of two configured properties changes on an object of the
 * configured class. The task attributes "fieldForCustomRouting", "objectClassToWatch" and
 * "fieldForRecipient" supply the settings.
 */
public class PropertyUpdatedCallback implements DSEventCallback {
	/**
	 * Static, so one counter is shared by every callback instance. It starts at 1 on each JVM
	 * start, so instance names can repeat across restarts.
	 */
	private static final AtomicInteger wfCounter = new AtomicInteger(1);
	
	public PropertyUpdatedCallback() {
	}

	/**
	 * Detects a change of the watched document properties and launches a workflow
	 */
	public void processEvent(DSTask task, DSEventObj event) throws DSException {

		System.out.println("Starting PropertyUpdateCallback....");
		
		String fieldForCustomRoutingAttr = null;
		String objectClassBeingWatched = null;
		String fieldForRecipient = null;
		Object recipient = null;
		Object val = null;
		
		// Only object events of these two types are handled. Any other event returns without doing
		// anything.
		if ((event instanceof DSObjectEvent) && 
			(event.getType() == 32 || event.getType() == 4)) {
			System.out.println("Event: " + event.getType());

			fieldForCustomRoutingAttr = (String)task.getAttribute("fieldForCustomRouting");
			objectClassBeingWatched = (String)task.getAttribute("objectClassToWatch");
			fieldForRecipient = (String)task.getAttribute("fieldForRecipient");
			
			// All three task attributes are required. If any is unset, the event is ignored.
			if (fieldForCustomRoutingAttr == null || objectClassBeingWatched == null || fieldForRecipient == null) {
				System.out.println("No task attribute value missing for either one of the following - FieldForCustomRouting , FieldForRecipient and ObjectClassToWatch");
				return;
			}
			System.out.println("Object Class we're watching: " + objectClassBeingWatched);
			System.out.println("Recipient field: " + fieldForRecipient);
			System.out.println("Workflow field: " + fieldForCustomRoutingAttr);

			DSObjectEvent objEvent = (DSObjectEvent)event;
			// Get an array of the properties names that changed
			String[] changedProperties = objEvent.getPropertyNames();
			// A change to either field is enough to launch a workflow.
			int idx1 = find(changedProperties, fieldForCustomRoutingAttr);
			int idx2 = find(changedProperties, fieldForRecipient);
			
			// Check if our property was changed
			if (idx1 == -1 && idx2 == -1) {
				System.out.println("Property " + fieldForCustomRoutingAttr + " & " + fieldForRecipient + " were NOT changed.");
				return;
			} else {
				System.out.println("Property " + fieldForCustomRoutingAttr + " was changed.");
			}
			
			// Get the handle of the affected object
			DSHandle objectHandle = objEvent.getObjectHandle();
			System.out.println("ObjectClassName: " + objectHandle.getClassName() + " => " + objectHandle );
			
			//Check if it's for our document
			if (!objectHandle.getClassName().equals((objectClassBeingWatched))) {
				System.out.println("The object was not a document.");
				return;
			}
			
			// Get the session so we can get the workflowManager among other things
 			DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());

 			// Fetch the document
			DSDocument document = (DSDocument)session.getObject(objectHandle);

			// Pick up the field that we want to base the change on
 			try {
				// If reading fails, the error is only printed. The value then stays null and the
				// checks below end the call.
				val = document.get(fieldForCustomRoutingAttr);
				recipient = document.get(fieldForRecipient);
				System.out.println("Val: " + val);
				System.out.println("Recipient: " + recipient);
			} catch (Exception e) {
				e.printStackTrace();
			}

		    // Validations. The custom choice and the recipient must have proper values
			if (val == null || val.toString().trim().length() <=0) return;
			if (recipient == null || recipient.toString().trim().length() <=0) return;
			
			// The DSHandle object that uniquely identifies a DocuShare object
			DSHandle wfRecipient = new DSHandle(recipient.toString());
			// Does such recipient exist in DS.
			if (!session.containsObject(wfRecipient)) {
				System.out.println("Recipient does not exist.");
				return;
			}
			
			DSUser recipientUserObj = (DSUser)session.getObject(wfRecipient);
	
			// Launch the workflow based on the new property value
			// Get the global DSWorkflowManager object
			DSWorkflowManager workflowMgr = session.getDSWorkflowManager();
			
			// Get a workflow template object
			DSWorkflow wfTempl = workflowMgr.getTemplateByUID(val.toString());

			System.out.print("Instantiating template... ");
			// Instantiate a run of the workflow template, generates
			// a workflow instance
			DSWorkflow wfInst = workflowMgr.instantiateWorkflow(val.toString(), wfTempl.getName() + "_"  + wfCounter.getAndIncrement());
	
			System.out.println("done");
			
			// Add values to the workflow's descriptors
							
			System.out.println("Assigning " + document.getTitle() + " (" + document.getHandle() + ") " + "to the workflow...");
	
			// attach the workflow to the changed document
			wfInst.setDocument(document.getHandle().toString(), document.getHandle());
			System.out.println("Setting the subject...");
			// set the subject of the workflow
			wfInst.setAttribute("Subject", "Example 12 Workflow: " + document.getTitle());
			wfInst.setAttribute("Subject", document.getTitle());
			wfInst.setAttribute("RoutingStatus", recipientUserObj.getUserName());
			
			// loop through all the tasks
			DSTask[] tasks = wfInst.getTasks();
			// The root task gets the triggering principal as its resource. Every routing task gets
			// the same recipient. One task can receive both.
			for(int i=0; i<tasks.length; i++){
				// set the workflow owner to the user who triggered the event
				if (tasks[i].isRoot()) {
					System.out.print("Setting workflow owner to: " + event.getPrincipal());
					tasks[i].setResource(event.getPrincipal());
					System.out.println(".... Done");
				}
				if(tasks[i] instanceof DSRoutingTask){
					// assign the recipient name to the routing task
					DSRoutingTask routingTask = (DSRoutingTask)tasks[i];
					System.out.print("Setting recipient to: " + wfRecipient);
					routingTask.setRecipient(wfRecipient);
					System.out.println(".... Done");
				}
			}
			
			// set the workflow to active
			workflowMgr.activateWorkflow(wfInst);
		}
	}

	/**
	 *  Method to find a string in a string array
	 */
	public int find(String[] propNames, String stringToSearch) {
		
		// Returns the index of the first exact, case-sensitive match, or -1. Every array element
		// must be non-null.
		for (int idx =0; idx < propNames.length; idx ++) {
			if (propNames[idx].equals(stringToSearch)) return idx; 
		}
		return -1;
	}
}
