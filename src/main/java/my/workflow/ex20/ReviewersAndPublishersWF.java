/*
 * Reacts to document status values by rewriting the document's access list or by building and
 * starting an approval workflow. changeACLToAll and changeACLToOwnerOnly replace or prune ACL
 * entries. createWorkflow collects the members of the Reviewers and Publishers groups through
 * fillMemberMap and grants each of them rights on the document. It then lays out a task graph in
 * which every reviewer approval passes a branch into one AND task, publisher approvals follow that
 * AND task into an XOR, and a final branch leads either to the set-to-public and notification
 * tasks or to the shared disapproval path. The workflow is activated only after every task and
 * link is in place.
 */
package my.workflow.ex20;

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

public class ReviewersAndPublishersWF {

    /**
     * Provide permissions to everyone.
     * To be executed when the status is set to 'Official'.
     */
    public static void changeACLToAll( DSDocument iDocument ) throws DSException
    {
		// The array holds one entry, the registered users group with rights value 15, the same
		// value createWorkflow grants to each reviewer and publisher.
		DSAclEntry[] entry = new DSAclEntry[1];
		entry[0] = new DSAclEntry( DSGroup.registered_users_handle, 15 );
		iDocument.replaceAclEntries( entry, true, true );
    }

    /**
     * Remove permissions from all users and groups other than the owner
     * and content_admin.
     * To be executed when the status is set to 'Private'.
     */
    public static void changeACLToOwnerOnly( DSDocument iDocument ) throws DSException
    {
		// Collects every principal except the owner and content_admin; for example, an ACL of
		// owner, content_admin, user A and group G yields the list [A, G].
		DSAclEntry[] acl = iDocument.getAclEntries();
		DSHandle ownerHandle = iDocument.getOwner().getHandle();
		ArrayList<DSHandle> list = new ArrayList<DSHandle>();
        for ( int x=0; x<acl.length; x++ )
        {
			if ( (!acl[x].principal.equals( ownerHandle ))
				&& (!acl[x].principal.equals( DSGroup.content_admin_handle )) )
			{
				list.add( acl[x].principal );
			}
		}
		// The modify call is skipped when nothing is left to remove, as with an ACL that holds
		// only the owner and content_admin.
		if ( list.size() > 0 ) {
			// Remove all principals in 'list', i.e. all other than the owner and content_admin
			iDocument.modifyAclEntries( null, null, list.toArray(new DSHandle[list.size()]), true, true );
        }
    }

    /**
     * "Review designated -> (inlineTask) createWorkflow"
     */
	public static void createWorkflow( DSTask iTask, DSDocument iDocument )
		throws DSException
	{
        // The session comes from the task's workflow, so the group lookups, ACL changes and
        // workflow creation below all run under that session's login principal.
        DSSession session = WorkflowUtility.getDSSession( iTask.getWorkflow() );

        // Get a list of groups.
        DSSelectSet selectSet = new DSSelectSet( new String[] { "Object.title", "Group.domain" } );
        DSObjectIterator iterator = session.instances( "Group", selectSet );
        DSHandle authorHandle = session.getCredential().getLoginPrincipalHandle();

		// Its email is used later as both the sender and the recipient of the notification task.
		DSUser user = (DSUser)session.getObject(authorHandle); // save for notification task

		// Both maps are keyed by user handle, so a user listed twice is kept once; the username
		// values are not read later in this method.
		HashMap<DSHandle, String> reviewers = new HashMap<DSHandle, String>();
		HashMap<DSHandle, String> publishers = new HashMap<DSHandle, String>();
        // count tracks matching group titles, and the scan stops at the second match; for example,
        // Reviewers found third and Publishers found fifth ends the loop at the fifth group, and
        // later groups are never read.
        int count = 0;
        for ( int x=0; x<iterator.size(); x++ )
        {
            DSGroup group = (DSGroup)iterator.next();
            String title = group.getTitle();
            System.out.println( "group = " + title );
            if ( title.equals( "Reviewers" ) )
            {
	            count++;
	            fillMemberMap( group, reviewers );
	            if ( count == 2 ) {
		        	break;
		        }
            }
            if ( title.equals( "Publishers" ) )
            {
	            count++;
	            fillMemberMap( group, publishers );
	            if ( count == 2 ) {
		        	break;
		        }
            }
        }

		// Set permissions
			ArrayList<DSAclEntry> aclList = new ArrayList<DSAclEntry>();
			// set holds the handles already granted, so a user who is both reviewer and publisher
			// gets one entry; for example, reviewers {A, B} and publishers {B, C} give entries A,
			// B, C.
			HashSet<DSHandle> set = new HashSet<DSHandle>();
            Set rSet = reviewers.keySet();
System.out.println( " **** reviewers.size() = " + rSet.size() );
            Iterator rIter = rSet.iterator();
            while ( rIter.hasNext() )
            {
                DSHandle handle = (DSHandle)rIter.next();
                if ( !set.contains( handle ) )
                {
        			DSAclEntry entry = new DSAclEntry( handle, 15 );
					aclList.add( entry );
					set.add( handle );
                }
            }
            Set pSet = publishers.keySet();
System.out.println( " **** publishers.size() = " + pSet.size() );
            Iterator pIter = pSet.iterator();
            while ( pIter.hasNext() )
            {
                DSHandle handle = (DSHandle)pIter.next();
                if ( !set.contains( handle ) )
                {
        			DSAclEntry entry = new DSAclEntry( handle, 15 );
					aclList.add( entry );
					set.add( handle );
                }
            }
System.out.println( "**** aclList.size() = " + aclList.size() );
    		// The entries go in the first argument slot, whereas changeACLToOwnerOnly passes
    		// principals in the third slot to remove them.
    		iDocument.modifyAclEntries(
    			aclList.toArray( new DSAclEntry[aclList.size()] ),
    			null, null, true, true );

		DSWorkflowManager wfmgr = session.getDSWorkflowManager();

		// Create the workflow
		DSWorkflow wf = wfmgr.createWorkflow(
			"Example_2_Workflow",
			"com.xerox.docushare.workflow.impl.DSWorkflowImpl",
			session.getLoginPrincipalHandle(),
			"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl" );

		// Add the document to the workflow
		wf.setDocument( iDocument.getHandle().toString(), iDocument.getHandle() );

		// Add a subject
		wf.setAttribute( "Subject", "Group Routing (Approval): " + iDocument.getTitle() );

		// Create root task
		DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask)wf.getRootTask();

