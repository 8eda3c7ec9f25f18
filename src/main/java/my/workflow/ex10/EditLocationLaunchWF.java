package my.workflow.ex10;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSCollection;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSRoutingTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.DefaultDSSynchronousTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

/**
 * Starts a new single-step approval workflow for each document inside the collection named by the
 * task's coll_hnd attribute.
 */
public class EditLocationLaunchWF implements DSEventCallback
{
	public void processEvent(DSTask task, DSEventObj event) throws DSException
	{
		System.out.println("Listening to Event...");
		if(event instanceof DSObjectEvent)
		{
			if (event.getType() == 4)
			{
				DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
				
				// Checks if event object is a document, not a collection
				DSObjectEvent objEvent = (DSObjectEvent)event;
				DSHandle objectHandle = objEvent.getObjectHandle();
				
				// Only handles whose class name is exactly "Document" go on.
				if (!objectHandle.getClassName().equals("Document")) 
					return;
				
				// Both coll_hnd and recipient are required. A matching event with either one
				// missing throws code 12 rather than being skipped.
				if (task.getAttribute("coll_hnd") != null && task.getAttribute("recipient") != null)
				{
					String scope = (String)task.getAttribute("coll_hnd"); //collection scope we care about
					DSDocument document = (DSDocument)session.getObject(objectHandle);  //document event
 					DSCollection c = (DSCollection)session.getObject(new DSHandle(scope)); //Get collection where document should be
					
					// The document must be a containment destination of the scope collection.
					if (!document.isDestinationFrom("containment", c))   //only documents contained in the collection scope
					{
						System.out.println("Object " + document.getHandle() + " is not in " + c.getHandle());
						return;
					}
					
					System.out.println("Object " + document.getHandle() + " is in " + c.getHandle());	
	 				String recipient = (String)task.getAttribute("recipient");
					
					System.out.println("Create Workflow...");	 			
					CreateWorkflow(session, task, objectHandle, recipient);
				}
				else
					throw new DSException(12, "Error.  Missing a required attributes");
			}
			else
				return;
		}
		else
		{
			return;
		}
	}


	/**
	 * The workflow is built in code, with the session's login principal as initiator. A
	 * DSException is rethrown. Any other exception is only printed, so the method returns normally
	 * and the workflow may not be activated.
	 */
	public void CreateWorkflow(DSSession session, DSTask task, DSHandle hnd, String assignuser) throws DSException
	{
		System.out.println("Begin Creating Workflow...");	
		DSWorkflowManager wfmgr = session.getDSWorkflowManager();
		
		try
		{
			// Creates a new instance of workflow
 			
			DSWorkflow wf = wfmgr.createWorkflow("Example_10_Workflow",
 				"com.xerox.docushare.workflow.impl.DSWorkflowImpl",
				session.getLoginPrincipalHandle(),
 				"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");

			// Attaches the document to route
			
			System.out.println("Assigning a document to route....");
			// The document is registered under its own handle string as key.
			wf.setDocument(hnd.toString(), hnd);
			
			// Obtains the root task of the workflow
			
			DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask)wf.getRootTask();
			
			// Creates a routing task with a specific type and display name
			
			DSRoutingTask dsrTask = (DSRoutingTask)wfmgr.addChildTask(rootTask, 
    			"com.xerox.docushare.workflow.impl.DSRoutingTaskImpl",  "Approval Task");
			
			// Set the task type that's used for UI Rendering
			dsrTask.setType("Approval");
			
			// Set the recipient of the task
 			dsrTask.setRecipient(new DSHandle(assignuser));
			
			// Set the location of the task in the workflow UI
			dsrTask.setLocation(120, 100);
			
			// Activation comes last so that the document, routing task and recipient are in place
			// before execution starts.
			System.out.println("Activating Workflow");
			
			// Activates this workflow & starts execution
			wfmgr.activateWorkflow(wf);
		
		} catch (DSException dse) {
 			System.out.println("DSException: " + dse.getFullStackTraceString());
			throw dse;

		} catch (Exception e) {
 			e.printStackTrace();
 			System.out.println("Exception:" + e.getMessage() + e.getStackTrace().toString() + e.getLocalizedMessage());
		}
		System.out.println("Done...");	 			
	}  
	
}
