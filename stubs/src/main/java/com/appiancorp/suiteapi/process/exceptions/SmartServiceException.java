// Stand-in for Appian's plug-in SDK: a smart service failed.
package com.appiancorp.suiteapi.process.exceptions;

public class SmartServiceException extends Exception {
}
