/*
 * Runs both the ex5 and the ex25 OrderValueEventCallback through the console's script language
 * against the same scenario. A listener is registered with approver, order_value and
 * target_collection attributes. Documents are then created in collections, and the tests check the
 * printed output and the workflows that were started. Each test builds its own Console, so the
 * runs share no state.
 */
package my.workflow.ex5;

import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.impl.DSTaskImpl;
import docushare.Console;
import my.workflow.Scripts;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ex5's OrderValueEventCallback and ex25's. */
class OrderValueEventCallbackTest {
	/**
	 * Three users with mail addresses and two collections that every test starts from;
	 * Collection-1 has the title "Orders", which target_collection names.
	 */
	private static final String SETUP = """
			user User-1 admin admin@example.com
			user User-2 rev rev@example.com
			user User-3 boss boss@example.com
			login User-1
			collection Collection-1 "Orders"
			collection Collection-2 "Other"
			""";

	private static Console listening(String example) {
		Console console = new Console();
		Scripts.run(console, SETUP + "listen my.workflow." + example
				+ ".OrderValueEventCallback approver=User-3 order_value=x target_collection=\"Orders\"");
		return console;
	}

	@ParameterizedTest
	@ValueSource(strings = { "ex5", "ex25" })
	void theReviewersAnswerMailsTheApprover(String example) throws Exception {
		Console console = listening(example);
		// An integer order value in the target collection, so a routing workflow is expected on
		// Document-1.
		Scripts.run(console, "object Document-1 \"Order 1\" in=Collection-1 order_value=1200");
		DSWorkflow workflow = Scripts.routing(console, "Document-1").get(0);
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Reviewer Task"));
		// The reviewer is User-2, not the approver.
		assertEquals("User-2", ((DSTaskImpl) Scripts.task(workflow, "Reviewer Task")).getResource().toString());
		assertTrue(Scripts.run(console, "respond \"Reviewer Task\" Approved")
				.contains("mail to=boss@example.com from=boss@example.com subject=Document approved!"));
		// This holds only the output of this one respond, so it must show the disapproved mail and
		// not the approved one.
		Scripts.run(console, "object Document-2 \"Order 2\" in=Collection-1 order_value=1300");
		String printed = Scripts.run(console, "respond \"Reviewer Task\" Disapproved");
		assertTrue(printed.contains("subject=Document disapproved!"));
		assertTrue(!printed.contains("subject=Document approved!"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "ex5", "ex25" })
	void badOrderValuesAndMissingAttributesAreErrors(String example) throws Exception {
		Console console = listening(example);
		String printed = Scripts.run(console, """
				object Document-1 "Order" in=Collection-1 order_value=abc
				object Document-2 "Order" in=Collection-1 order_value=-5
				object Document-3 "Order" in=Collection-2 order_value=7
				""");
		// Both errors are printed in this order, one per document: "abc" is not an integer, and -5
		// is rejected as invalid.
		assertTrue(printed.contains("error: order value is not a recognized integer value\nerror: invalid order value\n"));
		// Document-3 is in Collection-2, titled "Other", so no workflow is started for it.
		assertEquals(List.of(), Scripts.routing(console, "Document-3"));
		// A fresh console whose listener sets only approver, so creating an object reports the
		// required attributes.
		Console missing = new Console();
		assertTrue(Scripts.run(missing, SETUP + "listen my.workflow." + example + ".OrderValueEventCallback approver=User-3\n"
				+ "object Document-1 \"Order\" in=Collection-1 order_value=7")
				.contains("error: Error.  Missing a required task attribute: approver, order_value, target_collection"));
	}
}
