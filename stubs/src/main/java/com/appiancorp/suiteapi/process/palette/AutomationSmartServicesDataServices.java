// Stand-in for Appian's plug-in SDK: the palette group a smart service is listed in.
package com.appiancorp.suiteapi.process.palette;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AutomationSmartServicesDataServices {}
