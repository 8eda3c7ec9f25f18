/*
 * Creates and starts a new DocuShare workflow that sends the given document to a reviewer, then to
 * a branch, then to one of two email notifications to the approver user. The session comes from
 * the calling task's workflow. The workflow manager creates the workflow with a synchronous root
 * task, and the document is attached to it. Four child tasks are added under that root and linked
 * by predecessors: reviewer, then branch, then the approved or the disapproved notice. The
 * workflow is activated only after all tasks and links exist. The branch result comes from
 * BranchAction, which returns true unless a predecessor's RecipientStatus is "Disapproved", and
 * false when no predecessor has that attribute.
 */
package my.workflow.ex25;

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

public class OrderValueWF 
{        
    /**
     * Any failing DocuShare call passes its DSException to the caller. The approver string is
     * turned straight into a DSHandle, and the object it names must be a DSUser or the cast below
     * throws ClassCastException.
     */
    public static void createWorkflow(DSTask task, 
                                      DSDocument document,
                                      int orderValue,
                                      String approver) 
    throws DSException
    {
        // create a session from the task object
        DSSession session = 
            WorkflowUtility.getDSSession(task.getWorkflow());

        // obtain DSWorkflowManager
        DSWorkflowManager wfmgr = session.getDSWorkflowManager();
        
        // create workflow with explicit workflow and root task classes
        DSWorkflow wf = wfmgr.createWorkflow(
            "DSWorkflow", 
            "com.xerox.docushare.workflow.impl.DSWorkflowImpl",
            session.getLoginPrincipalHandle(),
            "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");
    
        // set the workflow attributes
        wf.setAttribute("DSServerURL", "http://localhost:8080/docushare/");
        wf.setAttribute("CreationTime", new Date());
        wf.setAttribute("Action", "ForApproval");
    
        // set document into workflow
        wf.setDocument(document.getHandle().toString(), 
                       document.getHandle());
        
        // set the subject
        wf.setAttribute(
            "Subject", "Automated Workflow, id: " + 
            System.currentTimeMillis());
        
        // required to begin processing
        wf.setAttribute("RoutingStatus", "Started");

        // look up the approver user
        DSUser user = (DSUser) session.getObject(new DSHandle(approver));
        
        // The cast holds because the workflow above was created with DefaultDSSynchronousTaskImpl
        // as its root task class.
        DefaultDSSynchronousTask rootTask = 
            (DefaultDSSynchronousTask) wf.getRootTask();
        
        // add task
        DefaultDSAsynchronousTask dtask = (DefaultDSAsynchronousTask)
            wfmgr.addChildTask(rootTask, 
            "com.xerox.docushare.workflow.impl.DefaultDSAsynchronousTaskImpl", 
            "Reviewer Task");

        // assign the reviewer task to "User-2"
        dtask.setResource(new DSHandle("User-2"));
        dtask.setAttribute("Type", "Request");
        dtask.setAttribute("DSUser", "User-2");
        dtask.setAttribute("DWE_XPOS", new Integer(40));
        dtask.setAttribute("DWE_YPOS", new Integer(140));

        // create approved task
        DSNotificationTask approvedTask = (DSNotificationTask)
            wfmgr.addChildTask(rootTask, 
            "com.xerox.docushare.workflow.impl.DSNotificationTaskImpl", 
            "Notification Task");
        
        // The approver's email is both sender and recipient, so the result mail goes only to the
        // approver.
        approvedTask.setToEmail(user.getEmail());
        approvedTask.setFromEmail(user.getEmail());
        approvedTask.setSubject("Document approved!");
        approvedTask.setAttribute("DWE_XPOS", new Integer(240));
        approvedTask.setAttribute("DWE_YPOS", new Integer(40));
 
        // create failed task
        DSNotificationTask failedTask = (DSNotificationTask)
            wfmgr.addChildTask(rootTask, 
            "com.xerox.docushare.workflow.impl.DSNotificationTaskImpl", 
            "Notification Task");
        
        failedTask.setToEmail(user.getEmail());
        failedTask.setFromEmail(user.getEmail());
        failedTask.setSubject("Document disapproved!");
        failedTask.setAttribute("DWE_XPOS", new Integer(240));
        failedTask.setAttribute("DWE_YPOS", new Integer(140));
            
        // create branch task and set up the BranchAction properties
        DSBranchTask branchTask = (DSBranchTask)
            wfmgr.addChildTask(rootTask, 
            "com.xerox.docushare.workflow.impl.DSBranchTaskImpl", 
            "Branch Task");
        
        // The callback is looked up by its class name string, so renaming or moving BranchAction
        // breaks the branch. The true and false target IDs can only be read after both
        // notification tasks have been added, so this block must come after them.
        branchTask.setDSBranchCallback("my.workflow.ex25.BranchAction");
        branchTask.setTrueTargetId(approvedTask.getDSTaskID());
        branchTask.setFalseTargetId(failedTask.getDSTaskID());
        branchTask.addPredecessor(dtask);
        branchTask.setAttribute("DWE_XPOS", new Integer(140));
        branchTask.setAttribute("DWE_YPOS", new Integer(140));
        
        // Both notifications wait on the branch, and the branch's true and false targets decide
        // which of them follows.
        approvedTask.addPredecessor(branchTask);
        failedTask.addPredecessor(branchTask);

        // activate workflow
        wfmgr.activateWorkflow(wf);
    }
}
