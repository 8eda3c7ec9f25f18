package my.workflow.ex8;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallbackAdapter;

/**
 * A Callback which demonstrates Callback Exception handling
 *
 */
public class ThrowDSExceptionCallback extends DSTaskCallbackAdapter{

    /**
     * The constructor.
     */
	public ThrowDSExceptionCallback() {
		super();
	}

	public void initialize(DSTask task) throws DSException {
		System.out.println("initialize called...");
	}
	
	public void perform(DSTask task) throws DSException {
		// Deliberately reads past the end of the array to raise an exception
		String[] test = new String[10];
		
		System.out.println(test[10]);
	}
	
	public void exception(DSTask task) throws DSException {
		System.out.println("exception called...");
	}
}
