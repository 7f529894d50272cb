/*
 * Runs both smart services against Example's in-memory database and content store, with one test
 * for each direction of the round trip. The error-path tests give a select of the wrong shape,
 * zero or several rows, or an unknown JNDI name, and each must set isError with a message naming
 * the cause. These tests use noUploads, so a document created despite the error fails the test,
 * and they also check that no document id comes back. setUp reuses the one named database, so it
 * empties the files table before each test.
 */
package com.renvabex;

import static com.renvabex.Example.JNDI_NAME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appiancorp.suiteapi.content.ContentConstants;
import com.appiancorp.suiteapi.content.ContentService;
import com.appiancorp.suiteapi.content.ContentUploadOutputStream;
import com.appiancorp.suiteapi.knowledge.Document;
import com.appiancorp.suiteapi.type.NamedTypedValue;
import com.renvabex.db.ConvertDocumentToBase64Db;
import com.renvabex.db.ConvertSqlBase64ToDocument;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Base64;

import javax.naming.Context;

import org.junit.Before;
import org.junit.Test;

public class SmartServicesTest {
	/**
	 * Holds a zero byte, 0xfe, 0xff and a newline, so anything short of a byte-exact round trip
	 * changes the content.
	 */
	private static final byte[] CONTENT = {0, 1, 2, (byte) 0xfe, (byte) 0xff, 'A', '\n'};

	private final ContentService contentService = new ContentService();
	// For the error paths: a content store in which creating a document fails the test.
	private final ContentService noUploads = new ContentService() {
		@Override
		public ContentUploadOutputStream uploadDocument(Document document, int uniqueness) {
			throw new AssertionError("a document was created");
		}
	};
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Example.context();
		Example.execute(context, "create table if not exists files (id bigint, payload clob)");
		// The database outlives each test, hence "if not exists" and this delete; leftover rows
		// would change what the selects find.
		Example.execute(context, "delete from files");
	}

	@Test
	public void documentIsStoredAsBase64UnderItsParameter() throws Exception {
		Long documentId = Example.store(contentService, CONTENT, "report", "pdf");
		// Only the :documentId input becomes the document's Base64 text, while :rowId goes in as
		// its plain value, 42.
		ConvertDocumentToBase64Db service = Example.runToDb(contentService, context, JNDI_NAME,
				"insert into files (id, payload) values (:rowId, :documentId)",
				new NamedTypedValue("rowId", 42L), new NamedTypedValue("documentId", documentId));

		assertFalse(service.getErrorMessage(), service.isError());
		try (Connection connection = Example.connect(context);
				ResultSet row = connection.createStatement().executeQuery("select id, payload from files")) {
			assertTrue(row.next());
			assertEquals(42L, row.getLong("id"));
			assertEquals(Base64.getEncoder().encodeToString(CONTENT), row.getString("payload"));
			// Exactly one row was inserted.
			assertFalse(row.next());
		}
	}

	@Test
	public void base64ColumnBecomesNewDocument() throws Exception {
		Example.execute(context, "insert into files values (1, ?)", Base64.getEncoder().encodeToString(CONTENT));
		// Upper-case keywords here and lower-case ones elsewhere are both accepted.
		ConvertSqlBase64ToDocument service = Example.runToDocument(contentService, context, JNDI_NAME,
				"SELECT payload FROM files WHERE id = 1", "copy", "bin");

		assertFalse(service.getErrorMessage(), service.isError());
		Document document = contentService.download(service.getDocument(), ContentConstants.VERSION_CURRENT, true)[0];
		assertEquals(Example.FOLDER, document.getFolder());
		// Name "copy" and format "bin" come back as "copy.bin".
		assertEquals("copy.bin", document.getDisplayName());
		assertArrayEquals(CONTENT, contentService.getDocumentInputStream(document.getCurrentContentId()).readAllBytes());
	}

	@Test
	public void statementOfAnotherFormIsRejected() throws Exception {
		for (String sql : new String[] {"select a, b from files", "select * from files"}) {
			assertFailed(sql, JNDI_NAME, "Your SQL statement is invalid");
		}
	}

	@Test
	public void statementMustReturnOneRow() throws Exception {
		// Two rows share id 1, so id = 1 gives more than one row and id = 2 gives none.
		Example.execute(context, "insert into files values (1, 'AAEC'), (1, 'AAEC')");
		assertFailed("select payload from files where id = 1", JNDI_NAME, "more than one row");
		assertFailed("select payload from files where id = 2", JNDI_NAME, "No data");
	}

	@Test
	public void unknownJndiNameIsReported() throws Exception {
		// Both services must name the JNDI name they could not find.
		assertFailed("select payload from files", "jdbc/Missing", "jdbc/Missing");
		ConvertDocumentToBase64Db service = Example.runToDb(contentService, context, "jdbc/Missing",
				"insert into files (id) values (:id)", new NamedTypedValue("id", 1L));
		assertTrue(service.isError());
		assertTrue(service.getErrorMessage(), service.getErrorMessage().contains("jdbc/Missing"));
	}

	private void assertFailed(String sql, String jndiName, String message) throws Exception {
		ConvertSqlBase64ToDocument service = Example.runToDocument(noUploads, context, jndiName, sql, "copy", "bin");
		assertTrue(service.isError());
		assertTrue(service.getErrorMessage(), service.getErrorMessage().contains(message));
		assertNull(service.getDocument());
	}
}
