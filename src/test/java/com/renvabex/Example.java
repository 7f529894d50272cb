/*
 * Binds an in-memory H2 database under JNDI_NAME in context(), puts bytes into a ContentService as
 * a document in store(), and has runToDb and runToDocument set a smart service's inputs through
 * its setters before running it. main chains these on a real file: it stores the file, creates a
 * table, writes the document into a row with one service, turns that row into a new document with
 * the other, and copies that document to the output path. Each step needs the one before it to
 * have succeeded.
 */
package com.renvabex;

import com.appiancorp.suiteapi.content.ContentConstants;
import com.appiancorp.suiteapi.content.ContentService;
import com.appiancorp.suiteapi.content.ContentUploadOutputStream;
import com.appiancorp.suiteapi.content.DocumentInputStream;
import com.appiancorp.suiteapi.knowledge.Document;
import com.appiancorp.suiteapi.process.exceptions.SmartServiceException;
import com.appiancorp.suiteapi.type.NamedTypedValue;
import com.renvabex.db.ConvertDocumentToBase64Db;
import com.renvabex.db.ConvertSqlBase64ToDocument;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Does Appian's part, for trying the plug-in here: stores a file as a document, runs both smart
 * services on it and writes the new document out. The tests set up the host through it too.
 */
public class Example {
	static final String JNDI_NAME = "jdbc/Example";
	static final Long FOLDER = 10L;

	// The JNDI context Appian hands each smart service, with an in-memory H2 database under JNDI_NAME.
	static Context context() throws NamingException {
		// The URL names the database, so every context() call in one JVM reaches the same data.
		// DB_CLOSE_DELAY=-1 keeps that data after the last connection closes, so tables made by
		// execute() are still there when a service connects.
		JdbcDataSource database = new JdbcDataSource();
		database.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
		Context context = new InitialContext();
		// rebind, unlike bind, replaces an earlier binding, so each test's setUp can call
		// context() again.
		context.rebind(JNDI_NAME, database);
		return context;
	}

	static Connection connect(Context context) throws NamingException, SQLException {
		return ((DataSource) context.lookup(JNDI_NAME)).getConnection();
	}

	static void execute(Context context, String sql, Object... values) throws NamingException, SQLException {
		try (Connection connection = connect(context); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC counts parameters from 1, so values[0] fills the first ?.
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		}
	}

	/**
	 * Returns the upload's content id, which callers then use as the document id.
	 */
	static Long store(ContentService contentService, byte[] content, String name, String extension) throws IOException {
		try (ContentUploadOutputStream upload = contentService.uploadDocument(new Document(FOLDER, name, extension),
				ContentConstants.UNIQUE_NONE)) {
			upload.write(content);
			return upload.getContentId();
		}
	}

	/**
	 * Returns the service so the caller can read isError and getErrorMessage, which is where the
	 * tests' failures show.
	 */
	static ConvertDocumentToBase64Db runToDb(ContentService contentService, Context context, String jndiName,
			String sql, NamedTypedValue... inputs) throws SmartServiceException {
		ConvertDocumentToBase64Db service = new ConvertDocumentToBase64Db(contentService, context);
		service.setjndiName(jndiName);
		service.setsqlStatement(sql);
		service.setDynamicInputs(Arrays.asList(inputs));
		service.run();
		return service;
	}

	static ConvertSqlBase64ToDocument runToDocument(ContentService contentService, Context context, String jndiName,
			String sql, String name, String format) throws SmartServiceException {
		ConvertSqlBase64ToDocument service = new ConvertSqlBase64ToDocument(contentService, context);
		service.setjndiName(jndiName);
		service.setsqlStatement(sql);
		service.setDocumentName(name);
		service.setFileFormat(format);
		service.setTargetFolder(FOLDER);
		service.run();
		return service;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.out.println("Usage: mvn -q test-compile exec:java -Dexec.args=\"<input file> <output file>\"");
			return;
		}
		Path input = Paths.get(args[0]);
		String file = input.getFileName().toString();
		// Splits at the last dot: "a.tar.gz" gives name "a.tar" and format "gz", and "README"
		// gives format "".
		int dot = file.lastIndexOf('.');
		String name = dot < 0 ? file : file.substring(0, dot);
		String format = dot < 0 ? "" : file.substring(dot + 1);

		ContentService contentService = new ContentService();
		Context context = context();
		Long documentId = store(contentService, Files.readAllBytes(input), name, format);
		execute(context, "create table example (id bigint primary key, payload clob)");
		// The :id and :documentId markers match the NamedTypedValue names, and the document id
		// doubles as the row key.
		ConvertDocumentToBase64Db toDb = runToDb(contentService, context, JNDI_NAME,
				"insert into example (id, payload) values (:id, :documentId)",
				new NamedTypedValue("id", documentId), new NamedTypedValue("documentId", documentId));
		System.out.println("ConvertDocumentToBase64Db: isError=" + toDb.isError() + ", errorMessage=" + toDb.getErrorMessage());

		ConvertSqlBase64ToDocument toDocument = runToDocument(contentService, context, JNDI_NAME,
				"select payload from example where id = " + documentId, name + "-copy", format);
		System.out.println("ConvertSqlBase64ToDocument: isError=" + toDocument.isError() + ", errorMessage="
				+ toDocument.getErrorMessage());
		// A failed run leaves no document to download, so main stops after printing the error.
		if (toDocument.getDocument() == null) {
			return;
		}
		Document copy = contentService.download(toDocument.getDocument(), ContentConstants.VERSION_CURRENT, true)[0];
		System.out.println("New document: id=" + toDocument.getDocument() + ", name=" + copy.getDisplayName());
		try (DocumentInputStream content = contentService.getDocumentInputStream(copy.getCurrentContentId())) {
			// REPLACE_EXISTING overwrites an existing output file instead of failing.
			Files.copy(content, Paths.get(args[1]), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
