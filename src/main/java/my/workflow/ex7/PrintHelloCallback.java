package my.workflow.ex7;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallback;

public class PrintHelloCallback implements DSTaskCallback
{
	/**
	 * Called for resource initialization needs
	 */
	public void initialize(DSTask task)
		throws DSException
	{
		System.out.println("initialize called...");
	}
	
	/**
	 * This is the place that actually does the work of having an object
	 * perform an operation.  This is the place where a subclass would 
	 * place its code to carry out it's determined action.
	 */
	public void perform(DSTask task)
		throws DSException
	{
		System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++");
		System.out.println("+                                             +");
		System.out.println("+                 HELLO                       +");
		System.out.println("+                                             +");
		System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++");
	}
	
	/**
	 * Called for resource clean-up
	 */
	public void exception(DSTask task)
    	throws DSException
	{
		System.out.println("exception called...");
	}
	
	public void done(DSTask task)
	{
	}
	
}
