package my.workflow.ex25;

import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;

import java.util.ArrayList;

public class BranchAction implements DSBranchCallback
{
    public boolean evaluate(DSTask task)
    {
        try
        {
            // this is the branch task, and so we should have a
            // predecessor task that represents a reviewer, an approver
            // or someone higher that will either approve or
            // disapprove the document.
            ArrayList list = task.getPredecessors();
            
            // iterate through the task's predecessor tasks and
            // retrieve the RecipientStatus if it exists.  
            for(int x=0; x<list.size(); x++)
            {
                DSTask t = (DSTask)list.get(x);
                Object val = t.getAttribute("RecipientStatus");
                
                // if this attribute is set, then we have determined
                // what path to follow depending on the state of the
                // RecipientStatus attribute.
                if (val != null)
                {
                    return !val.toString().equals("Disapproved");
                }
            }
            
            return false;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return false;
    }
}
