// Stand-in for Appian's plug-in SDK: the content store is full.
package com.appiancorp.suiteapi.common.exceptions;

public class StorageLimitException extends Exception {
}
