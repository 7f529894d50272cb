// Stand-in for Appian's plug-in SDK: a smart service that runs without a user.
package com.appiancorp.suiteapi.process.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Unattended {}
