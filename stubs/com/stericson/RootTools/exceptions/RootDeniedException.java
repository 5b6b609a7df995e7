// Stand-in for RootTools' exception when root is refused (see RootTools).
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception {
    public RootDeniedException(String message) {
        super(message);
    }
}
