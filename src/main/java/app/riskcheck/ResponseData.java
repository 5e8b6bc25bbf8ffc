package app.riskcheck;

/**
 * Marks a bean that is read from or written to server JSON with Gson.
 */
public interface ResponseData {
}