		// Create Disapproval OR Task
		DSXorTask disapprovalOrTask = (DSXorTask)wfmgr.addChildTask( rootTask,
			"com.xerox.docushare.workflow.impl.DSXorTaskImpl", "Disapproval OR Task" );
		// Every task sets the integer attributes DWE_XPOS and DWE_YPOS; in the reviewer and
		// publisher rows, YPOS steps by 100 per count.
		disapprovalOrTask.setAttribute( "DWE_XPOS", new Integer( 400 ) );
		disapprovalOrTask.setAttribute( "DWE_YPOS", new Integer( 250 ) );

		// Create Disapproval task
		DefaultDSSynchronousTask disapprovalTask = (DefaultDSSynchronousTask)wfmgr.addChildTask( rootTask,
			"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl", "Disapproval Task" );
		disapprovalTask.setDSTaskCallback( "my.workflow.ex2.DisapprovalCallback" );
		disapprovalTask.setAttribute( "DWE_XPOS", new Integer( 500 ) );
		disapprovalTask.setAttribute( "DWE_YPOS", new Integer( 350 ) );
		// The disapproval XOR is the false target of every reviewer branch and of the final
		// branch, so this task follows any of those false outcomes.
		disapprovalTask.addPredecessor( disapprovalOrTask );

		// Create Reviewer AND Task
		DSAndTask andTask = (DSAndTask)wfmgr.addChildTask( rootTask,
			"com.xerox.docushare.workflow.impl.DSAndTaskImpl", "Reviewer AND Task" );
		andTask.setAttribute( "DWE_XPOS", new Integer( 240 ) );
		andTask.setAttribute( "DWE_YPOS", new Integer( 40 ) );

		// Create Reviewer Task(s) and Branch Task(s)
		count = 0;
        // rIter is re-created because the ACL pass exhausted it; the same key set now yields one
        // routing task and one branch task per reviewer.
        rIter = rSet.iterator();
        while ( rIter.hasNext() )
        {
            DSHandle handle = (DSHandle)rIter.next();
			DSRoutingTask dtask = (DSRoutingTask)wfmgr.addChildTask( rootTask,
				"com.xerox.docushare.workflow.impl.DSRoutingTaskImpl", "Reviewer Task " + (count+1) );
			dtask.setType( "Approval" );
			dtask.setRecipient( handle );
			dtask.setAttribute( "DWE_XPOS", new Integer( 40 ) );
			// Reviewer n (count n-1) sits at YPOS 40 + (n-1)*100; for example, Reviewer Task 3 is
			// at 240, with its branch task beside it at XPOS 140.
			dtask.setAttribute( "DWE_YPOS", new Integer( 40 + (count*100) ) );

			DSBranchTask branchTask = (DSBranchTask)wfmgr.addChildTask( rootTask,
				"com.xerox.docushare.workflow.impl.DSBranchTaskImpl", "Branch Task " + (count+1) );
			branchTask.setDSBranchCallback( "my.workflow.ex2.BranchCallback" );
			// The branch callback's result picks the path: true continues to the AND task, and
			// false jumps to the disapproval XOR.
			branchTask.setTrueTargetId( andTask.getDSTaskID() );
			branchTask.setFalseTargetId( disapprovalOrTask.getDSTaskID() );
			// Linking routing task to branch to AND task, repeated for each reviewer, makes the
			// AND task wait on every reviewer branch.
			branchTask.addPredecessor( dtask );
			andTask.addPredecessor( branchTask );
			branchTask.setAttribute( "DWE_XPOS", new Integer( 140 ) );
			branchTask.setAttribute( "DWE_YPOS", new Integer( 40 + (count*100) ) );

			count++;
		}

