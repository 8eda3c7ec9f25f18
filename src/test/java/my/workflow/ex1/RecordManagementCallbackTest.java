/*
 * Tests the record-management listener, configured by objFilter, custom_attribute and
 * document_owner. When a Document is created or gains a collection, it takes the NAME values of
 * all its collections joined by commas. It is also locked and given the configured owner, and its
 * ACL entries other than that owner and Group-content_admins drop from 15 to 12. Objects that do
 * not match objFilter are left alone, and a missing custom_attribute leaves the document unchanged
 * while an error is printed.
 */
package my.workflow.ex1;

import com.xerox.docushare.object.DSDocument;
import docushare.Console;
import my.workflow.Scripts;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RecordManagementCallbackTest {
	/**
	 * Two collections whose NAME values, R1 and R2, are read back joined in the order the document
	 * is linked to them.
	 */
	private static final String SETUP = """
			user User-1 admin admin@example.com
			user User-2 keeper keeper@example.com
			user User-3 bob bob@example.com
			login User-1
			collection Collection-1 "Records A" NAME=R1
			collection Collection-2 "Records B" NAME=R2
			""";

	@Test
	void createdDocumentTakesItsCollectionsValuesAndIsLockedForTheKeeper() throws Exception {
		Console console = new Console();
		Scripts.run(console, SETUP + """
				listen my.workflow.ex1.RecordManagementCallback objFilter=Document custom_attribute=NAME document_owner=User-2
				object Document-1 "Plan" in=Collection-1 in=Collection-2 acl=User-2:15 acl=User-3:15 acl=Group-content_admins:15 NAME=x
				object Collection-3 "Not a document" NAME=y
				""");
		DSDocument document = (DSDocument) Scripts.object(console, "Document-1");
		// R1,R2 follows the order of the in= parents, and replaces the NAME value x given at
		// creation.
		assertEquals("R1,R2", document.get("NAME"));
		assertTrue(document.isLocked());
		assertEquals("User-2", document.getOwner().getHandle().toString());
		// The creator, User-1, and User-3 go from 15 to 12. The new owner, User-2, and
		// Group-content_admins keep 15.
		assertEquals("[User-1:12, User-2:15, User-3:12, Group-content_admins:15]", Scripts.acl(console, "Document-1"));
		// Collection-3 is not a Document, so with objFilter=Document its NAME stays y.
		assertEquals("y", Scripts.object(console, "Collection-3").get("NAME"));
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void anotherListenersErrorStopsNeitherThisCallbackNorItsSave(boolean first) throws Exception {
		Console console = new Console();
		String ex1 = "listen my.workflow.ex1.RecordManagementCallback objFilter=Document custom_attribute=NAME document_owner=User-2\n";
		String ex2 = "listen my.workflow.ex2.StatusFieldUpdatedCallback\n";
		// Document-1 has no status, so the ex2 listener reports an error. The ex1 changes must
		// still be saved.
		String printed = Scripts.run(console, SETUP + (first ? ex1 + ex2 : ex2 + ex1)
				+ "object Document-1 \"Plan\" in=Collection-1 NAME=x");
		DSDocument document = (DSDocument) Scripts.object(console, "Document-1");
		assertEquals("R1", document.get("NAME"));
		assertTrue(document.isLocked());
		assertEquals("User-2", document.getOwner().getHandle().toString());
		// The status error is printed twice in both orders. The count uses split with -1 so that a
		// match at the very end is still counted.
		assertEquals(2, printed.split("error: Unable to find status field", -1).length - 1);
	}

	@Test
	void linkingACollectionGivesTheDocumentTheValuesOfAllItsCollections() throws Exception {
		Console console = new Console();
		// The listener is registered after Document-1 exists and filters on Collection, so only
		// the link line can trigger it.
		Scripts.run(console, SETUP + """
				object Document-1 "Plan" in=Collection-1 NAME=x
				listen my.workflow.ex1.RecordManagementCallback objFilter=Collection custom_attribute=NAME document_owner=User-2
				link Collection-2 Document-1
				""");
		assertEquals("R1,R2", Scripts.object(console, "Document-1").get("NAME"));
		assertEquals("User-2", Scripts.object(console, "Document-1").getOwner().getHandle().toString());
	}

	@Test
	void withoutTheCustomAttributeTheDocumentIsLeftAsItWasAndTheErrorIsReported() throws Exception {
		Console console = new Console();
		// The listen line omits custom_attribute.
		String printed = Scripts.run(console, SETUP + """
				listen my.workflow.ex1.RecordManagementCallback objFilter=Document document_owner=User-2
				object Document-1 "Plan" in=Collection-1 NAME=x
				""");
		DSDocument document = (DSDocument) Scripts.object(console, "Document-1");
		assertEquals("x", document.get("NAME"));
		assertFalse(document.isLocked());
		// The ACL stays at the creator's default single entry, which shows that no part of the
		// change was applied.
		assertEquals("[User-1:15]", Scripts.acl(console, "Document-1"));
		assertTrue(printed.contains("error: Error: 'custom_attribute' Attribute not set for callback task in workflow."));
	}
}
