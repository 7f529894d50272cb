// Stand-in for Appian's plug-in SDK: the data type of an output.
package com.appiancorp.suiteapi.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Type {
	String namespace();

	String name();
}
