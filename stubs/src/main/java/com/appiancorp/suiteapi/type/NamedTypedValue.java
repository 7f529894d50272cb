// Stand-in for Appian's plug-in SDK: a dynamic input, a value under a name.
package com.appiancorp.suiteapi.type;

public class NamedTypedValue {
	private final String name;
	private final Object value;

	public NamedTypedValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
