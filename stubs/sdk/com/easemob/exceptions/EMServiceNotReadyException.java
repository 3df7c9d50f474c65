// Stand-in for the chat SDK's com.easemob.exceptions.EMServiceNotReadyException: thrown when a call is made while not logged in.
package com.easemob.exceptions;

public class EMServiceNotReadyException extends Exception {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
