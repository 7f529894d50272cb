// Stand-in for Appian's plug-in SDK: marks a setter as a smart service input.
package com.appiancorp.suiteapi.process.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Input {
	Required required();
}
