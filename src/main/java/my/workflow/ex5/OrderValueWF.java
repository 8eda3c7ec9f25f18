package my.workflow.ex5;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSUser;
import com.xerox.docushare.workflow.DSBranchTask;
import com.xerox.docushare.workflow.DSNotificationTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.DefaultDSAsynchronousTask;
import com.xerox.docushare.workflow.DefaultDSSynchronousTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.Date;

/**
 * This workflow class is composed of a reviewer task,
 * a branch task using a Java branch callback, and two different
 * possible notification emails
 */
public class OrderValueWF
{		
	/**
     * Helper method to create the workflow
     * @param task The task whose workflow provides the session
     * @param document The document upon which to operate this workflow
     * @param orderValue The order value of the document
     * @param approver Handle of the user receiving the notifications
     * @throws DSException if errors
     */
	public static void createWorkflow(DSTask task, DSDocument document, int orderValue, String approver) 
		throws DSException
	{
		// Obtain session from the Workflow manager
		DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
		
        // Create a new empty workflow.
        DSWorkflowManager wfmgr = session.getDSWorkflowManager();
        // The new workflow is owned by the login principal of the calling task's session.
        DSWorkflow wf = wfmgr.createWorkflow(
        	"DSWorkflow",							// Workflow object name
        	"com.xerox.docushare.workflow.impl.DSWorkflowImpl",		// Workflow object class name
        	session.getLoginPrincipalHandle(),		// Receptacle principal (owner)
        	// Workflow controller class name
           "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");
        
        // set workflow attributes
       	wf.setAttribute("DSServerURL", "http://localhost:8080/docushare/");
       	wf.setAttribute("CreationTime", new Date());
       	wf.setAttribute("Action", "ForApproval");
       	wf.setDocument(document.getHandle().toString(), document.getHandle());
       	// The id is the creation time in milliseconds, so workflows created in the same
       	// millisecond share a subject.
       	wf.setAttribute("Subject", "Automated Workflow, id: " + System.currentTimeMillis());
       	wf.setAttribute("RoutingStatus", "Started");
       	
       	// Obtain the user object to receive the notifications provided by this workflow.
       	DSUser user = (DSUser)session.getObject(new DSHandle(approver));
       	
       	// Retrieve a reference to the root task, under which the child tasks are added.
       	DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask)wf.getRootTask();
       	
       	/**
       	 * In this example, we will create a 'reviewer' task to be executed.
       	 * Following that, depending upon the status set for that task, we will
       	 * either send out a success notification or failure notification.
       	 */
       	
       	// Now, we create the child task that is on the root level
       	DefaultDSAsynchronousTask dtask = (DefaultDSAsynchronousTask)wfmgr.addChildTask(
       			rootTask,
       			"com.xerox.docushare.workflow.impl.DefaultDSAsynchronousTaskImpl", 
       			"Reviewer Task");
       	// The reviewer is fixed to User-2 whatever approver is passed in.
       	dtask.setResource(new DSHandle("User-2"));
       	dtask.setAttribute("Type", "Request");
       	dtask.setAttribute("DSUser", "User-2");
       	dtask.setLocation(40,140); // On the Workflow Designer, this is where this task appears on the gui.
       	       	       	
		// Now we'll create the notification task if the status of the reviewer task is
       	// approved (success).
       	DSNotificationTask approvedTask = (DSNotificationTask)wfmgr.addChildTask(
       		rootTask,
       		"com.xerox.docushare.workflow.impl.DSNotificationTaskImpl",
       		"Notification Task");
       	// The approver's address is used as both sender and recipient.
       	approvedTask.setToEmail(user.getEmail());
       	approvedTask.setFromEmail(user.getEmail());
       	approvedTask.setSubject("Document approved!");
       	approvedTask.setLocation(240,40); // On the Workflow Designer, this is where this task appears on the gui.
       	
       	// Similarly, if the reviewer task fails (disapproved), then we'll notify
       	// that with a different email using this notification task.
       	DSNotificationTask failedTask = (DSNotificationTask)wfmgr.addChildTask(
          	rootTask, 
          	"com.xerox.docushare.workflow.impl.DSNotificationTaskImpl",
          	"Notification Task");
      	failedTask.setToEmail(user.getEmail());
       	failedTask.setFromEmail(user.getEmail());
       	failedTask.setSubject("Document disapproved!");
       	failedTask.setLocation(240,140); // On the Workflow Designer, this is where this task appears on the gui.
       	
       	// Now we'll attach the reviewer's task to the true and false state links of the branch task
       	DSBranchTask branchTask = (DSBranchTask)wfmgr.addChildTask(
       		rootTask,
       		"com.xerox.docushare.workflow.impl.DSBranchTaskImpl",
       		"Branch Task");
       	// The branch callback is given as a class name, and it decides whether the true or the
       	// false target runs.
       	branchTask.setDSBranchCallback("my.workflow.ex5.BranchCallback");
       	
       	// Depending upon the outcome, take one path or the other.  If the document is approved,
       	// follows the 'true' branch-- else, follow the 'false' branch.
       	branchTask.setTrueTargetId(approvedTask.getDSTaskID());
       	branchTask.setFalseTargetId(failedTask.getDSTaskID());  
       	// The branch is evaluated only after the reviewer task completes.
       	branchTask.addPredecessor(dtask);
       	branchTask.setLocation(140,140); // On the Workflow Designer, this is where this task appears on the gui.
       	
       	// Add target dependencies to the branch task
       	approvedTask.addPredecessor(branchTask);
       	// Both notifications depend on the branch. The branch targets select which one is reached.
       	failedTask.addPredecessor(branchTask);
       	
       	// activate the workflow!
       	wfmgr.activateWorkflow(wf);
        
	}
}
