package app.sdk.logupload.core.model;

/**
 * The "app_log_result" tracker event: the url an uploaded log package can be fetched from.
 */
public class LogResultBody {
    public String url;
}
