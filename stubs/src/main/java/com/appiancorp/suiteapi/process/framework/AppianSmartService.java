// Stand-in for Appian's plug-in SDK: the base of a smart service, which the host creates, gives its inputs and runs.
package com.appiancorp.suiteapi.process.framework;

import com.appiancorp.suiteapi.process.exceptions.SmartServiceException;
import com.appiancorp.suiteapi.type.NamedTypedValue;

import java.util.List;

public abstract class AppianSmartService {
	public void setDynamicInputs(List<? extends NamedTypedValue> inputs) {
	}

	public abstract void run() throws SmartServiceException;
}
