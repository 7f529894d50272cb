/*
 * Reads Base64 text from one row of a database query and saves the decoded bytes as a new Appian
 * document, as an unattended smart service. First, validateSql checks that the statement selects a
 * single named column and extracts that column's name, before any connection is opened. run then
 * resolves the JNDI data source, executes the statement over plain JDBC and reads the column from
 * the first row. If a second row exists, it refuses to continue. Otherwise AppianBase64Utils
 * creates the document in the target folder, and its id becomes the Document output. Every failure
 * path sets isError and errorMessage and returns instead of throwing.
 */
package com.renvabex.db;

import com.appiancorp.suiteapi.common.Name;
import com.appiancorp.suiteapi.common.exceptions.AppianStorageException;
import com.appiancorp.suiteapi.common.exceptions.InvalidVersionException;
import com.appiancorp.suiteapi.common.exceptions.PrivilegeException;
import com.appiancorp.suiteapi.common.exceptions.StorageLimitException;
import com.appiancorp.suiteapi.content.ContentService;
import com.appiancorp.suiteapi.content.exceptions.DuplicateUuidException;
import com.appiancorp.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.appiancorp.suiteapi.content.exceptions.InvalidContentException;
import com.appiancorp.suiteapi.knowledge.FolderDataType;
import com.appiancorp.suiteapi.process.exceptions.SmartServiceException;
import com.appiancorp.suiteapi.process.framework.AppianSmartService;
import com.appiancorp.suiteapi.process.framework.Input;
import com.appiancorp.suiteapi.process.framework.Required;
import com.appiancorp.suiteapi.process.framework.Unattended;
import com.appiancorp.suiteapi.process.palette.AutomationSmartServicesDataServices;
import com.appiancorp.suiteapi.type.Type;
import com.renvabex.util.AppianBase64Utils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@AutomationSmartServicesDataServices
@Unattended
public class ConvertSqlBase64ToDocument extends AppianSmartService {

	private static final Logger LOG = Logger
			.getLogger(ConvertSqlBase64ToDocument.class);
	
	private Context ctx;
	
	/**
	 * Lowercase keywords, because validateSql matches them against the lowercased statement, which
	 * makes them case-insensitive.
	 */
	private String select = "select";
	private String from = "from";
	
    private String jndiName;
    private String sqlStatement;
    private String fileFormat;
    private Long targetFolder;
    private String documentName;
    /**
     * Output content id; it is null until decodeBase64ToDocument succeeds.
     */
    private Long document;
    
    private String errorMessage;
    private boolean isError;

    private final ContentService contentService;

    public ConvertSqlBase64ToDocument(final ContentService cs, final Context ctx) {
        contentService = cs;
        this.ctx = ctx;
    }
    
    // Returns the single selected column name, or null if the statement does not match
    private String validateSql(String sql) {
    	// The statement must be the keyword select, one space, a column name made of letters,
    	// digits, _, @, # or $, then one space, from, and at least one more character. Example:
    	// "SELECT doc_b64 FROM files WHERE id = 7" yields "doc_b64". "select a, b from t", "select
    	// * from t" and statements that span several lines return null.
    	Pattern p = Pattern.compile("(?:" + select + " )([a-zA-Z0-9_@#$]+)(?: " + from + ")(?:.)+");
    	// matches() requires the whole string to fit the pattern. The returned name is lowercase,
    	// which still works because JDBC column labels are looked up case-insensitively.
    	Matcher matcher = p.matcher(sql.toLowerCase());
    	if(matcher.matches()) {
    		return matcher.group(1);
    	} else {
    		return null;
    	}
    }

    @Override
    public void run() throws SmartServiceException {
    	String base64ColName = validateSql(sqlStatement);
    	// The group needs at least one character, so a blank result here can only mean the pattern
    	// did not match.
    	if (StringUtils.isBlank(base64ColName)) {
    		isError = true;
    		errorMessage = "Your SQL statement is invalid. Please use the format: SELECT <BASE64_COL_NAME> FROM <TABLE_NAME> WHERE <ID> = <VALUE>";
    		return;
    	}
    	
    	DataSource dataSource = null;

        try {
            // Handled separately so that a missing data source stops run before any JDBC resources
            // are opened.
            dataSource = (DataSource) ctx.lookup(jndiName);
        }catch (NamingException e) {
        	isError = true;
			errorMessage = e.getMessage();
			LOG.error(e.getMessage(), e);
        	return;
        }

        // The original statement is executed, not the lowercased copy used for validation.
        // Connection, statement and result set are closed by the try-with-resources block.
        try (Connection conn = dataSource.getConnection();
                PreparedStatement stmt = conn.prepareStatement(sqlStatement);
                ResultSet rs = stmt.executeQuery()) {
            rs.next();
            // The column is read by the name validateSql extracted.
            String base64String = rs.getString(base64ColName);
            // Calling next() again detects a second row. In that case no document is created and
            // the Document output stays null.
            if (rs.next()) {
            	isError = true;
            	errorMessage = "Your SQL statement returns more than one row. Please revise the statement to return only one row.";
				conn.close();
				return;
			}
            // The decoded document is created with the name, file format and folder inputs; the
            // new content id is returned.
            document = AppianBase64Utils.decodeBase64ToDocument(base64String, documentName, fileFormat, targetFolder, contentService);
        	rs.close();
            stmt.close();
       	}
        catch (SQLException | PrivilegeException | InvalidContentException
                | InvalidVersionException | StorageLimitException | InsufficientNameUniquenessException | DuplicateUuidException | IOException | AppianStorageException e) {
        	// Each listed exception, from SQL or content upload, is turned into the error outputs
        	// instead of propagating.
        	isError = true;
			errorMessage = e.getMessage();
			LOG.error(e.getMessage(), e);
        }
    }

    @Input(required = Required.ALWAYS)
    @Name("JndiName")
    public void setjndiName(final String val) {
        this.jndiName = val;
    }

    @Input(required = Required.ALWAYS)
    @Name("SqlStatement")
    public void setsqlStatement(final String val) {
        this.sqlStatement = val;
    }
    
    @Input(required = Required.ALWAYS)
    @Name("Format")
    public void setFileFormat(String fileFormat) {
    	this.fileFormat = fileFormat;
    }
    
    @Input(required = Required.ALWAYS)
    @Name("TargetFolder")
    @FolderDataType
    public void setTargetFolder(Long targetFolder) {
    	this.targetFolder = targetFolder;
    }
    
    @Input(required = Required.ALWAYS)
    @Name("DocumentName")
    public void setDocumentName(String documentName) {
    	this.documentName = documentName;
    }
    
    /**
     * The value is a Long, but the type annotation declares it as an Appian Document reference for
     * the calling process.
     */
    @Name("Document")
    @Type(namespace="http://www.appian.com/ae/types/2009",name="Document")
    public Long getDocument() {
    	return document;
    }

    @Name("isError")
    public boolean isError() {
        return this.isError;
    }

    @Name("errorMessage")
    public String getErrorMessage() {
    	return this.errorMessage;
    }
}
