package my.workflow.ex23;

import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.actions.DSBranchAction;

import java.util.ArrayList;

public class AccountsPayableBranchAction implements DSBranchAction
{
	private static final String RECIPIENT_STATUS = "RecipientStatus";
	private static final String RECIPIENT_COMMENT = "RecipientComment";
	private static final String RECIPIENT_STATUS_TIME = "RecipientStatusTime";

	/**
	 * evaluate.
	 *
	 * @param task a value of type DSTask
	 * @return a value of type boolean
	 */
	public boolean evaluate(DSTask task)
	{
		try
		{
			ArrayList list = task.getPredecessors();
			for (int x = 0; x < list.size(); x++)
			{
				DSTask t = (DSTask) list.get(x);
				Object val = t.getAttribute(RECIPIENT_STATUS);
				if (val != null)
				{
					if (val.toString().equals("Disapproved"))
					{
						//delete the prior recipient status from the task,
						//and set the workflow back to the start point
						//so the review process can begin again.
						DSWorkflow wf = task.getWorkflow();
						wf.setAttribute("RoutingStatus", "Started");
						DSTask tasks[] = wf.getTasks();
						for (int i = 0; i < tasks.length; i++)
						{
							if (tasks[i].getAttribute(
								RECIPIENT_STATUS)!= null)
							{
								tasks[i].removeAttribute(RECIPIENT_STATUS);
								tasks[i].removeAttribute(RECIPIENT_COMMENT);
								tasks[i].removeAttribute(RECIPIENT_STATUS_TIME);
								tasks[i].setAttribute("Type", "Request");
							}
						}
					}
					return !val.toString().equals("Disapproved");
				}
			}
			return false;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}
}
