// Stand-in for Appian's plug-in SDK: takes the content of a document being uploaded.
package com.appiancorp.suiteapi.content;

import java.io.ByteArrayOutputStream;

public class ContentUploadOutputStream extends ByteArrayOutputStream {
	private final Long contentId;

	public ContentUploadOutputStream(Long contentId) {
		this.contentId = contentId;
	}

	public Long getContentId() {
		return contentId;
	}
}
