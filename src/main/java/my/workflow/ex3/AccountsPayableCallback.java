package my.workflow.ex3;

import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSWorkflow;

import java.util.ArrayList;

public class AccountsPayableCallback implements DSBranchCallback {

    public AccountsPayableCallback() {

    }

    public boolean evaluate(DSTask task){
        System.out.println("AccountsPayableCallback called.");
        try {
            ArrayList list = task.getPredecessors();
            // Will we ever get more then one predecessor value?
            // This implementation does not allow for more then one.
            for(int x = 0; x < list.size(); x++){
                DSTask t = (DSTask) list.get(x);
                Object val = t.getAttribute("RecipientStatus");
                if(val != null){
                    // Look a way to get a constant value that contains all the list item
                    // instead of hard coding the list item values.
                    if(val.toString().equals("Disapproved")){
                        DSWorkflow wf = task.getWorkflow();
                        wf.setAttribute("RoutingStatus", "Started");
                    }
                    return (!val.toString().equals("Disapproved"));
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return false;
    }


}
