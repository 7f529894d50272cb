// Stand-in for Appian's plug-in SDK: reads a document's content.
package com.appiancorp.suiteapi.content;

import java.io.ByteArrayInputStream;

public class DocumentInputStream extends ByteArrayInputStream {
	public DocumentInputStream(byte[] content) {
		super(content);
	}
}
