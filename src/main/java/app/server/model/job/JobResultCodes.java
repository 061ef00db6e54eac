/*
 * Result code constants, used to tag ServerJobResult code fields and getters.
 */
package app.server.model.job;

public @interface JobResultCodes {
    int OK = 200;
    int SERVER_ERROR = 500;
}
