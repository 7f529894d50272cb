/*
 * Runs a caller-supplied SQL update through a JNDI data source as an Appian smart service, storing
 * a document's content in the database as Base64 text. The framework hands over the dynamic inputs
 * and the JndiName and SqlStatement inputs before run. run copies each dynamic input into a
 * name/value map, opens a sql2o transaction and binds each map entry as a named parameter. The
 * input called documentId is the exception: its value is replaced by the Base64 text of that
 * document. The checked failures caught in run are not thrown; they set isError and errorMessage,
 * which the service exposes as outputs.
 */
package com.renvabex.db;

import com.appiancorp.suiteapi.common.Name;
import com.appiancorp.suiteapi.common.exceptions.AppianStorageException;
import com.appiancorp.suiteapi.common.exceptions.InvalidVersionException;
import com.appiancorp.suiteapi.common.exceptions.PrivilegeException;
import com.appiancorp.suiteapi.content.ContentConstants;
import com.appiancorp.suiteapi.content.ContentService;
import com.appiancorp.suiteapi.content.exceptions.InvalidContentException;
import com.appiancorp.suiteapi.knowledge.Document;
import com.appiancorp.suiteapi.process.exceptions.SmartServiceException;
import com.appiancorp.suiteapi.process.framework.AppianSmartService;
import com.appiancorp.suiteapi.process.framework.Input;
import com.appiancorp.suiteapi.process.framework.Required;
import com.appiancorp.suiteapi.process.framework.Unattended;
import com.appiancorp.suiteapi.process.palette.AutomationSmartServicesDataServices;
import com.appiancorp.suiteapi.type.NamedTypedValue;
import com.renvabex.util.AppianBase64Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.sql2o.Connection;
import org.sql2o.Query;
import org.sql2o.Sql2o;

@AutomationSmartServicesDataServices
@Unattended
public class ConvertDocumentToBase64Db extends AppianSmartService {

	private static final Logger LOG = Logger
			.getLogger(ConvertDocumentToBase64Db.class);
	
    /*
     * The input parameter names to the smart service
     */
    private String docIdParam = "documentId";

    /**
     * Injected through the constructor; getBase64DocumentString uses it to download the document
     * and read its bytes.
     */
    private final ContentService contentService;

    /**
     * Naming context that run uses to resolve jndiName to a DataSource on every execution.
     */
    private Context ctx;

    /**
     * Saved by setDynamicInputs and iterated in run, so it must be set before run is called.
     */
    private List<?extends NamedTypedValue> inputs;

    private String jndiName;
    private String sqlStatement;

    private String errorMessage;
    /**
     * Stays false, and errorMessage stays null, unless run catches one of the exceptions in its
     * catch clause.
     */
    private boolean isError;

    public ConvertDocumentToBase64Db(final ContentService cs, final Context ctx) {
        contentService = cs;
        this.ctx = ctx;
    }

    @Override
    public void setDynamicInputs(final List<? extends NamedTypedValue> inputs) {
        super.setDynamicInputs(inputs);
        this.inputs = inputs;

    }

    @Override
    public void run() throws SmartServiceException {

    	DataSource dataSource = null;

        // A name seen twice keeps only its last value, so each placeholder is bound exactly once.
        // HashMap order is arbitrary, which is fine because parameters are bound by name.
        final Map<String, Object> paramMap = new HashMap<>();

        for (final NamedTypedValue input : inputs) {
            final String paramName = input.getName();
            final Object paramValue = input.getValue();
            paramMap.put(paramName, paramValue);
        }

        try {
            // The lookup happens on each run; an unbound name raises NamingException, which is
            // reported through the output fields.
            dataSource = (DataSource) ctx.lookup(jndiName);

        	Sql2o sql2o = new Sql2o(dataSource);

            try (Connection con = sql2o.beginTransaction())
            {
            	// Inputs are bound by name, so the statement refers to them with sql2o colon
            	// placeholders such as :documentId.
            	Query query = con.createQuery(sqlStatement);

                // The document id parameter is bound as the document's Base64 content
                for (final String key : paramMap.keySet()) {
                    // Example: with inputs documentId=42 and status="NEW", :documentId receives
                    // the Base64 text of document 42 and :status receives "NEW". The documentId
                    // value must be a Long for the cast to succeed.
                    if (key.equals(docIdParam)) {
                        query = query.addParameter(key,
                                getBase64DocumentString((Long) paramMap.get(key)));
                    } else {
                        query = query.addParameter(key, paramMap.get(key));
                    }
                }

                query.executeUpdate();

                // Commit is reached only if executeUpdate returned normally.
                con.commit();
            }
       	}
        catch (NamingException | PrivilegeException | InvalidContentException
               | InvalidVersionException | IOException | AppianStorageException e) {
        	isError = true;
			errorMessage = e.getMessage();
			LOG.error(e.getMessage(), e);
        }
    }

    private String getBase64DocumentString(final Long documentId)
            throws PrivilegeException, InvalidContentException, InvalidVersionException,
            IOException, AppianStorageException {
        // download returns an array of documents; only the first entry, at the current version, is
        // encoded.
        final Document document = contentService.download(documentId, ContentConstants.VERSION_CURRENT, true)[0];

        return AppianBase64Utils.encodeDocumentToBase64(document, contentService);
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

    @Name("isError")
    public boolean isError() {
        return this.isError;
    }

    @Name("errorMessage")
    public String getErrorMessage() {
    	return this.errorMessage;
    }
}
