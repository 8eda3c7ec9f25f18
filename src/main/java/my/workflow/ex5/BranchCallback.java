/*
 * Passes the branch unless the first predecessor task carrying a RecipientStatus attribute reads
 * Disapproved.
 */
package my.workflow.ex5;

import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;

import java.util.ArrayList;

public class BranchCallback implements DSBranchCallback
{
	public boolean evaluate(DSTask task)
	{
		try
		{
			ArrayList list = task.getPredecessors();
			for(int x = 0; x < list.size(); x++)
			{
				DSTask t = (DSTask)list.get(x);
				Object val = t.getAttribute("RecipientStatus");
				if(val != null)
				{
					return !val.toString().equals("Disapproved");
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Reached when no predecessor has a status or an exception was thrown; both cases fail the
		// branch.
		return false;		
	}
}
