package my.workflow.ex2;

import com.xerox.docushare.DSAclEntry;
import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObjectIterator;
import com.xerox.docushare.DSSelectSet;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSGroup;
import com.xerox.docushare.object.DSUser;
import com.xerox.docushare.workflow.DSAndTask;
import com.xerox.docushare.workflow.DSBranchTask;
import com.xerox.docushare.workflow.DSNotificationTask;
import com.xerox.docushare.workflow.DSRoutingTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.DSXorTask;
import com.xerox.docushare.workflow.DefaultDSSynchronousTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
*
* This class is called by StatusFieldUpdatedCallback.java
*
* If the document's "status" field is set to "under_review", this work flow will be created.
*
* This workflow is for group routing and branching logic. It takes two group objects,
* identifies all their members. Here they're reviewers and publishers of a document.
*
* All reviewers will need to approve it before going to contributors to approve. The contributors'
* tasks will be OR, meaning that one contributor approving is enough to move to the "Set To Public Task" task.
* After the Set To Public Task is performed, the following notification task will send a notification email to
* the logged-in user.
*
* If one or more reviewers disapproved it, the disapprovalOrTask will be executed once.
*
*/


public class ReviewersAndPublishersWF {


	/**
	 * Replaces the document's ACL entries with a single entry for registered users.
	 */
	public static void changeACLToAll(DSDocument document)  throws DSException {
		DSAclEntry[] entry = new DSAclEntry[1];
		entry[0] = new DSAclEntry(DSGroup.registered_users_handle, 6);
		document.replaceAclEntries(entry,true,true);  // registered users, with relations
	}

	/**
	 * Removes every principal except the owner and the content administrators group.
	 */
	public static void changeACLToOwnerOnly(DSDocument document) throws DSException {
		DSAclEntry[] acl = document.getAclEntries();
		DSHandle ownerHandle = document.getOwner().getHandle();
		ArrayList<DSHandle> list = new ArrayList<DSHandle>();
		for (int x=0; x<acl.length; x++) {

			if (acl[x].principal.equals(ownerHandle) ||
				acl[x].principal.equals(DSGroup.content_admin_handle))
				continue;
			
			list.add(acl[x].principal);
		}
		// The modify call is skipped when there is nothing to remove.
		if (list.size() > 0) {
			document.modifyAclEntries(null, null, list.toArray(new DSHandle[list.size()]), true, true);
		}
	}

	/**
	 * First grants both groups' members access to the document, then builds the approval workflow
	 * and activates it.
	 */
	public static void createWorkflow(DSTask task, DSDocument document) throws DSException {

		DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());

		DSSelectSet selectSet = new DSSelectSet(new String[]{"Object.title","Group.domain"});
		DSObjectIterator iterator = session.instances("Group", selectSet);  // instances gets all the objects
																	// of this class.

		DSHandle authorHandle = session.getCredential().getLoginPrincipalHandle();
		DSUser user = (DSUser)session.getObject(authorHandle);  // get the object specified by handle

		HashMap<DSHandle,String>  reviewers 	= new HashMap<DSHandle,String>();
		HashMap<DSHandle,String>  publishers 	= new HashMap<DSHandle,String>();

		int count = 0;

		// The count covers matching titles, not distinct groups. Two groups both titled
		// "Reviewers" also end the scan, and their members merge into one map. A group that is
		// never found leaves its map empty.
		for (int x=0; x<iterator.size(); x++) {  // loop all the groups, locate the reviewers and publishers groups.
			DSGroup group = (DSGroup)iterator.next();
			String title = group.getTitle();
			System.out.println("group = " + title);
			if (title.equals("Reviewers")) {    // Hard coded the "Reviewers" string here. You can reference the group object this way.
				count++;
				fillMemberMap(group,reviewers);
				if (count==2) break;
			}
			if (title.equals("Publishers")) {   // Hard coded the "Publishers" string here. You can reference the group object this way.
				count++;
				fillMemberMap(group,publishers);
				if (count==2) break;
			}
		}


		// this part checks for user repetition between the 2 groups,
		// if a user belongs to both the reviewers and publishers groups
		// they will be added to the acl only once.

		ArrayList<DSAclEntry>  aclList = new ArrayList<DSAclEntry>();
		// Each key set is already unique, so this set only matters for users in both groups. For
		// example, reviewers {A,B} and publishers {B,C} give three entries.
		HashSet<DSHandle> set = new HashSet<DSHandle>();

		Set rSet = reviewers.keySet();
		System.out.println(" **** reviewers.size() = " + rSet.size());
		Iterator i = rSet.iterator();
		while (i.hasNext()) {
			DSHandle handle = (DSHandle)i.next();
			if (!set.contains(handle)) {
				DSAclEntry entry = new DSAclEntry(handle,15);
				aclList.add(entry);
				set.add(handle);
			}
		}

		Set pSet = publishers.keySet();
		System.out.println(" **** publishers.size() = " + pSet.size());
		Iterator i1 = pSet.iterator();
		while (i1.hasNext()) {
			DSHandle handle = (DSHandle)i1.next();
			if (!set.contains(handle)) {
				DSAclEntry entry = new DSAclEntry(handle,15);
				aclList.add(entry);
				set.add(handle);
			}
		}

		System.out.println("**** aclList.size() = " + aclList.size());
		// Adds the entries; existing ACL entries are left as they are.
		document.modifyAclEntries(aclList.toArray(new DSAclEntry[aclList.size()]),null,null,true,true);



		// get the global DSWorkflowManager object
 		DSWorkflowManager wfmgr = session.getDSWorkflowManager();

