package app.riskcheck;

/** Marks a class as a response body that the JSON parser fills. */
public interface ResponseData {
}
