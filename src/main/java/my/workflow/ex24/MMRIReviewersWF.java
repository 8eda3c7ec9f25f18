/*
 * Builds and starts a timed review workflow for the members of the first group titled "Reviewers".
 * Each member gets an ACL entry and a request task. Members whose review_comments attribute is
 * true also get a reminder escalation and an email, and only their tasks feed the AND task. The
 * end task, whose callback resets the review cycle, waits on an XOR task. That XOR task is reached
 * either from the AND task or from the delay task's expiry notification.
 */
package my.workflow.ex24;

import com.xerox.docushare.DSAclEntry;
import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSLoginPrincipal;
import com.xerox.docushare.DSObjectIterator;
import com.xerox.docushare.DSSelectSet;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSGroup;
import com.xerox.docushare.object.DSUser;
import com.xerox.docushare.workflow.DSAndTask;
import com.xerox.docushare.workflow.DSDelayTask;
import com.xerox.docushare.workflow.DSEscalateTask;
import com.xerox.docushare.workflow.DSNotificationTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.DSXorTask;
import com.xerox.docushare.workflow.DefaultDSAsynchronousTask;
import com.xerox.docushare.workflow.DefaultDSSynchronousTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * This class dynamically creates the review workflow for the members of the Reviewers group.
 *
 */
public class MMRIReviewersWF {

    /**
     * Starts the review workflow for the given document.
     *
     * @param task
     * @param document
     * @throws DSException
     */
    public static void createWorkflow(DSTask task, DSDocument document) throws DSException {

        // The session comes from the calling task's workflow, and its login principal owns the
        // workflow and sends every email created below.
        DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
        DSLoginPrincipal principal = (DSLoginPrincipal) session.getObject(session.getLoginPrincipalHandle());

        DSSelectSet selectSet = new DSSelectSet(new String[] { "Object.title", "Group.domain" });
        DSObjectIterator iterator = session.instances("Group", selectSet);
        
        int x;
        int count = 0;

        // Get all the Group
        HashMap<DSHandle, DSUser> reviewers = new HashMap<DSHandle, DSUser>();

        // Stops at the first group titled exactly "Reviewers". With no such group the map stays
        // empty and the workflow holds only the fixed tasks.
        for (x = 0; x < iterator.size(); x++) {
            DSGroup group = (DSGroup) iterator.next();

            if (group.getTitle().equals("Reviewers")) {
                count++;
                fillMemberMap(group, reviewers);
                break;
            }
        }

        ArrayList<DSAclEntry> aclList = new ArrayList<DSAclEntry>();
        Set rSet = reviewers.keySet();
        
        System.out.println(" **** reviewers.size() = " + rSet.size()); 
        Iterator i = rSet.iterator();
        
        while (i.hasNext()) {
            // Each reviewer handle gets an ACL entry with permission value 15 before any reviewer
            // task exists.
            aclList.add(new DSAclEntry((DSHandle) i.next(), 15));
        }
        
        document.modifyAclEntries(aclList.toArray(new DSAclEntry[aclList.size()]), null, null, true, true);
        
        DSWorkflowManager wfmgr = session.getDSWorkflowManager();
        
        DSWorkflow wf = wfmgr.createWorkflow("DSWorkflow", "com.xerox.docushare.workflow.impl.DSWorkflowImpl",  principal.getHandle(),
                "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");
        wf.setAttribute("DSServerURL", "http://localhost:8080/docushare/");
        wf.setAttribute("CreationTime", new Date());
        wf.setAttribute("Action", "ForApproval");
        wf.setDocument(document.getHandle().toString(), document.getHandle());
        // The subject is kept in wfSubject so each reminder email repeats the exact text stored on
        // the workflow.
        String wfSubject = "Automated Workflow, id: " + System.currentTimeMillis();
        wf.setAttribute("Subject", wfSubject);
        wf.setAttribute("RoutingStatus", "Started");

        DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask)wf.getRootTask();
        rootTask.setResource(principal.getHandle());
        
