// Stand-in for Appian's plug-in SDK: no content item has this id.
package com.appiancorp.suiteapi.content.exceptions;

public class InvalidContentException extends Exception {
	public InvalidContentException(String message) {
		super(message);
	}
}
