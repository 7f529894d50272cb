// Stand-in for Appian's plug-in SDK: a document in a folder, with a name and an extension.
package com.appiancorp.suiteapi.knowledge;

public class Document {
	private Long id;
	private final Long folder;
	private final String name;
	private final String extension;

	public Document(Long folder, String name, String extension) {
		this.folder = folder;
		this.name = name;
		this.extension = extension;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// The stand-in keeps one version of each document, so its content id is its id.
	public Long getCurrentContentId() {
		return id;
	}

	public Long getFolder() {
		return folder;
	}

	public String getDisplayName() {
		return name + "." + extension;
	}
}
