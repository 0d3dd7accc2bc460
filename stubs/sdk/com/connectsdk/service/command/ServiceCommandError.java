// Stand-in for Connect SDK's ServiceCommandError, which no registry serves: a failed command, with
// its HTTP status when there was one.
package com.connectsdk.service.command;

public class ServiceCommandError extends Error {
    private final int code;

    public ServiceCommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
