/*
 * Builds and starts a DocuShare approval workflow for one level of approvers on a document, and
 * offers two helpers that rewrite a document's access list. createWorkflow finds the first group
 * whose title equals the level name and grants each member an ACL entry. It then creates one
 * request task per member, and each request task feeds a branch task. The branch callback sends
 * the route either to an XOR task ending in a task that records the next level, or to an AND task
 * followed by a notification and a disapproval task. Every task is a child of the root task, and
 * the workflow is activated only after all tasks and links exist.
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
import com.xerox.docushare.workflow.DSBranchTask;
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
 * This class dynamically creates the workflows for each approval level. 
 * From the task being passed in, the approvers based on the 'for which level' passed and initiated. 
 *
 */
public class MMRIApproversWF {
    
	/**
	 * Adds a single entry for the registered-users group, with permission value 15, through the
	 * first argument of modifyAclEntries.
	 */
	public static void changeACLToAll(DSDocument document) throws DSException {
        DSAclEntry[] entry = new DSAclEntry[1];
        entry[0] = new DSAclEntry(DSGroup.registered_users_handle, 15);
        document.modifyAclEntries(entry, null, null, true, true);
    }
	
	/**
	 * Collects every principal on the access list except the document owner and the content-admin
	 * group, then passes their handles as the third argument of modifyAclEntries; owner and
	 * content-admin entries never enter that list.
	 */
	public static void changeACLToOwnerOnly(DSDocument document) throws DSException {
	    DSAclEntry[] acl = document.getAclEntries();
	    DSHandle ownerHandle = document.getOwner().getHandle();
	    ArrayList<DSHandle> list = new ArrayList<DSHandle>();
	    for (int x = 0; x < acl.length; x++) {
	        if (!acl[x].principal.equals(ownerHandle)
	                && !acl[x].principal.equals(DSGroup.content_admin_handle)) {
	            list.add(acl[x].principal);
	        }
	    }
	    // Skips the call when the list holds only owner or content-admin entries, so an empty
	    // handle array is never sent.
	    if (list.size() > 0) {
	        document.modifyAclEntries(null, null, list.toArray(new DSHandle[list.size()]), true, true);
	    }
	}
	
	/* Builds the approval workflow for the given level. Each approver's answer goes through a branch task:
	 * an approval leads to the XOR task and the end task, a disapproval leads to the AND task,
	 * a notification and the disapproval task.
	 * 
	 * On approval the end task records the next approval level, unless this is the third level.
	 */
    public static void createWorkflow(DSTask task, DSDocument document, String level) throws DSException {

        // The session comes from the calling task's workflow, so its login principal owns the new
        // workflow and sends and receives the rejection email.
        DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
        DSLoginPrincipal principal = (DSLoginPrincipal) session.getObject(session.getLoginPrincipalHandle());

        DSSelectSet selectSet = new DSSelectSet(new String[] { "Object.title", "Group.domain" });
        DSObjectIterator iterator = session.instances("Group", selectSet);
        
        int x;
        // Get all the Group
        HashMap<DSHandle, String> approvers = new HashMap<DSHandle, String>();
        // Walks the groups in server order and stops at the first whose title equals level
        // exactly. If none matches, approvers stays empty, no ACL entries are added and the
        // workflow is activated with no approver tasks.
        for (x = 0; x < iterator.size(); x++) {
            DSGroup group = (DSGroup) iterator.next();
            String title = group.getTitle();
            if (title.equals(level)) {
                fillMemberMap(group, approvers);
                break;
            }
        }

        // Each approver handle gets an ACL entry with permission value 15, added before any task
        // is created for that approver.
        ArrayList<DSAclEntry> aclList = new ArrayList<DSAclEntry>();
        Set rSet = approvers.keySet();
        Iterator i = rSet.iterator();
        
        while (i.hasNext()) {
            aclList.add(new DSAclEntry((DSHandle) i.next(), 15));
        }

        document.modifyAclEntries(aclList.toArray(new DSAclEntry[aclList.size()]), null, null, true, true);

        DSWorkflowManager wfmgr = session.getDSWorkflowManager();

        DSWorkflow wf = wfmgr.createWorkflow("DSWorkflow", "com.xerox.docushare.workflow.impl.DSWorkflowImpl", session.getLoginPrincipalHandle(),
                "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");
        wf.setAttribute("DSServerURL", "http://localhost:8080/docushare/");
        wf.setAttribute("CreationTime", new Date());
        wf.setAttribute("Action", "ForApproval");
        wf.setDocument(document.getHandle().toString(), document.getHandle());
        // The subject carries the current time in milliseconds, so workflows started at different
        // moments get different subjects.
        wf.setAttribute("Subject", "Automated Workflow, id: " + System.currentTimeMillis());
        wf.setAttribute("RoutingStatus", "Started");


        DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask) wf.getRootTask();
        rootTask.setResource(principal.getHandle());
        //Xor task
        DSXorTask approvalXorTask = (DSXorTask)wfmgr.addChildTask(rootTask, 
                 "com.xerox.docushare.workflow.impl.DSXorTaskImpl",
                 level + " approval XOR Task");                                                       
        approvalXorTask.setAttribute("DWE_XPOS", new Integer(260));
        approvalXorTask.setAttribute("DWE_YPOS", new Integer(40));  
        
