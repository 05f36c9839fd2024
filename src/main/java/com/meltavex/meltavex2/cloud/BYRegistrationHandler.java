package com.meltavex.meltavex2.cloud;

/**
 * Receives the outcome of a registration or of the renaming of an anonymous account, on the main
 * thread; serverUserMessage is the server's text for SERVER_USER_MESSAGE and DEFAULT_MASKED_ERROR.
 */
public interface BYRegistrationHandler {

    void handleResponse(BYRegistrationService.RegistrationResult returnValue, String serverUserMessage);
}