        //And Task to aggregate the Reviewers
        DSAndTask approvalAndTask = (DSAndTask)wfmgr.addChildTask(rootTask, 
                  "com.xerox.docushare.workflow.impl.DSAndTaskImpl","Approval For Required Reviewers");        
        approvalAndTask.setAttribute("DWE_XPOS", new Integer(550));
        approvalAndTask.setAttribute("DWE_YPOS", new Integer(200));    
        
        
        //Delay Task for implementing the no response rule.
        DSDelayTask delayTask = (DSDelayTask)wfmgr.addChildTask(rootTask, "com.xerox.docushare.workflow.impl.DSDelayTaskImpl", "Delay Task");   
        // After 5 min (5*1000*60 = 300000)
        delayTask.setDelay(300000);
        delayTask.setAttribute("DWE_XPOS", new Integer(400));
        delayTask.setAttribute("DWE_YPOS", new Integer(500));
   
        
        //Notification task as part of delay task, and the predecessor of the XOR task
     DSNotificationTask notificationTask= (DSNotificationTask)wfmgr.addChildTask(rootTask,
                                          "com.xerox.docushare.workflow.impl.DSNotificationTaskImpl",
                                                                                      "Notification Task");
     // The expiry notice goes to the login principal and is sent from that same address.
     notificationTask.setToEmail((String)principal.get("email"));
     notificationTask.setFromEmail((String)principal.get("email"));
     notificationTask.setSubject("Review cycle has expired.");
     notificationTask.setMessage("This is to inform you that the review cycle time for workflow " +
                                        wf.getDSWorkflowID().getValue() + " has expired.");
     notificationTask.setAttribute("DWE_XPOS", new Integer(550));
     notificationTask.setAttribute("DWE_YPOS", new Integer(350));
     // Because the notice follows the delay task, it goes out only after the 300000 delay has
     // elapsed.
     notificationTask.addPredecessor(delayTask);
     
        //XOR task which is the predecessor of the reset review cycle task to take care of the situation
        //where either the review is complete or the delay has expired. 
        DSXorTask xOrTask = (DSXorTask)wfmgr.addChildTask(rootTask, "com.xerox.docushare.workflow.impl.DSXorTaskImpl", "XOR Task");   
        xOrTask.setAttribute("DWE_XPOS", new Integer(550));
        xOrTask.setAttribute("DWE_YPOS", new Integer(500));
        // The XOR task has two predecessors: the AND task for completed reviews and the expiry
        // notification.
        xOrTask.addPredecessor(approvalAndTask);
        xOrTask.addPredecessor(notificationTask);
        //Record on the document that the review cycle is complete.
        //Reset relevant information on the document.
        DefaultDSSynchronousTask endTask = (DefaultDSSynchronousTask)wfmgr.addChildTask(rootTask, 
                          "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl","Review Cycle Complete");                                                    
        // Runs the reset-review-cycle callback once the XOR task is passed, whichever path reached
        // it.
        endTask.setDSTaskCallback("my.workflow.ex4.MMRIResetReviewCycleCallback");     
        endTask.setAttribute("DWE_XPOS", new Integer(700));
        endTask.setAttribute("DWE_YPOS", new Integer(350));
        
        endTask.addPredecessor(xOrTask);
        
