package network.response.parser;

import org.json.JSONObject;

/**
 * Stand-in for the ingkee network SDK's response base (not served): the outcome of one request
 * (success flag, code, message) and the body handed to the subclass's parsing.
 */
public abstract class BaseResponser {
    public boolean success;
    public int errorCode;
    public String errorMessage;
    public String message;
    /** The request description the response answers. */
    public Object requestParam;

    public abstract void parseResponse(String rawResponse);

    public abstract boolean checkErrorCode(JSONObject jsonObject);

    public abstract boolean parseData(String result, JSONObject jsonObject);

    public Object getParam() {
        return requestParam;
    }

    /** Hands the body to the subclass's parsing. */
    public void setRawResponse(String rawResponse) {
        parseResponse(rawResponse);
    }

    public boolean isRequestSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.errorCode = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** null when the body is not a JSON object. */
    public JSONObject toJsonObject(String raw) {
        try {
            return raw == null ? null : new JSONObject(raw);
        } catch (Exception e) {
            return null;
        }
    }
}
