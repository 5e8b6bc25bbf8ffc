package app.security;

/**
 * Request id and request token kept from a login answered with 645, for the retry with a code.
 */
public class VerifyInfo {
    public String requestId;
    public String requestToken;
}
