package my.workflow.ex23;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSObjectIterator;
import com.xerox.docushare.DSSelectSet;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.workflow.DSBranchTask;
import com.xerox.docushare.workflow.DSDelayTask;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSLoopTask;
import com.xerox.docushare.workflow.DSRoutingTask;
import com.xerox.docushare.workflow.DSSyncMultiBranchTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.DSWorkflowManager;
import com.xerox.docushare.workflow.DSXorTask;
import com.xerox.docushare.workflow.DefaultDSSynchronousTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

/**
 * Turns an object event on an Invoice into a new invoice review workflow, but only when the
 * invoice has a parent whose title equals the target_collection attribute. Every event that passes
 * these checks creates and activates a separate workflow instance.
 */
public class InvoiceEventCallback implements DSEventCallback
{

    // this array of constants are used when performing select operations using Xerox's GenericObject
    // method names found in the DSObject interface.
   private static String[] SELECT_ARGS =
		   {
			   "title",
			   "modified_date",
			   "create_date"};

    /**
     * Main entry point for this class.  This method will get called whenever an object event of
     * type 4 is received.  Its' responsibility is to start the invoice workflow for Invoice objects.
     *
     * @param task a DSSynchronousTask object that has a specifed (or blocked) listener setup for the InvoiceEventCallback
     * @param event a DSEventObj object
     */
    public void processEvent(DSTask task, DSEventObj event)
        throws DSException
    {
          DSHandle objectHandle = null;
          // The session is fetched before the event is checked, so it is obtained even for events
          // that are then ignored.
          DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());

