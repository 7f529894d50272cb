// Stand-in for Appian's plug-in SDK: the user may not do this.
package com.appiancorp.suiteapi.common.exceptions;

public class PrivilegeException extends Exception {
}
