/*
 * The top-level service-info document: an error code, a message and a ServersModel. The nested
 * JsonParser converts it to and from JSON with one lazily built Gson instance that is shared
 * across threads. isValid defines the usable case, and getMd5 reads the digest with an empty
 * fallback. The Gson registers a list adapter keyed to ArrayList of ServerModel, which reads and
 * writes elements one by one through the same Gson instance.
 */
package app.serviceinfo.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public class ServiceInfoModel {

    @Nullable
    public static ServiceInfoModel fromJson(@Nullable String json) {
        return JsonParser.fromJson(json);
    }

    @NonNull
    public String toJson() {
        return JsonParser.toJson(this);
    }

    /**
     * Check the object was valid.
     *
     * @param m This m will be checked.
     * @return true for m was valid otherwise false.
     */
    public static boolean isValid(
            @Nullable ServiceInfoModel m
    ) {
        // Short-circuit chain: dm_error 1 gives false whatever the data is, and a present but
        // empty server list also gives false.
        boolean ret = m != null;
        ret = ret && m.dm_error == 0;
        ret = ret && m.data != null;
        ret = ret && m.data.servers != null;
        return ret && m.data.servers.size() != 0;
    }

    /**
     * Get sign
     *
     * @param m -ServiceInfoModel
     * @return md5
     */
    @NonNull
    public static String getMd5(
            @Nullable final ServiceInfoModel m
    ) {
        // Empty when the model, its data or the digest is null.
        String md5 = "";

        if (m != null && m.data != null && m.data.md5 != null) {
            md5 = m.data.md5;
        }

        return md5;
    }

    @SerializedName("data")
    public ServersModel data;

    @SerializedName("dm_error")
    public int dm_error;

    @SerializedName("error_msg")
    public String error_msg;

    /**
     * Json parser use Gson.
     */
    public static class JsonParser {

        /**
         * Memoize builds the Gson on the first get and returns that same instance afterwards; the
         * synchronized wrapper serializes calls to get across threads.
         */
        public static final Supplier<Gson> sParserSupplier;

        static {
            sParserSupplier = Suppliers.synchronizedSupplier(
                    Suppliers.memoize(new Supplier<Gson>() {
                        @Override
                        @NonNull
                        public Gson get() {
                            // The adapter is registered under this exact parameterized type.
                            Type adapterType = new TypeToken<ArrayList<ServerModel>>() {

                            }.getType();
                            // The anonymous subclass fixes the element class that getAdapter asks
                            // Gson for.
                            TypeAdapter<List<ServerModel>> adapter = new
                                    ServerListAdapter<ServerModel>() {
                                        @Override
                                        public Class<ServerModel> getType() {
                                            return ServerModel.class;
                                        }
                                    };
                            Gson gson = new GsonBuilder().registerTypeAdapter(adapterType, adapter)
                                    .create();
                            return gson;

                        }
                    })
            );
        }

        public abstract static class ServerListAdapter<T> extends TypeAdapter<List<T>> {


            /**
             * Asks the shared Gson for the element adapter on each call, so element handling
             * follows whatever Gson resolves for getType.
             */
            private TypeAdapter<T> getAdapter() {
                return sParserSupplier.get().getAdapter(getType());
            }

            public abstract Class<T> getType();

            @Override
            public List<T> read(JsonReader in) throws IOException {
                List<T> list = new ArrayList<>();

                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                in.beginArray();
                while (in.hasNext()) {
                    T obj = getAdapter().read(in);

                    list.add(obj);
                }
                in.endArray();
                return list;
            }

            @Override
            public void write(JsonWriter out, List<T> value) throws IOException {
                if (value == null) {
                    return;
                }
                out.beginArray();
                for (T t : value) {
                    TypeAdapter<T> adapter = getAdapter();

                    adapter.write(out, t);
                }

                out.endArray();
            }

        }

        /**
         * Returns null for null or empty input, and also when Gson reports a syntax error, which
         * is logged together with the input text. Other exceptions are not caught.
         */
        @Nullable
        public static ServiceInfoModel fromJson(@Nullable final String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            ServiceInfoModel model = null;
            try {
                model = sParserSupplier.get().fromJson(
                        json,
                        ServiceInfoModel.class
                );
            } catch (JsonSyntaxException e) {
                AppLog.logError(
                        "ServiceInfo",
                        "Parse json failed! "
                                + " Caused by " + JsonSyntaxException.class + " -> "
                                + e.getCause()
                                + '\n'
                                + "json content is -> " + json
                                + '\n'
                );
                e.printStackTrace();
            }

            return model;
        }


        /**
         * Returns an empty string for a null model or when serialization throws; the failure is
         * logged with the model's toString.
         */
        @NonNull
        public static String toJson(@Nullable final ServiceInfoModel m) {
            if (m == null) {
                return "";
            }
            String json;
            try {
                json = sParserSupplier.get().toJson(m);
            } catch (Exception e) {
                AppLog.logError(
                        "ServiceInfo",
                        "ServiceInfo model convert to json failed! "
                                + "Caused by "
                                + e.getClass() + " -> "
                                + e.getCause()
                                + " \n"
                                + "json content is -> " + m.toString()
                                + '\n'
                );
                e.printStackTrace();
                json = "";
            }
            return json;
        }
    }

    @Override
    public String toString() {
        return "ServiceInfoModel{" +
                "dm_error=" + dm_error +
                ", error_msg='" + error_msg + '\'' +
                ", data=" + data +
                '}';
    }

}
