// Stand-in for Appian's plug-in SDK: no such version of a content item.
package com.appiancorp.suiteapi.common.exceptions;

public class InvalidVersionException extends Exception {
}
