package app.riskcheck;

/**
 * Marker of the Gson beans that the user SDK's requests answer with.
 */
public interface ResponseData {
}