		// Create Publisher OR Task
		DSXorTask orTask = (DSXorTask)wfmgr.addChildTask( rootTask,
			"com.xerox.docushare.workflow.impl.DSXorTaskImpl", "Publisher OR Task" );
		orTask.setAttribute( "DWE_XPOS", new Integer( 440 ) );
		orTask.setAttribute( "DWE_YPOS", new Integer( 40 ) );

		// Create Publisher(s)
		count = 0;
        // Each publisher routing task has the AND task as predecessor and feeds the publisher XOR,
        // so publisher approvals start only after all reviewer branches reach the AND task.
        pIter = pSet.iterator();
        while ( pIter.hasNext() )
        {
            DSHandle handle = (DSHandle)pIter.next();
			DSRoutingTask dtask = (DSRoutingTask)wfmgr.addChildTask( rootTask,
				"com.xerox.docushare.workflow.impl.DSRoutingTaskImpl", "Contributor Task " + (count+1) );
			dtask.setType( "Approval" );
			dtask.setRecipient( handle );
			dtask.addPredecessor( andTask );
			orTask.addPredecessor( dtask );
			dtask.setAttribute( "DWE_XPOS", new Integer( 340 ) );
			dtask.setAttribute( "DWE_YPOS", new Integer( 40 + (count*100) ) );
			count++;
		}

		// Create Set To Public Task
		DefaultDSSynchronousTask setToPublicTask = (DefaultDSSynchronousTask)wfmgr.addChildTask( rootTask,
			"com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl", "Set To Public Task" );
		// This task is the final branch's true target and runs the named callback; the
		// notification task is added after it.
		setToPublicTask.setDSTaskCallback( "my.workflow.ex2.SetToPublicCallback" );
		setToPublicTask.setAttribute( "DWE_XPOS", new Integer( 640 ) );
		setToPublicTask.setAttribute( "DWE_YPOS", new Integer( 40 ) );

		// Create Notification Task
		DSNotificationTask notificationTask = (DSNotificationTask)wfmgr.addChildTask( rootTask,
			"com.xerox.docushare.workflow.impl.DSNotificationTaskImpl", "Notification Task" );
		// Sender and recipient are both the login user's email, captured before the group scan.
		notificationTask.setToEmail( user.getEmail() );
		notificationTask.setFromEmail( user.getEmail() );
		notificationTask.setSubject( "Document approved!" );
        notificationTask.setAttribute( "DWE_XPOS", new Integer( 740 ) );
		notificationTask.setAttribute( "DWE_YPOS", new Integer( 40 ) );
        notificationTask.addPredecessor( setToPublicTask );

		// Create Final Branch Task
		DSBranchTask finalBranchTask = (DSBranchTask)wfmgr.addChildTask( rootTask,
			"com.xerox.docushare.workflow.impl.DSBranchTaskImpl", "Final Branch Task" );
		// The final branch follows the publisher XOR; its callback chooses between the
		// set-to-public task and the disapproval XOR.
		finalBranchTask.setDSBranchCallback( "my.workflow.ex2.FinalBranchCallback" );
		finalBranchTask.setTrueTargetId( setToPublicTask.getDSTaskID() );
		finalBranchTask.setFalseTargetId( disapprovalOrTask.getDSTaskID() );
        finalBranchTask.addPredecessor( orTask );
		finalBranchTask.setAttribute( "DWE_XPOS", new Integer( 540 ) );
		finalBranchTask.setAttribute( "DWE_YPOS", new Integer( 40 ) );

		// Start workflow
		wfmgr.activateWorkflow(wf);
	}

    /**
     * Adds every member of iGroup to iMap keyed by handle; the select set names the fields
     * requested for each member.
     */
    private static void fillMemberMap( DSGroup iGroup, HashMap<DSHandle, String> iMap )
        throws DSException
    {
        // Get the group's members
        DSObjectIterator iterator = iGroup.getMembers( new DSSelectSet(
        	new String[] {
        		"Object.title",
        		"Group.domain",
	            "User.domain",
	            "last_name",
	            "first_name",
	            "username" } ) );

        for ( int x=0; x<iterator.size(); x++ )
        {
            // Each member is cast to DSUser; putting a handle that is already present only
            // overwrites its username.
            DSUser user = (DSUser)iterator.next();
            iMap.put( user.getHandle(), user.getUserName() );
        }
    }
}
