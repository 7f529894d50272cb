// Stand-in for Appian's plug-in SDK: the name a smart service's input or output is shown under.
package com.appiancorp.suiteapi.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Name {
	String value();
}
