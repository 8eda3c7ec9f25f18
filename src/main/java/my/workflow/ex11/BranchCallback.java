/*
 * Decides a workflow branch: evaluate returns true only when the first predecessor task's
 * RecipientStatus attribute reads "Approved". It returns false when that attribute is absent or
 * differs, or when a DSException is thrown along the way.
 */
package my.workflow.ex11;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;

import java.util.ArrayList;

public class BranchCallback implements DSBranchCallback
{
    
    public boolean evaluate(DSTask task) throws DSException
    {
System.out.println("BranchCallback.evaluate() method called.");
		try
		{
			// Fetch routed document from workflow instance
			DSWorkflow wf = task.getWorkflow();
			// The routed document is read only to be logged; it plays no part in the result.
			ArrayList docs = wf.getDocuments();
System.out.println("BranchCallback: ArrayList size -> " + docs.size());			
			String docHnd = (String)docs.get(0);
System.out.println("BranchCallback: Routed document -> " + docHnd);			
				
			ArrayList list = task.getPredecessors();
			DSTask firstPredecessor = (DSTask) list.get(0);
			Object val = firstPredecessor.getAttribute("RecipientStatus");
			
			if (val  == null)
				return false;
			else
			{
				if (val.toString().equals("Approved"))
				{
					return true;
				}
			}
		}
		catch (DSException ex)
		{
			ex.printStackTrace();	
		}
		return false;
    }
}
