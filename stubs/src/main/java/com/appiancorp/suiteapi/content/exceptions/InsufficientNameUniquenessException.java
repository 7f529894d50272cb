// Stand-in for Appian's plug-in SDK: a content item's name is not unique enough.
package com.appiancorp.suiteapi.content.exceptions;

public class InsufficientNameUniquenessException extends Exception {
}
