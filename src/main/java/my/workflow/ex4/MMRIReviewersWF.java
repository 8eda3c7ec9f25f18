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
 * Builds the reviewer workflow: one asynchronous task per member of the "Reviewers" group, plus a
 * reminder and feedback mail for each reviewer whose review_comments is true.
 */
public class MMRIReviewersWF {

	public static void createWorkflow(DSTask task, DSDocument doc)
			throws DSException {
			
		// get session
		DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());

		// get the DSLoginPrinciple that represents the user
		DSLoginPrincipal user = (DSLoginPrincipal) session.getObject(session.getLoginPrincipalHandle());
		

		/** get the groups with their title and domain, so the "Reviewers" group can be found
		 * by its title and then its members read.
		 */
		DSSelectSet descriptiveSelects = new DSSelectSet( new String[] {"Object.title", "Group.domain"});
		
		
		DSObjectIterator groups = session.instances("Group", 
														   descriptiveSelects);


		// holds user handle - user
		HashMap<DSHandle, DSUser> reviewers = new HashMap<>();
		int count = 0;

		for (int x = 0; x < groups.size(); x++) {
			DSGroup group  = (DSGroup) groups.next();

			String title = group.getTitle();
		
			// The match is exact. With no such group there are no reviewer tasks, and the AND task
			// has no predecessors.
			if (title.equals("Reviewers")) {
				count++;
				fillMemberMap(group, reviewers);
				break;
			}

		}

		// give every reviewer access to the document
		ArrayList<DSAclEntry> entries = new ArrayList<>();
												
		Set reviewerHandles = reviewers.keySet();
		System.out.println(" **** reviewers.size() = " + reviewerHandles.size());																		

		Iterator iter = reviewerHandles.iterator();

		while (iter.hasNext()) {
			entries.add(new DSAclEntry((DSHandle)iter.next(), 15));
		}
		// Reviewer handles come from the same key set used for the tasks below, so each reviewer
		// with a task also has access.
		doc.modifyAclEntries(entries.toArray(new DSAclEntry[entries.size()]), null, null, true, true);											

		//  get the workflow manager from the session		
		DSWorkflowManager wfMgr  = session.getDSWorkflowManager();
		
			// create the workflow object in memory
		DSWorkflow wf	= wfMgr.createWorkflow("DSWorkflow", 
		"com.xerox.docushare.workflow.impl.DSWorkflowImpl", 
		user.getHandle(), 
		"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");
	
	
			//  set some generally useful workflow attributes
		wf.setAttribute("DSServerURL", "http://localhost:8080/docushare/");
		wf.setAttribute("CreationTime",  new Date());
		wf.setAttribute("Action", "ForApproval");
	
		// attach the document to the workflow by its handle
		wf.setDocument(doc.getHandle().toString(), doc.getHandle());
	
		String subject  = "Automated Workflow, id: " + System.currentTimeMillis();
		wf.setAttribute("Subject", subject);
	
	
			// IMPORTANT - Set the routing status to be "Started" so this 
			// workflow will show up in the user's waiting tasks.
		wf.setAttribute("RoutingStatus", "Started");


		// -------------------------------------------------------
		// WORKFLOW TASK TEMPLATES
		// -------------------------------------------------------

			DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask) wf.getRootTask();
			// The root task is assigned to the initiator, who also receives the expiry mail and
			// sends the reminder mails.
			rootTask.setResource(user.getHandle());
					
			// Approval for required reviewers.
			DSAndTask aTask = (DSAndTask) wfMgr.addChildTask(rootTask, 
																"com.xerox.docushare.workflow.impl.DSAndTaskImpl", 
																"Approval For Required Reviewers");
						
			aTask.setAttribute("DWE_XPOS", new Integer(550));
			aTask.setAttribute("DWE_YPOS", new Integer(200));
		
			// delay task
			DSDelayTask dTask = (DSDelayTask)wfMgr.addChildTask(rootTask, 
																	"com.xerox.docushare.workflow.impl.DSDelayTaskImpl", 
																	"Delay Task");

			// review cycle time: 5 minutes
			dTask.setDelay(300000);
			
			dTask.setAttribute("DWE_XPOS", new Integer(400));
			dTask.setAttribute("DWE_YPOS", new Integer(500));
			
			// notifies the initiator that the review cycle has expired
			DSNotificationTask nTask = (DSNotificationTask) wfMgr.addChildTask(rootTask, 
					  			  "com.xerox.docushare.workflow.impl.DSNotificationTaskImpl", 
					  			  "Notification Task");

			nTask.setToEmail((String)user.get("email"));
			nTask.setFromEmail((String)user.get("email"));
			nTask.setSubject("Review cycle has expired.");
			nTask.setMessage("This is to inform you that the review cycle time for workflow "
				+ wf.getDSWorkflowID().getValue() + " has expired.");
			nTask.setAttribute("DWE_XPOS", new Integer(550));
			nTask.setAttribute("DWE_YPOS", new Integer(350));
			// Expiry path is dTask, then nTask, then xTask.
			nTask.addPredecessor(dTask);
			
			//  Add XOR to rejoin the AND task and the notification task
			DSXorTask xTask = (DSXorTask) wfMgr.addChildTask(rootTask, 
																"com.xerox.docushare.workflow.impl.DSXorTaskImpl", 
																"XOR Task");
		
			xTask.setAttribute("DWE_XPOS", new Integer(550));
			xTask.setAttribute("DWE_YPOS", new Integer(500));
			// The XOR joins the reviewer AND and the expiry notification. Either one reaching it
			// leads on to Review Cycle Complete.
			xTask.addPredecessor(aTask);
			xTask.addPredecessor(nTask);
			
			

			// Reviews Done
			DefaultDSSynchronousTask dsTask = (DefaultDSSynchronousTask) wfMgr.addChildTask(rootTask, 
					"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl", 
					"Review Cycle Complete");
					
			// This uses the same reset callback as approver disapproval: the document goes back to
			// in_preparation, active tasks are ended and the ACL is trimmed.
			dsTask.setDSTaskCallback("my.workflow.ex4.MMRIResetReviewCycleCallback");
			dsTask.setAttribute("DWE_XPOS", new Integer(700));
			dsTask.setAttribute("DWE_YPOS", new Integer(350));
			dsTask.addPredecessor(xTask);
					
			// sets xpos and ypos for each reviewer
	
			count = 0;
			int y = 0;
			boolean makeNotify = false;
						
			// main loop for asynchronous tasks to all reviewers
			Iterator handles = reviewerHandles.iterator();

			while (handles.hasNext()) {
				// y is 40, 140, 240 for reviewers 1, 2, 3. That reviewer's reminder and
				// notification share the same row.
				y = count * 100 + 40;
				DefaultDSAsynchronousTask reviewerTask  = (DefaultDSAsynchronousTask)wfMgr.addChildTask(rootTask, 
								 "com.xerox.docushare.workflow.impl.DefaultDSAsynchronousTaskImpl", 
								 "Reviewer Task " + (count + 1));
				DSHandle h  = (DSHandle)handles.next();
				reviewerTask.setResource(h);
	
				// set the type of task
				reviewerTask.setAttribute("Type", "Request");
				
				// associate the username
				DSUser reviewer =  reviewers.get(h);
				reviewerTask.setResource(h);
				reviewerTask.setAttribute("DSUser", reviewer.getUserName());
							
				// set the position attributes
				reviewerTask.setAttribute("DWE_XPOS", new Integer(40));
				reviewerTask.setAttribute("DWE_YPOS", new Integer(y));

				// reviewers with review_comments set must supply feedback
				Object commentsRequired = reviewer.get("review_comments");
				// Reset for each reviewer so one reviewer's flag does not carry over to the next.
				makeNotify = false;

				if (commentsRequired != null)	{
					// When present, review_comments must be a Boolean; a missing value means no
					// reminder.
					makeNotify = ((Boolean)commentsRequired).booleanValue();		 
				}

				if (makeNotify) {
					DSEscalateTask reminderTask  = (DSEscalateTask) wfMgr.addChildTask(rootTask, "com.xerox.docushare.workflow.impl.DSEscalateTaskImpl", "Reminder Task");

					// 180000 ms is 3 minutes, shorter than the 5-minute review cycle of the delay
					// task.
					reminderTask.setDelay(180000);	
					reminderTask.setTarget(reviewerTask);

					reminderTask.setAttribute("DWE_XPOS", new Integer(240));
					reminderTask.setAttribute("DWE_YPOS", new Integer(y));

					DSNotificationTask n2Task = (DSNotificationTask) wfMgr.addChildTask(rootTask, 
							  "com.xerox.docushare.workflow.impl.DSNotificationTaskImpl", "Notification Task");
					
					// The reminder goes to the reviewer and is sent from the initiator's address.
					n2Task.setToEmail(reviewer.getEmail());
					n2Task.setFromEmail((String)user.get("email"));
					n2Task.setSubject("Please supply feedback for " + subject);
					StringBuilder sb = new StringBuilder();
					sb.append("You have a new DocuShare document routing task:\n\n");
					sb.append("Subject: ").append(wf.getAttribute("Subject")).append("\n\n");
					sb.append("To view your pending document routing tasks, click on the link below ");
					sb.append("to login to DocuShare and then select My Tasks:\n\n ").append(wf.getAttribute("DSServerURL"));
					
					n2Task.setMessage(sb.toString());				
					n2Task.setAttribute("DWE_XPOS", new Integer(440));
					n2Task.setAttribute("DWE_YPOS", new Integer(y));
					n2Task.addPredecessor(reminderTask);
					// Only reviewers with review_comments set become predecessors of the AND task,
					// so only their replies are required.
					aTask.addPredecessor(reviewerTask);				
				}
				
			count++;			
			} // end of WHILE LOOP

		wfMgr.activateWorkflow(wf);

	} // end of createworkflow method.

	
	// fills the map with handle - user of each group member
	private static void fillMemberMap(DSGroup group, HashMap<DSHandle, DSUser> map)
								   throws DSException 
	{
		DSObjectIterator members = group.getMembers(new DSSelectSet( new String[] {"Object.title",
		 																	   "Group.domain", 
		 																	   "User.domain", 
		 																	   "last_name", 
		 																	   "first_name",
		 																	   "username"}));

		for (int x = 0; x < members.size(); x++) {
			// Every member must be a DSUser; any other member type fails this cast. Duplicate
			// handles overwrite.
			DSUser nextUser = (DSUser)members.next();
			map.put(nextUser.getHandle(), nextUser);
		}

	}
	
} // end of MMRIReviewersWF class
