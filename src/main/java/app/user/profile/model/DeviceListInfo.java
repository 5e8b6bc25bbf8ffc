/*
 * Lists the devices tied to one uid. Each device is a DeviceItem with a unit type, a device id, a
 * login time, an online flag and extra data. All fields are private behind getters and setters,
 * and when parsed with Gson the snake_case field names are the JSON keys.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

import java.util.List;

public class DeviceListInfo implements ResponseData {

    /**
     * A boxed Long, so it is null rather than 0 when the value is absent.
     */
    private Long uid;
    private List<DeviceItem> dev;

    public List<DeviceItem> getDev() {
        return dev;
    }

    public Long getUid() {
        return uid;
    }

    public void setDev(List<DeviceItem> dev) {
        this.dev = dev;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public static class DeviceItem implements ResponseData {

        private String unit_type;
        private String did;
        private String login_time;
        private int is_online;
        private DeviceExtra extra;

        public DeviceExtra getExtra() {
            return extra;
        }

        public String getDid() {
            return did;
        }

        public int getIs_online() {
            return is_online;
        }

        public String getLogin_time() {
            return login_time;
        }

        public String getUnit_type() {
            return unit_type;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setExtra(DeviceExtra extra) {
            this.extra = extra;
        }

        public void setIs_online(int is_online) {
            this.is_online = is_online;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public void setUnit_type(String unit_type) {
            this.unit_type = unit_type;
        }

        public static class DeviceExtra implements ResponseData {
            /**
             * Typed as Object, so Gson fills it with whatever JSON shape arrives, such as a Double
             * for a number or a map for an object. Callers must check its type before use.
             */
            private Object is_living;

            public Object getIs_living() {
                return is_living;
            }

            public void setIs_living(Object is_living) {
                this.is_living = is_living;
            }
        }
    }

}