 		// ********** building a workflow using the DSWorkflowManager
 		DSWorkflow wf = wfmgr.createWorkflow(
 			"Example_2_Workflow",
 			"com.xerox.docushare.workflow.impl.DSWorkflowImpl",
 			session.getLoginPrincipalHandle(),
 			"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");

 		wf.setDocument(document.getHandle().toString(), document.getHandle());
 		wf.setAttribute("Subject", "Group Routing (Approval): " + document.getTitle());
 		DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask)wf.getRootTask();


 		// DisapprovalOrTask, added first since our BranchTasks in the main body first pass need to have these tasks ids
 		DSXorTask disapprovalOrTask = (DSXorTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DSXorTaskImpl","Disapproval OR Task");
 		disapprovalOrTask.setLocation(400,250);

		// DisapprovalTask
		DefaultDSSynchronousTask disapprovalTask = (DefaultDSSynchronousTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl","Disapproval Task");
		disapprovalTask.setDSTaskCallback("my.workflow.ex2.DisapprovalCallback");
 		disapprovalTask.setLocation(500,350);
 		disapprovalTask.addPredecessor(disapprovalOrTask);


 		// Create a new workflow with 2 groups and branch conditions by adding DSTasks to the rootTask one by one.  *** Main body of the workflow.
 		DSAndTask andTask = (DSAndTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DSAndTaskImpl","Reviewer AND Task");
 		andTask.setLocation(240,40);

 		// The counter is reused as the task number and layout row. Reviewer n (from 0) is placed
 		// at y = n*100+40, so the third reviewer sits at 240.
 		count = 0;
 		Iterator i2 = rSet.iterator();
 		// Each reviewer gets a routing task followed by a branch task. Every branch feeds the AND
 		// task, so all reviewers must pass before the publishers are reached.
 		while (i2.hasNext()) {
 			DSHandle handle = (DSHandle)i2.next();
 		    DSRoutingTask dtask = (DSRoutingTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DSRoutingTaskImpl","Reviewer Task " + (count+1));
 		    dtask.setType("Approval");
 		    dtask.setRecipient(handle);
 		    dtask.setLocation(40,count*100+40);

 		    DSBranchTask branchTask = (DSBranchTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DSBranchTaskImpl","Branch Task " + (count+1));
 		    branchTask.setDSBranchCallback("my.workflow.ex2.BranchCallback");
 		    branchTask.setTrueTargetId(andTask.getDSTaskID());  // EVALUATE(branchTask) == true, go to andTask
 		    branchTask.setFalseTargetId(disapprovalOrTask.getDSTaskID());
 		    branchTask.addPredecessor(dtask);  // reverse link...
 		    andTask.addPredecessor(branchTask);
 		    branchTask.setLocation(140,count*100+40);
 		    count++;
 		}

 		// orTask
		DSXorTask orTask = (DSXorTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DSXorTaskImpl","Publisher OR Task");
 		orTask.setLocation(440,40);

 		count = 0;
 		Iterator i3 = pSet.iterator();
 		// Each publisher task follows the AND task and feeds the OR task.
 		while (i3.hasNext()) {
 			DSHandle handle = (DSHandle)i3.next();
 		    DSRoutingTask dtask = (DSRoutingTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DSRoutingTaskImpl","Contributor Task " + (count+1));
 		    dtask.setType("Approval");
 		    dtask.setRecipient(handle);
 		    dtask.addPredecessor(andTask);
 		    orTask.addPredecessor(dtask);
 		    dtask.setLocation(340,count*100+40);
 		    count++;
 		}

 		// SetToPublicTask
		DefaultDSSynchronousTask setToPublicTask = (DefaultDSSynchronousTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl","Set To Public Task");
		setToPublicTask.setDSTaskCallback("my.workflow.ex2.SetToPublicCallback");
 		setToPublicTask.setLocation(640,40);

		// Notification Task
		DSNotificationTask notificationTask = (DSNotificationTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DSNotificationTaskImpl","Notification Task");
		notificationTask.setToEmail(user.getEmail());
		notificationTask.setFromEmail(user.getEmail());
		notificationTask.setSubject("Document approved!");
 		notificationTask.setLocation(740,40);
 		notificationTask.addPredecessor(setToPublicTask);

		// BranchTask (this final branch checks the approval result of the Contributors' Tasks.)
		DSBranchTask finalBranchTask = (DSBranchTask)wfmgr.addChildTask(rootTask,"com.xerox.docushare.workflow.impl.DSBranchTaskImpl","Final Branch Task");
 		finalBranchTask.setDSBranchCallback("my.workflow.ex2.FinalBranchCallback");
 		finalBranchTask.setTrueTargetId(setToPublicTask.getDSTaskID());
 		finalBranchTask.setFalseTargetId(disapprovalOrTask.getDSTaskID());
 		// The final branch runs after the OR task. True leads to the Set To Public Task; false
 		// leads to the shared disapproval OR task.
 		finalBranchTask.addPredecessor(orTask);
 		finalBranchTask.setLocation(540,40);

 		// ****** set the workflow to active
 		wfmgr.activateWorkflow(wf);

    }

	// Helper function: maps the handle of each group member to its user name

	private static void fillMemberMap(DSGroup group, HashMap<DSHandle,String> map) throws DSException {
		// Assumes every member is a user. Keys are handles, so a user already in the map is simply
		// overwritten.
		DSObjectIterator iterator = group.getMembers(new DSSelectSet(new String[]{"Object.title","Group.domain","User.domain","last_name","first_name","username"}));
		for (int x=0; x<iterator.size(); x++) {   // looping through all the reviewers/publishers of this group.
			DSUser user = (DSUser)iterator.next();
			map.put(user.getHandle(),user.getUserName());
		}
	}
}
