package my.workflow.ex4;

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
 * Builds the approval workflow for a document at a given approver level.
 */
public class MMRIApproversWF {

	/**
	 * Grants registered users access to the document.
	 */
	public static void changeACLToAll(DSDocument doc) throws DSException 
	{
		// The single entry is passed in the first argument and the removal argument is null, so no
		// existing entry is taken away here.
		DSAclEntry[] aclEntry = new DSAclEntry[1];
		aclEntry[0] = new DSAclEntry(DSGroup.registered_users_handle, 15);
		
		// add the new acl entry
		doc.modifyAclEntries(aclEntry, null, null, true, true);		
	}
	
	/**
	 * Removes all ACL entries except the owner's and the content administrators'.
	 */
	public static void changeACLToOwnerOnly(DSDocument doc) throws DSException {

		// get all object acl to an array
		DSAclEntry[] entries = doc.getAclEntries();
		// get document's owner
		DSHandle owner = doc.getOwner().getHandle();
		// Collects every principal on the ACL except the owner and the content administrators
		// group; these are the ones to remove.
		ArrayList<DSHandle> list = new ArrayList<>();

		for (int x = 0; x < entries.length; x++) {
			if (!entries[x].principal.equals(owner)
					&& !entries[x].principal.equals(DSGroup.content_admin_handle)) {
				list.add(entries[x].principal);
			}
		}

		// The call is skipped when only the owner and content administrators are listed, so an
		// empty removal array is never passed.
		if (list.size() > 0)
			doc.modifyAclEntries(null, null, list.toArray(new DSHandle[list
					.size()]), true, true);

	} // end of changeACLToOwnerOnly.
	
	/*
		Creates and activates the approval workflow for the given approver level. Each member
		of the level's group gets an approver task; its reply decides between the approval
		XOR chain and the disapproval AND chain.
	*/
	public static void createWorkflow(DSTask task, DSDocument doc, String level)
			throws DSException {

		// get session
		DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());

		// get the DSLoginPrinciple that represents the user
		DSLoginPrincipal user = (DSLoginPrincipal) session.getObject(session.getLoginPrincipalHandle());
		

		/** get the groups with their title and domain, so the group of the requested
		 * level can be found by its title and then its members read.
		 */
		DSSelectSet descriptiveSelects = new DSSelectSet( new String[] {"Object.title", "Group.domain"});
		
		
		// Every group is listed, but only the first one whose title matches level is used.
		DSObjectIterator groups = session.instances("Group", 
														   descriptiveSelects);

		// holds user handle - username
		HashMap<DSHandle, String> approvers = new HashMap<>();

		// The match is exact and case-sensitive. If no group matches, approvers stays empty: an
		// empty ACL array is still passed below, and the workflow is activated with no approver
		// tasks.
		for (int x = 0; x < groups.size(); x++) {
			DSGroup group  = (DSGroup) groups.next();

			String title = group.getTitle();
		
			if (title.equals(level)) {
				fillMemberMap(group, approvers);				
				break;
			}

		}

		ArrayList<DSAclEntry> entries = new ArrayList<>();
		
		// This key set is iterated twice, once here for ACL entries and once later for approver
		// tasks. The map is not changed in between, so both passes see the same handles.
		Set approverHandles = approvers.keySet();

		Iterator iter = approverHandles.iterator();

		// give every approver access to the document
		while (iter.hasNext()) {
			entries.add(new DSAclEntry((DSHandle)iter.next(), 15));
		}
		doc.modifyAclEntries(entries.toArray(new DSAclEntry[entries.size()]), null, null, true, true);											

		//  get the workflow manager from the session		
		DSWorkflowManager wfMgr  = session.getDSWorkflowManager();
		
			// create the workflow object in memory
		DSWorkflow wf	= wfMgr.createWorkflow("DSWorkflow", 
		"com.xerox.docushare.workflow.impl.DSWorkflowImpl", session.getLoginPrincipalHandle(), 
		"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");

			//  set some generally useful workflow attributes
		wf.setAttribute("DSServerURL", "http://localhost:8080/docushare/");
		wf.setAttribute("CreationTime",  new Date());
		wf.setAttribute("Action", "ForApproval");

		// The document is keyed by its handle string. MMRIResetReviewCycleCallback rebuilds the
		// handle from that key with new DSHandle(String), so the two must round-trip.
		wf.setDocument(doc.getHandle().toString(), doc.getHandle());

		// The millisecond clock makes subjects differ between runs, e.g. "Automated Workflow, id:
		// 1234567890123".
		String subject  = "Automated Workflow, id: " + System.currentTimeMillis();
		wf.setAttribute("Subject", subject);


			// IMPORTANT - Set the routing status to be "Started" so this 
			// workflow will show up in the user's waiting tasks.
		wf.setAttribute("RoutingStatus", "Started");

		DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask) wf.getRootTask();

		// The root task is assigned to the session's login principal, who is also the sender and
		// recipient of the rejection mail.
		rootTask.setResource(user.getHandle());

		// add the XOR
		DSXorTask xOrTask = (DSXorTask) wfMgr.addChildTask( rootTask, 
					"com.xerox.docushare.workflow.impl.DSXorTaskImpl", 
					level + " approval XOR Task");

	    // DWE_XPOS and DWE_YPOS only place tasks on the diagram. The approval chain sits at y 40
	    // and the disapproval chain at y 140.
	    xOrTask.setAttribute("DWE_XPOS", new Integer(260));
	    xOrTask.setAttribute("DWE_YPOS", new Integer(40));
	 
	    // END TASK - reached through the approval XOR.
		DefaultDSSynchronousTask endTask = (DefaultDSSynchronousTask) wfMgr.addChildTask(rootTask, 
					"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl", "End Task");
	
		// This runs once the approval XOR is reached, which happens when a branch task evaluates
		// true.
		endTask.setDSTaskCallback("my.workflow.ex4.MMRISetToApprovedCallback");
		
		/* every level except third has a next level, passed on to the end task's callback. */
		if (!level.equals("Third Level Approvers")) {
			// First Level maps to Second Level. Any other level that is not Third, including an
			// unknown string, maps to Third Level.
			endTask.setAttribute("NextLevel", (level.equals("First Level Approvers") ? "Second Level Approvers" :
													  							    "Third Level Approvers"));	
		}		    

		endTask.setAttribute("DWE_XPOS", new Integer(360));
		endTask.setAttribute("DWE_YPOS", new Integer(40));
		// Approval path is xOrTask, then endTask. Branch tasks reach the XOR through
		// setTrueTargetId, not addPredecessor.
		endTask.addPredecessor(xOrTask);			

		// Disapproval path is andTask, then nTask, then disapptask.
		DSAndTask andTask = (DSAndTask) wfMgr.addChildTask(rootTask, 
						"com.xerox.docushare.workflow.impl.DSAndTaskImpl", level + " disapproval AND Task");
	
		andTask.setAttribute("DWE_XPOS", new Integer(260));
		andTask.setAttribute("DWE_YPOS", new Integer(140));
		
		  // Notification task to email the workflow's initiator that the workflow has been rejected.
		DSNotificationTask nTask = (DSNotificationTask) wfMgr.addChildTask(rootTask, 
		                         "com.xerox.docushare.workflow.impl.DSNotificationTaskImpl", "Notification Task");
		
		// Both addresses come from the initiator's email attribute. A missing attribute is passed
		// on as null.
		nTask.setToEmail((String)user.get("email"));
		nTask.setFromEmail((String)user.get("email"));
		nTask.setSubject(level + " rejected document");
		nTask.setMessage("This is to inform you that the approval cycle for " + level + " with workflow id "
		                 +  wf.getDSWorkflowID().getValue() + " has been disapproved.");

		nTask.setAttribute("DWE_XPOS", new Integer(360));
		nTask.setAttribute("DWE_YPOS", new Integer(140));
		nTask.addPredecessor(andTask);			
				
		
		DefaultDSSynchronousTask disapptask = (DefaultDSSynchronousTask) wfMgr.addChildTask(rootTask, 
	                 "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl", "Disapproval Task");

		// This sets the document back to in_preparation, ends active user tasks and trims the ACL
		// to the owner and content administrators.
		disapptask.setDSTaskCallback("my.workflow.ex4.MMRIResetReviewCycleCallback");	
	
	    disapptask.setAttribute("DWE_XPOS", new Integer(460));
	    disapptask.setAttribute("DWE_YPOS", new Integer(140));
	    disapptask.addPredecessor(nTask);


			// Set up chain of approvers. Each reply is examined in MMRIBranchCallback.
		int count = 0;
						
		// This is a second pass over the key set used for the ACL loop, so every approver given
		// access also gets a task.
		Iterator handles = approverHandles.iterator();

		// main loop for asynchronous tasks to all approvers, plus a branch task paired with each, to capture
		// response.
		while (handles.hasNext()) {
			DefaultDSAsynchronousTask approverTask  = (DefaultDSAsynchronousTask) wfMgr.addChildTask(rootTask, 
							 "com.xerox.docushare.workflow.impl.DefaultDSAsynchronousTaskImpl", 
							 "Approver Task " + (count + 1));

			DSHandle h  = (DSHandle)handles.next();
			approverTask.setResource(h);

			// set the type of task
			approverTask.setAttribute("Type", "Request");
			
			// associate the username
			approverTask.setAttribute("DSUser", approvers.get(h));
						
			// set the position attributes of asynch task
			approverTask.setAttribute("DWE_XPOS", new Integer(40));
			// Rows are 100 apart: approver 1 at y 40, approver 2 at y 140, approver 3 at y 240.
			approverTask.setAttribute("DWE_YPOS", new Integer(40 + count * 100));

			// Each approver gets its own branch task. All branches target the shared XOR (true) or
			// the shared AND (false).
			DSBranchTask bTask = (DSBranchTask) wfMgr.addChildTask(rootTask, "com.xerox.docushare.workflow.impl.DSBranchTaskImpl", "Branch Task");
			bTask.setDSBranchCallback("my.workflow.ex4.MMRIBranchCallback");
			bTask.setTrueTargetId(xOrTask.getDSTaskID());
			bTask.setFalseTargetId(andTask.getDSTaskID());
			// the approver task is the predecessor, so its reply is available when the branch is evaluated.
			bTask.addPredecessor(approverTask);
			bTask.setAttribute("DWE_XPOS", new Integer(140));
			bTask.setAttribute("DWE_YPOS", new Integer(40 + count * 100));
			
			count++;

		}	// end of creating tasks that are unique for each approver.

			// start the workflow
		wfMgr.activateWorkflow(wf);

	} // end of createworkflow method.

	
	// fills the map with handle - username of each group member
	private static void fillMemberMap(DSGroup group, HashMap<DSHandle, String> map)
								   throws DSException 
	{
		// Duplicate handles overwrite, so each user appears once with their username.
		DSObjectIterator members = group.getMembers(new DSSelectSet( new String[] {"Object.title",
		 																	   "Group.domain", 
		 																	   "User.domain", 
		 																	   "last_name", 
		 																	   "first_name",
		 																	   "username"}));

		for (int x = 0; x < members.size(); x++) {
			// Every member must be a DSUser; any other member type fails this cast.
			DSUser nextUser = (DSUser)members.next();
			map.put(nextUser.getHandle(), nextUser.getUserName());
		}

	}
	
} // end of MMRIApproversWF class
