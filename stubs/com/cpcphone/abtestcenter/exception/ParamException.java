// Stand-in for the maker's AB-config SDK class com.cpcphone.abtestcenter.exception.ParamException.
package com.cpcphone.abtestcenter.exception;

public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
