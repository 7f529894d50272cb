// Stand-in for Appian's plug-in SDK: whether a smart service input must be given.
package com.appiancorp.suiteapi.process.framework;

public enum Required {
	ALWAYS
}
