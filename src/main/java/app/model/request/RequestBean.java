/*
 * Holds a request identifier as a ResponseData value, in one public mutable field.
 */
package app.model.request;

import app.riskcheck.ResponseData;

public class RequestBean implements ResponseData {
    public String request_id;
}
