// Stand-in for Appian's plug-in SDK: an input that holds a folder id.
package com.appiancorp.suiteapi.knowledge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FolderDataType {}