        //End Task as part of Xor
        DefaultDSSynchronousTask endTask = (DefaultDSSynchronousTask)wfmgr.addChildTask(rootTask, 
                  "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl","End Task");                                                    
        endTask.setDSTaskCallback("my.workflow.ex4.MMRISetToApprovedCallback");     
        // Picks the next level: "First Level Approvers" gives "Second Level Approvers", and any
        // other level except the third gives "Third Level Approvers". "Third Level Approvers" sets
        // no NextLevel attribute at all on the end task.
        if(!level.equals("Third Level Approvers")) {
            endTask.setAttribute("NextLevel", level.equals("First Level Approvers")?
                    "Second Level Approvers":"Third Level Approvers");
        }
        endTask.setAttribute("DWE_XPOS", new Integer(360));
        endTask.setAttribute("DWE_YPOS", new Integer(40));
        
        // The end task follows the XOR task, and the XOR task is reached as the branch tasks' true
        // target rather than through predecessor links.
        endTask.addPredecessor(approvalXorTask);
        
        
        //Disapproval AND task
        DSAndTask disapprovalAndTask = (DSAndTask)wfmgr.addChildTask(rootTask, 
                  "com.xerox.docushare.workflow.impl.DSAndTaskImpl",
                  level + " disapproval AND Task");                                                       
       
        disapprovalAndTask.setAttribute("DWE_XPOS", new Integer(260));
        disapprovalAndTask.setAttribute("DWE_YPOS", new Integer(140));

        //Notification task following the disapproval AND task
        DSNotificationTask notificationTask= (DSNotificationTask)wfmgr.addChildTask(rootTask,
                                                                                       "com.xerox.docushare.workflow.impl.DSNotificationTaskImpl",
                                                                                       "Notification Task");
        // Both the recipient and the sender of the rejection notice are the login principal's
        // email attribute.
        notificationTask.setToEmail((String)principal.get("email"));
        notificationTask.setFromEmail((String)principal.get("email"));
        notificationTask.setSubject(level + " rejected document");
        // The workflow ID is read after createWorkflow has returned, so the message names the
        // workflow being built here.
        notificationTask.setMessage("This is to inform you that the approval cycle for " + level +
            " with workflow id " + wf.getDSWorkflowID().getValue() + " has been disapproved.");
        notificationTask.setAttribute("DWE_XPOS", new Integer(360));
        notificationTask.setAttribute("DWE_YPOS", new Integer(140));
        
        // Disapproval runs as a chain: AND task, then this notification, then the disapproval task
        // whose callback resets the review cycle.
        notificationTask.addPredecessor(disapprovalAndTask);
        
        //Disapproval task following the notification task.
        DefaultDSSynchronousTask disapprovalTask= (DefaultDSSynchronousTask)wfmgr.addChildTask(rootTask, 
                          "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl", "Disapproval Task");
        disapprovalTask.setDSTaskCallback("my.workflow.ex4.MMRIResetReviewCycleCallback");     
        disapprovalTask.setAttribute("DWE_XPOS", new Integer(460));
        disapprovalTask.setAttribute("DWE_YPOS", new Integer(140));
        
        disapprovalTask.addPredecessor(notificationTask);
        
        //Activities setup, each activity followed by a branch task to the approval or disapproval path.
        int count = 0;
        // Starts a fresh iterator over the same unchanged key set, so task numbers follow the
        // HashMap's iteration order, not the group's member order.
        i = rSet.iterator();
        
        while (i.hasNext()) {
            DefaultDSAsynchronousTask dtask = (DefaultDSAsynchronousTask) wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DefaultDSAsynchronousTaskImpl",
                 "Approver Task " + (count+1));
            DSHandle handle = (DSHandle)i.next();
            dtask.setResource(handle);
            dtask.setAttribute("Type", "Request");
            dtask.setAttribute("DSUser", approvers.get(handle));
            dtask.setAttribute("DWE_XPOS", new Integer(40));
            // Rows are 100 apart starting at 40: approver count 0 sits at y 40 and count 2 at y
            // 240, and each branch task shares its approver's row at x 140.
            dtask.setAttribute("DWE_YPOS", new Integer(count*100+40));

            DSBranchTask branchTask = (DSBranchTask)wfmgr.addChildTask(rootTask, 
                                              "com.xerox.docushare.workflow.impl.DSBranchTaskImpl", 
                                              "Branch Task");
            branchTask.setDSBranchCallback("my.workflow.ex4.MMRIBranchCallback");
            // Targets are linked by task ID: a true result from the branch callback goes to the
            // approval XOR task, and a false result goes to the disapproval AND task.
            branchTask.setTrueTargetId(approvalXorTask.getDSTaskID());
            branchTask.setFalseTargetId(disapprovalAndTask.getDSTaskID());
            branchTask.addPredecessor(dtask);
            branchTask.setAttribute("DWE_XPOS", new Integer(140));
            branchTask.setAttribute("DWE_YPOS", new Integer(count*100+40));
            count++;
        }
        
        // Activation comes after every addChildTask, target and predecessor call above.
        wfmgr.activateWorkflow(wf);
    }


    /**
     * Maps each member's handle to the member's user name. Keys are handles, so a user listed
     * twice keeps a single entry, and the cast throws ClassCastException for any member that is
     * not a DSUser.
     */
    private static void fillMemberMap(DSGroup group, HashMap<DSHandle, String> map) throws DSException {

        DSSelectSet selectSet = new DSSelectSet(new String[] { "Object.title", "Group.domain", "User.domain",
                "last_name", "first_name", "username" });
        DSObjectIterator iterator = group.getMembers(selectSet);
        int x;

        for (x = 0; x < iterator.size(); x++) {
            DSUser user = (DSUser) iterator.next();
            map.put(user.getHandle(), user.getUserName());
        }
    }
}
