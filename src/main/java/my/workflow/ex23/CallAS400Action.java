package my.workflow.ex23;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.actions.DSAction;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

public class CallAS400Action implements DSAction
{

	/**
	 * Method initialize
	 *
	 * @param task a value of type DSTask
	 * @exception DSException if an error occurs
	 */
	public void initialize(DSTask task)
		throws DSException
	{
		System.out.println("initialize called...");
	}

    /**
     * Method preActivate
     *
     * @param task a value of type DSTask
     */
	public void preActivate(DSTask task)
	{
		System.out.println("preActivate called...");
	}

	/**
	 * exception.
	 *
	 * @param e an exception
	 * @param task a value of type DSTask
	 */
	public void exception(Exception e, DSTask task)
	{
		System.out.println("exception called...");
	}

	/**
	 * perform.  Marks the workflow's first document as approved.
	 *
	 * @param task a value of type DSTask
	 */
    public void perform(DSTask task)
    {
		DSWorkflow workflow = null;
		DSSession session = null;
		try
		{
			workflow = task.getWorkflow();
			session =  WorkflowUtility.getDSSession(workflow);

			ArrayList docs = workflow.getDocuments();
			Object handle = docs.get(0);
			String h = handle.toString();
			DSObject document = session.getObject(new DSHandle(h));
			document.set("approved", new Boolean(true));
			document.save();
		}
		catch (DSException dex)
		{
				dex.printStackTrace();
				throw new RuntimeException(dex.getMessage());
		}
    }


	/**
	 * Method exception
	 *
	 * @param task a value of type DSTask
	 * @exception DSException if an error occurs
	 */
	public void exception(DSTask task)
		throws DSException
	{
		System.out.println("exception called...");
	}

	/**
	 * Method done
	 *
	 * @param task a value of type DSTask
	 */
	public void done(DSTask task)
	{
        // no actions required
	}
}
