/*
 * Picks one of three branches for a synchronous multi-branch task from the integer project_number
 * attribute of the first document on the task's workflow. The workflow supplies both the session
 * and the handle string that is resolved to that object.
 */
package my.workflow.ex3;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSMultiBranchCallback;
import com.xerox.docushare.workflow.DSSyncMultiBranchTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

public class MultiSyncBranchCallback implements DSMultiBranchCallback {

    public MultiSyncBranchCallback() {

    }

    public void evaluate(DSTask task){
        System.out.print("MultiSyncBranchCallback called.");
        try{
        DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
        // Get the project number and use that to determine where the
        // object will be routed.
        ArrayList docs = task.getWorkflow().getDocuments();
        String objectHandle = (String)docs.get(0);
        DSObject object = session.getObject(new DSHandle(objectHandle));
        int value = ((Integer)object.get("project_number")).intValue();

        // Now set the branch we will use based on the project number...
        DSSyncMultiBranchTask branchTask = (DSSyncMultiBranchTask)task;
        // Up to 500 selects branch 0, 501 to 999 branch 1, and 1000 or more branch 2; 750 goes to
        // branch 1.
        if(value <= 500){
            branchTask.setSelectedBranch(0);
        }
        else if(value > 500 && value < 1000){
            branchTask.setSelectedBranch(1);
        }
        else {
            branchTask.setSelectedBranch(2);
        }
        }
        catch(Exception ex){
            // Failures such as an empty document list or a cast error are only printed, leaving no
            // branch set here.
            ex.printStackTrace();
        }
    }

}
