// Stand-in for Appian's plug-in SDK: the content store failed.
package com.appiancorp.suiteapi.common.exceptions;

public class AppianStorageException extends Exception {
}
