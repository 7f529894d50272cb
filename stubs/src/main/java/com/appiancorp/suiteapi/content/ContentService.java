// Stand-in for Appian's plug-in SDK: the content engine, here an in-memory store of documents.
package com.appiancorp.suiteapi.content;

import com.appiancorp.suiteapi.content.exceptions.InvalidContentException;
import com.appiancorp.suiteapi.knowledge.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub is a class that can be built with new, unlike Appian's ContentService, which is an
 * interface.
 */
public class ContentService {
	private final Map<Long, Document> documents = new HashMap<>();
	private final Map<Long, ContentUploadOutputStream> contents = new HashMap<>();

	// Gives the document a new id; the bytes written to the returned stream become its content.
	// The stand-in checks no name uniqueness.
	public ContentUploadOutputStream uploadDocument(Document document, int uniqueness) {
		Long id = documents.size() + 1L;
		document.setId(id);
		documents.put(id, document);
		ContentUploadOutputStream content = new ContentUploadOutputStream(id);
		contents.put(id, content);
		return content;
	}

	// The stand-in keeps only the current version, whatever version is asked for.
	public Document[] download(Long id, int version, boolean option) throws InvalidContentException {
		return new Document[] {find(documents, id)};
	}

	public DocumentInputStream getDocumentInputStream(Long contentId) throws InvalidContentException {
		return new DocumentInputStream(find(contents, contentId).toByteArray());
	}

	private static <T> T find(Map<Long, T> items, Long id) throws InvalidContentException {
		T item = items.get(id);
		if (item == null) {
			throw new InvalidContentException("No document has the id " + id);
		}
		return item;
	}
}