          // Any other event class or type returns without doing anything and without error.
          if (event instanceof DSObjectEvent
              && event.getType() == 4)
          {
             DSObjectEvent objEvent = (DSObjectEvent) event;
             objectHandle = objEvent.getObjectHandle();
             // The class name match is exact and case-sensitive, so only objects of class
             // "Invoice" go on.
             if (!objectHandle.getClassName().equals("Invoice"))
             {
                return;
             }
             performCallback(objectHandle, task, session);
          }
    }


    /**
     * This method is responsible for kicking off the Invoice workflow.
     *
     * @param objectHandle the handle of the INvoice to be worked on
     * @param task a Synchronous Task with a specified blocked listener
     * @param session a Docushare ssesion object
     * @exception DSException
     */
   private void performCallback(DSHandle objectHandle, DSTask task, DSSession session)
		   throws DSException
   {
      // All seven attributes must be set on the callback task. If one is missing, the whole event
      // fails with a DSException before the document is read or any workflow exists. Each value is
      // later cast to String, so a non-String value would throw ClassCastException instead.
      if (task.getAttribute("review_pm1") == null
          || task.getAttribute("review_pm2") == null
          || task.getAttribute("office_manager") == null
          || task.getAttribute("director") == null
          || task.getAttribute("vice_president") == null
          || task.getAttribute("accounts_payable") == null
          || task.getAttribute("target_collection") == null)
              throw new DSException(26, "Error.  Missing a required attribute (review_pm1, " +
                                        "review_pm2, office_manager, director, vice_president, " +
                                        "accounts_payable, target_collection");
      // get the attribute values that where defined on our callback
      // note: I use the String value instead of DSHandle class. to prove you can handle both ways.

      String reviewPM1 = (String)task.getAttribute("review_pm1");
      String reviewPM2 = (String)task.getAttribute("review_pm2");
      String officeManager = (String)task.getAttribute("office_manager");
      String director = (String)task.getAttribute("director");
      String vicePresident = (String)task.getAttribute("vice_president");
      String accountsPayable = (String)task.getAttribute("accounts_payable");
      String targetCollection = (String)task.getAttribute("target_collection");

      // create a DSDocument out of the document handle sent in this callback.
      DSDocument document = (DSDocument) session.getObject(objectHandle);

      // get document's parent to determine if it's in the collection that we want
      // this will be used to filter the incoming events a bit.
      DSObjectIterator iter = document.getParents(new DSSelectSet(SELECT_ARGS));
      // Only the parents returned by getParents are checked, and only by exact title. Two
      // collections with the same title cannot be told apart, and the first match ends the search.
      boolean addedToCollection = false;
      DSObject parentObj = null;
      while (iter.hasNext())
      {
          parentObj = iter.nextObject();
          String title = parentObj.getTitle();
          if (title.equals(targetCollection))
          {
                // we found it
                addedToCollection = true;
                break; // drop out of while loop
          }
      }

      // An invoice outside the target collection starts no workflow, and the event is dropped
      // quietly.
      if (!addedToCollection)
      {
            // this doc did not get added to the target collection.
            return;
      }

      // now create the workflow and set the document on it, activate it: start workflow

      DSWorkflowManager wfmgr = session.getDSWorkflowManager();

      // the next parameters are for the workflow name, the class to use, principal to assign this workflow,
      // and the class to use as the root task.
      DSWorkflow wf = wfmgr.createWorkflow("Example_3_Workflow", "com.xerox.docushare.workflow.impl.DSWorkflowImpl",
                                   session.getLoginPrincipalHandle(), "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl");

      // set the document object to be the one we have seen from the event callback.
      // The document's handle string is used as its identifier.
      wf.setDocument(document.getHandle().toString(), document.getHandle());
      wf.setAttribute("Subject", "Invoice Workflow: " + document.getTitle());

      // This cast depends on the root task class name passed to createWorkflow; the two must
      // change together.
      DefaultDSSynchronousTask rootTask = (DefaultDSSynchronousTask) wf.getRootTask();

      // create a delay task
      DSDelayTask delaytask = (DSDelayTask)wfmgr.addChildTask(rootTask,
                                                      "com.xerox.docushare.workflow.impl.DSDelayTaskImpl",
                                                      "Delay Task");
      // set a 5 second delay in milliseconds
      delaytask.setDelay(5000);

      // Every task gets a DWE_XPOS/DWE_YPOS pair; nothing in this class reads them back.
      delaytask.setAttribute("DWE_XPOS", new Integer(20));
      delaytask.setAttribute("DWE_YPOS", new Integer(140));
      //**************************************************************************

      // multisync branch task
       //- Project number up to 500, call DSRoutingTask dtask1
       //- Project number greater than 500 but less than 1000, call DSRoutingTask dtask2
       //- otherwise, call DSRoutingTask dtask3
      DSSyncMultiBranchTask multiSyncBranchTask =
         (DSSyncMultiBranchTask) wfmgr.addChildTask(rootTask,
                                               "com.xerox.docushare.workflow.impl.DSSyncMultiBranchTaskImpl",
                                               "Sync Multi Branch Task");

      // The callback picks a branch by index. Those indexes are the positions given to
      // insertBranchOption below, so dtask1, dtask2 and dtask3 must stay at 0, 1 and 2.
      multiSyncBranchTask.setDSMultiBranchCallback("my.workflow.ex3.MultiSyncBranchCallback");
      multiSyncBranchTask.setAttribute("DWE_XPOS", new Integer(140));
      multiSyncBranchTask.setAttribute("DWE_YPOS", new Integer(140));

		DSRoutingTask dtask1 = (DSRoutingTask)wfmgr.addChildTask(rootTask,
                                                    "com.xerox.docushare.workflow.impl.DSRoutingTaskImpl",
                                                    "Review by PM#1");

		dtask1.setType("Review");
		// The review_pm1 attribute must hold a handle string for the reviewer, because it is
		// turned straight into a DSHandle.
		DSHandle reviewPM1Handle = new DSHandle(reviewPM1);
		dtask1.setRecipient(reviewPM1Handle);

		dtask1.setAttribute("DWE_XPOS", new Integer(260));
		dtask1.setAttribute("DWE_YPOS", new Integer(40));
		//**************************************************************************

		DSRoutingTask dtask2 = (DSRoutingTask)wfmgr.addChildTask(rootTask,
                                                    "com.xerox.docushare.workflow.impl.DSRoutingTaskImpl",
                                                    "Review by PM#2");

		dtask2.setType("Review");
		DSHandle reviewPM2Handle =
			new DSHandle(reviewPM2);

		dtask2.setRecipient(reviewPM2Handle);
		dtask2.setAttribute("DWE_XPOS", new Integer(260));
		dtask2.setAttribute("DWE_YPOS", new Integer(140));
		//**************************************************************************

		DSRoutingTask dtask3 = (DSRoutingTask)wfmgr.addChildTask(rootTask,
                                                    "com.xerox.docushare.workflow.impl.DSRoutingTaskImpl",
                                                    "Review by Office Manager");

		dtask3.setType("Review");
		DSHandle officeManagerHandle = new DSHandle(officeManager);
		dtask3.setRecipient(officeManagerHandle);
		dtask3.setAttribute("DWE_XPOS", new Integer(260));
		dtask3.setAttribute("DWE_YPOS", new Integer(240));

		//**************************************************************************

		// add the branch options

		multiSyncBranchTask.insertBranchOption(dtask1.getDSTaskID(), 0);
		multiSyncBranchTask.insertBranchOption(dtask2.getDSTaskID(), 1);
		multiSyncBranchTask.insertBranchOption(dtask3.getDSTaskID(), 2);

        //**************************************************************************

		// xORTask 1
		DSXorTask xORTask1 = (DSXorTask) wfmgr.addChildTask(rootTask,
                                               "com.xerox.docushare.workflow.impl.DSXorTaskImpl",
                                               "XOR Task 1");

		// xORTask1 gets dtask1, dtask2 and dtask3 as predecessors below, so the three first-level
		// review branches join back into one path here.
		xORTask1.setAttribute("DWE_XPOS", new Integer(380));
		xORTask1.setAttribute("DWE_YPOS", new Integer(140));

		//**************************************************************************

		DSRoutingTask dtask4 = (DSRoutingTask)wfmgr.addChildTask(rootTask,
               "com.xerox.docushare.workflow.impl.DSRoutingTaskImpl",
               "Review by Director Level");

		dtask4.setType("Review");
		DSHandle directorHandle = new DSHandle(director);
		dtask4.setRecipient(directorHandle);
		dtask4.setAttribute("DWE_XPOS", new Integer(500));
		dtask4.setAttribute("DWE_YPOS", new Integer(40));

		//**************************************************************************

		DSRoutingTask dtask5 = (DSRoutingTask)wfmgr.addChildTask(rootTask,
               "com.xerox.docushare.workflow.impl.DSRoutingTaskImpl",
               "Review by Vice President");

		dtask5.setType("Review");
		DSHandle vicePresidentHandle = new DSHandle(vicePresident);
		dtask5.setRecipient(vicePresidentHandle);
		dtask5.setAttribute("DWE_XPOS", new Integer(680));
		dtask5.setAttribute("DWE_YPOS", new Integer(40));

		//**************************************************************************

		DSRoutingTask dtask6 = (DSRoutingTask)wfmgr.addChildTask(rootTask,
                                                 "com.xerox.docushare.workflow.impl.DSRoutingTaskImpl",
                                                 "Review by Accounts payable");

		// Only this routing task uses the Approval type; all the other reviews use Review.
		dtask6.setType("Approval");
		DSHandle accountsPayableHandle = new DSHandle(accountsPayable);
		dtask6.setRecipient(accountsPayableHandle);
		dtask6.setAttribute("DWE_XPOS", new Integer(680));
		dtask6.setAttribute("DWE_YPOS", new Integer(360));

		//**************************************************************************

		// xORTask 2
		DSXorTask xORTask2 = (DSXorTask) wfmgr.addChildTask(rootTask,
                                               "com.xerox.docushare.workflow.impl.DSXorTaskImpl",
                                               "XOR Task 2");

		// xORTask2 is the meeting point for the false outcome of either amount check and for the
		// vice president review, so every route reaches accounts payable (dtask6).
		xORTask2.setAttribute("DWE_XPOS", new Integer(680));
		xORTask2.setAttribute("DWE_YPOS", new Integer(260));

        //**************************************************************************

        //branch task: Check Invoice Amount Greater Than 5000
        //- amount > 5000, go to dtask4 (director review)
        //- otherwise, go to xORTask2

        DSBranchTask branchTask1 = (DSBranchTask) wfmgr.addChildTask(rootTask,
                                               "com.xerox.docushare.workflow.impl.DSBranchTaskImpl",
                                               "Check Invoice Amount Greater Than 5000");

        branchTask1.setDSBranchCallback("my.workflow.ex3.OrderAmountGreaterThan5000Callback");
        // Amounts over 5000 go to director review; 5000 or less skips straight to xORTask2. For
        // example, 5000 goes to xORTask2 and 5000.01 goes to the director.
        branchTask1.setTrueTargetId(dtask4.getDSTaskID());
        branchTask1.setFalseTargetId(xORTask2.getDSTaskID());
        branchTask1.setAttribute("DWE_XPOS", new Integer(500));
        branchTask1.setAttribute("DWE_YPOS", new Integer(140));


		//**************************************************************************

		//branch task: Check Invoice Amount Greater Than 25000
		//- amount > 25000, go to dtask5 (vice president review)
		//- otherwise, go to xORTask2

		DSBranchTask branchTask2 = (DSBranchTask) wfmgr.addChildTask(rootTask,
											   "com.xerox.docushare.workflow.impl.DSBranchTaskImpl",
											   "Check Invoice Amount Greater Than 25000");

		branchTask2.setDSBranchCallback("my.workflow.ex3.OrderAmountGreaterThan25000Callback");
		// This check only runs after director review, so vice president review happens only above
		// both limits. For example, 30000 goes to the director and then the vice president, while
		// 10000 goes to the director only.
		branchTask2.setTrueTargetId(dtask5.getDSTaskID());
		branchTask2.setFalseTargetId(xORTask2.getDSTaskID());
		branchTask2.setAttribute("DWE_XPOS", new Integer(620));
		branchTask2.setAttribute("DWE_YPOS", new Integer(140));


		//**************************************************************************

		DefaultDSSynchronousTask as400Task = (DefaultDSSynchronousTask)wfmgr.addChildTask(rootTask,
                                                                                                             "com.xerox.docushare.workflow.impl.DefaultDSSynchronousTaskImpl",
                                                                                                             "Call AS400 System");

		as400Task.setDSTaskCallback("my.workflow.ex3.CallAS400Callback");
		as400Task.setAttribute("DWE_XPOS", new Integer(400));
		as400Task.setAttribute("DWE_YPOS", new Integer(280));

		//**************************************************************************

		DSLoopTask dsLoopTask = (DSLoopTask)wfmgr.addChildTask(rootTask,
                                                   "com.xerox.docushare.workflow.impl.DSLoopTaskImpl",
                                                   "Loop Task");

		// The loop targets the delay task, which is the first step, so a false result from
		// branchTask3 reruns the whole route after another 5000 ms wait.
		dsLoopTask.setTarget(delaytask.getDSTaskID());
		dsLoopTask.setAttribute("DWE_XPOS", new Integer(20));
		dsLoopTask.setAttribute("DWE_YPOS", new Integer(420));

		//**************************************************************************

		DSBranchTask branchTask3 =
			(DSBranchTask) wfmgr.addChildTask(
				rootTask,
				"com.xerox.docushare.workflow.impl.DSBranchTaskImpl",
				"Check Accounts Payable Response");

		branchTask3.setDSBranchCallback("my.workflow.ex3.AccountsPayableCallback");
		// True goes on to the AS400 task; false goes to the loop, which starts over from the delay
		// task.
		branchTask3.setTrueTargetId(as400Task.getDSTaskID());
		branchTask3.setFalseTargetId(dsLoopTask.getDSTaskID());
		branchTask3.setAttribute("DWE_XPOS", new Integer(500));
		branchTask3.setAttribute("DWE_YPOS", new Integer(360));

		//**************************************************************************

		//create the workflow path
		multiSyncBranchTask.addPredecessor(delaytask);

		// The predecessor links below define the order of execution. Each branch target set above
		// also lists its branch task as predecessor here, and both must be changed together.
		dtask1.addPredecessor(multiSyncBranchTask);
		dtask2.addPredecessor(multiSyncBranchTask);
		dtask3.addPredecessor(multiSyncBranchTask);

		dtask4.addPredecessor(branchTask1);
		dtask5.addPredecessor(branchTask2);
		dtask6.addPredecessor(xORTask2);

		xORTask1.addPredecessor(dtask1);
		xORTask1.addPredecessor(dtask2);
		xORTask1.addPredecessor(dtask3);

		xORTask2.addPredecessor(branchTask1);
		xORTask2.addPredecessor(branchTask2);
		xORTask2.addPredecessor(dtask5);

		// The amount checks run only after one of the three first-level reviews has finished.
		branchTask1.addPredecessor(xORTask1);
		branchTask2.addPredecessor(dtask4);
		branchTask3.addPredecessor(dtask6);

		as400Task.addPredecessor(branchTask3);
		// Both outcomes of branchTask3 are registered as its successors.
		dsLoopTask.addPredecessor(branchTask3);

		//Now activate the workflow.  It will begin executing the first task,
		//and continue until there is a blocking action such as a
		//recipient checking to see their to do items.
		wfmgr.activateWorkflow(wf);

   }

}
