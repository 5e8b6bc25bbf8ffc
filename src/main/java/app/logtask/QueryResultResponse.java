package app.logtask;

import app.network.model.BaseResponse;

/**
 * The log-fetch status query's reply: data.status 1 asks the client to upload its logs.
 */
public class QueryResultResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public int status;
    }
}
