// Stand-in for Appian's plug-in SDK: constants of the content engine.
package com.appiancorp.suiteapi.content;

public final class ContentConstants {
	public static final int VERSION_CURRENT = -1;
	public static final int UNIQUE_NONE = 0;
}
