/*
 * Converts between Appian document content and Base64 text with commons-codec, using the
 * ContentService streams. Decoding builds a new Document, writes the decoded bytes to its upload
 * stream and returns the new content id. Encoding reads a document's current content into memory
 * in 8 KB chunks and encodes the whole buffer at once. Both methods close their streams through
 * try-with-resources.
 */
package com.renvabex.util;

import com.appiancorp.suiteapi.common.exceptions.AppianStorageException;
import com.appiancorp.suiteapi.common.exceptions.InvalidVersionException;
import com.appiancorp.suiteapi.common.exceptions.PrivilegeException;
import com.appiancorp.suiteapi.common.exceptions.StorageLimitException;
import com.appiancorp.suiteapi.content.ContentConstants;
import com.appiancorp.suiteapi.content.ContentService;
import com.appiancorp.suiteapi.content.ContentUploadOutputStream;
import com.appiancorp.suiteapi.content.DocumentInputStream;
import com.appiancorp.suiteapi.content.exceptions.DuplicateUuidException;
import com.appiancorp.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.appiancorp.suiteapi.content.exceptions.InvalidContentException;
import com.appiancorp.suiteapi.knowledge.Document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class AppianBase64Utils {
	public static Long decodeBase64ToDocument(String base64String, String filename, String extension, Long folder, ContentService cs) throws PrivilegeException, InvalidContentException, InvalidVersionException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException, IOException, AppianStorageException {
        Document newDocument = new Document(folder, filename, extension);
        // The document is uploaded with the UNIQUE_NONE constant as its uniqueness setting.
        try (ContentUploadOutputStream outStr = cs.uploadDocument(newDocument, ContentConstants.UNIQUE_NONE);){
            byte[] decodedBytes = Base64.decodeBase64(base64String);
            outStr.write(decodedBytes);
            outStr.flush();
            // The content id is read inside the try block, while the upload stream is still open.
            return outStr.getContentId();
        }
	}
	
	public static String encodeDocumentToBase64(Document document, ContentService cs) throws IOException, AppianStorageException, InvalidContentException {
		// Only the current content version is read.
		try (DocumentInputStream documentInputStream = cs.getDocumentInputStream(document.getCurrentContentId())) {
            try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            	long totalBytesRead = 0;
            	byte[] temp = new byte[8*1024];
            	// ByteArrayOutputStream holds everything in one byte array, so the total is capped
            	// at Integer.MAX_VALUE bytes. The running total is a long, so adding a chunk
            	// cannot overflow before the check. Example: a 3 GB document throws after the
            	// count passes 2,147,483,647.
            	final long MAX_SIZE = Integer.MAX_VALUE;

                for (int bytesRead = 0; (bytesRead = documentInputStream.read(temp)) != -1;) {
                	totalBytesRead +=bytesRead;
    	            if (totalBytesRead > MAX_SIZE) {
    	                throw new IOException("Stream is too large to process: " + document.getDisplayName());
    	            }
                    buffer.write(temp, 0, bytesRead);
                }
                // The encoded string is about four thirds of the byte count, e.g. 3,000 bytes
                // become 4,000 characters, and both copies are in memory at once.
                return Base64.encodeBase64String(buffer.toByteArray());
            }
        }
	}
}
