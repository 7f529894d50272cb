// Stand-in for Appian's plug-in SDK: a content item's uuid is taken.
package com.appiancorp.suiteapi.content.exceptions;

public class DuplicateUuidException extends Exception {
}
