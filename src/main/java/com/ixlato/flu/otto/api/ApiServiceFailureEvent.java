/*
 * Abstract base for failure events, holding an optional exception, an int failure code, a response
 * code and a message. Each constructor fills only the fields it names, and subclasses choose which
 * of these constructors to expose. The FAILURE_* constants are codes meant for failureResult, and
 * some subclasses define further codes of their own. Public setters let any field be changed after
 * construction.
 */
package com.ixlato.flu.otto.api;

public abstract class ApiServiceFailureEvent {

    // Local failure Flags
    public static final int FAILURE_NETWORK = 469323;
    public static final int FAILURE_RESPONSE_NULL = 190342;
    public static final int FAILURE_SERIALIZATION_ERROR = 190343;
    public static final int FAILURE_SERVER = 190344;
    public static final int FAILURE_INTERRUPTED = 190345;
    public static final int FAILURE_RESPONSE_CODE = 193531;

    /**
     * Fields not set by the chosen constructor keep Java defaults (null or 0), so a responseCode
     * of 0 means none was supplied.
     */
    protected Exception exception;
    protected int failureResult;
    protected int responseCode;
    protected String message;

    /**
     * Lets subclasses create an empty event and fill it later through the setters.
     */
    protected ApiServiceFailureEvent() {
        // Nothing to do
    }

    public ApiServiceFailureEvent(Exception exception) {
        this.exception = exception;
    }

    public ApiServiceFailureEvent(int failureResult) {
        this.failureResult = failureResult;
    }

    public ApiServiceFailureEvent(int failureResult, int responseCode) {
        this.failureResult = failureResult;
        this.responseCode = responseCode;
    }

    public ApiServiceFailureEvent(Exception exception, int failureResult) {
        this.exception = exception;
        this.failureResult = failureResult;
    }

    public ApiServiceFailureEvent(int failureResult, String message) {
        this.failureResult = failureResult;
        this.message = message;
    }

    /**
     * Chains to the (int, String) constructor first, then adds the response code on top.
     */
    public ApiServiceFailureEvent(int failureResult, String message, int responseCode) {
        this(failureResult, message);
        this.responseCode = responseCode;
    }

    public ApiServiceFailureEvent(String message) {
        this.message = message;
    }

    public Exception getException() {
        return exception;
    }

    public int getFailureResult() {
        return failureResult;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
    
    /**
     * These setters make failure events mutable, unlike the success events, which have getters
     * only.
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setFailureResult(int failureResult) {
        this.failureResult = failureResult;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
