package my.workflow.ex23;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSBranchAction;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

/**
 * OrderAmountGreaterThan5000BranchAction is an example of an Order
 * Action to determine if invoice_amount is  greater then 5000.
 * See documentation for DSBranchAction for more details.
 *
 * Business Rule:
 * 	- invoice_amount is greater then 5000: route to taskA
 * 	- otherwise: route to taskB
 */
public class OrderAmountGreaterThan5000BranchAction implements DSBranchAction
{
	/*
	 * evaluate, this method calculates if the order amount is greater
	 * then 5000.  
	 * If it is greater then 5000, return true (go to task taskA).
	 * otherwise retrun false (go to task taskB).
	 */
	public boolean evaluate(DSTask task)
	{
		// Any failure, such as no document or a missing or non-Float invoice_amount, is printed
		// and treated as false.
		try
		{
			DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
			ArrayList docs 				= task.getWorkflow().getDocuments();
			String objectHandle			= (String) docs.get(0);
			DSObject object     		= session.getObject(new DSHandle(objectHandle));
			Float amount				= (Float) object.get("invoice_amount");
			
				  // The comparison is strict, so exactly 5000 returns false and 5000.01 returns
				  // true.
				  if(amount.floatValue() > 5000)
				  {
					  return true;
				  }		 		
				  else
				  {
					  return false;
				  }		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
		return false;
	}
}
