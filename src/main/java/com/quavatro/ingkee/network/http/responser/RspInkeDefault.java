package com.quavatro.ingkee.network.http.responser;

import app.json.Jsons;

import org.json.JSONObject;

/**
 * Maps the whole body onto the bean type given to the constructor.
 */
public class RspInkeDefault<E extends Object> extends BaseInkeResponser {

    public static final String TAG2 = RspInkeDefault.class.getSimpleName();

    // class type
    public Class<E> clazz;

    // result is a bean
    public E result;

    public RspInkeDefault(Class<E> cls) {
        this.clazz = cls;
    }

    @Override
    public boolean parseData(String result, JSONObject jsonObject) {
        // Parses the raw body string, not the JSONObject; a null bean marks the parse as failed.
        this.result = (E) Jsons.fromJsonClass(result, clazz);
        return this.result != null;
    }

    public E getResult() {
        return result;
    }
}
