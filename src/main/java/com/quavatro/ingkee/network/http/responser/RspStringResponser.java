package com.quavatro.ingkee.network.http.responser;

import org.json.JSONObject;

public class RspStringResponser extends RspInkeDefault<String> {

    public RspStringResponser(Class<String> cls) {
        super(cls);
    }

    @Override
    public boolean parseData(String result, JSONObject jsonObject) {
        // Keeps the body as is; fails only on a null body.
        this.result = result;

        return this.result != null;
    }
}
