package my.workflow.ex28;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSAction;

/**
 * This action will throw an exception and allow you to view the effect
 * this has on the workflow.
 */

public class ThrowDSExceptionAction implements DSAction {

    public ThrowDSExceptionAction() {

    }

    public void initialize(DSTask task) throws DSException{
        System.out.println("initialize called...");
    }

    public void preActivate(DSTask task){
        System.out.println("preActivate called...");
    }

    public void exception(Exception ex, DSTask task){
        System.out.println("exception called...");
    }

    public void perform(DSTask task){
        // Throw an ArrayIndexOutOfBounds exception.
        String[] indexException = new String[10];
        System.out.println(indexException[10]);
    }

    public void done(DSTask task){

    }

}