        //Now create the Reviewer activities; those needing feedback become predecessors of the And task. 
        i = rSet.iterator();
        count = 0;
        int yCoordinate = 0;
        boolean needsFeedback = false;
        while (i.hasNext()) {
            // Rows are 100 apart from 40: reviewer count 0 sits at y 40 and count 3 at y 340, and
            // the reminder and its email share that row at x 240 and x 440.
            yCoordinate = count*100+40;
            DefaultDSAsynchronousTask dtask = (DefaultDSAsynchronousTask) wfmgr.addChildTask(rootTask,
                    "com.xerox.docushare.workflow.impl.DefaultDSAsynchronousTaskImpl",
                    "Reviewer Task " + (count+1));
            DSHandle handle = (DSHandle)i.next();
            dtask.setResource(handle);
            dtask.setAttribute("Type", "Request");
            DSUser user = reviewers.get(handle);
            
            dtask.setResource(handle);
            dtask.setAttribute("DSUser", user.getUserName());
            dtask.setAttribute("DWE_XPOS", new Integer(40));
            dtask.setAttribute("DWE_YPOS", new Integer(yCoordinate));
            // The flag is read per user: null means no feedback, a Boolean is used as is, and any
            // other type makes the cast throw ClassCastException. needsFeedback is reset first so
            // one reviewer's flag never carries over to the next.
            Object commentsRequired = user.get("review_comments");
            needsFeedback = false; 
            if(commentsRequired != null) {
                needsFeedback = (Boolean)commentsRequired;
            }
            if(needsFeedback) { 
            // Include the reminder task
            DSEscalateTask reminderTask = (DSEscalateTask)wfmgr.addChildTask(rootTask, 
                   "com.xerox.docushare.workflow.impl.DSEscalateTaskImpl", "Reminder Task");                                                       
            // The reminder delay of 180000 is three fifths of the delay task's 300000, so
            // reminders are due before the cycle expires.
            reminderTask.setDelay(180000);
            reminderTask.setTarget(dtask);
            reminderTask.setAttribute("DWE_XPOS", new Integer(240));
            reminderTask.setAttribute("DWE_YPOS", new Integer(yCoordinate));
            
            //follow by a notification 
            DSNotificationTask notificationTask2 = (DSNotificationTask)wfmgr.addChildTask(rootTask,
                              "com.xerox.docushare.workflow.impl.DSNotificationTaskImpl",
                              "Notification Task");   
            // The reminder goes to the reviewer's own email and names the same subject as the
            // workflow.
            notificationTask2.setToEmail(user.getEmail()); 
            notificationTask2.setFromEmail((String)principal.get("email"));
            notificationTask2.setSubject("Please supply feedback for " + wfSubject);
            // The body reads Subject and DSServerURL back from the workflow, so both attributes
            // must already be set above.
            String body = "You have a new DocuShare document routing task:\n\nSubject: " +  
                    wf.getAttribute("Subject") + "\n\nTo view your pending document " + 
                    "routing tasks, click on the link below " + 
                    "to login to DocuShare and then select My Tasks:\n\n " + 
                    wf.getAttribute("DSServerURL");
            notificationTask2.setMessage(body);
            notificationTask2.setAttribute("DWE_XPOS", new Integer(440));
            notificationTask2.setAttribute("DWE_YPOS", new Integer(yCoordinate));
            notificationTask2.addPredecessor(reminderTask);
            // Only reviewers who need feedback become AND predecessors; the others still get a
            // request task, but the AND task does not wait for it.
            approvalAndTask.addPredecessor(dtask);
            }
                   
            
            count++;
        }
        
        // Activation comes after every task and predecessor link above has been added.
        wfmgr.activateWorkflow(wf);
    }


    /**
     * Stores the whole DSUser rather than only the name, because createWorkflow reads the user
     * name, email and review_comments from it. Keys are handles, so a duplicate member keeps a
     * single entry.
     */
    private static void fillMemberMap(DSGroup group, HashMap<DSHandle, DSUser> map) throws DSException {

        DSSelectSet selectSet = new DSSelectSet(new String[] { "Object.title", "Group.domain", "User.domain",
                "last_name", "first_name", "username" });
        DSObjectIterator iterator = group.getMembers(selectSet);
        int x;

        for (x = 0; x < iterator.size(); x++) {
            DSUser user = (DSUser) iterator.next();
            map.put(user.getHandle(), user);
        }
    }
}
