/*
 * Carries a group id, a live id, an int user id, a list of LiveMessage and one ResultInfo, each
 * private with a getter and setter. The nested types are ResponseData as well. When parsed with
 * Gson, field names such as ms and b are the JSON keys, so renaming them changes what is read.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

import java.util.List;

public class GroupLiveInfo implements ResponseData {
    private String gid;
    /**
     * An int, unlike the long uid in VideoInfo, so ids above 2147483647 do not fit.
     */
    private int userid;
    private String liveid;
    /**
     * Null, not empty, when no list is present.
     */
    private List<LiveMessage> ms;
    private ResultInfo b;

    public ResultInfo getB() {
        return b;
    }

    public String getGid() {
        return gid;
    }

    public String getLiveid() {
        return liveid;
    }

    public List<LiveMessage> getMs() {
        return ms;
    }

    public int getUserid() {
        return userid;
    }
    public void setB(ResultInfo b) {
        this.b = b;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setMs(List<LiveMessage> ms) {
        this.ms = ms;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public static class ResultInfo implements ResponseData{
        /**
         * A plain int, so it reads 0 when the value is absent.
         */
        private int err;
        private String id;
        private String c;
        private String ev;

        public String getC() {
            return c;
        }

        public int getErr() {
            return err;
        }

        public String getEv() {
            return ev;
        }

        public String getId() {
            return id;
        }

        public void setC(String c) {
            this.c = c;
        }

        public void setErr(int err) {
            this.err = err;
        }

        public void setEv(String ev) {
            this.ev = ev;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class LiveMessage implements ResponseData {
        private String tp;
        private MessageExtra bd;

        public MessageExtra getBd() {
            return bd;
        }

        public String getTp() {
            return tp;
        }

        public void setBd(MessageExtra bd) {
            this.bd = bd;
        }

        public void setTp(String tp) {
            this.tp = tp;
        }

        public static class MessageExtra implements ResponseData{
            /**
             * Typed as Object, so its runtime type depends on the parsed JSON; check it before
             * casting.
             */
            private Object extra;

            public Object getExtra() {
                return extra;
            }
            public void setExtra(Object extra) {
                this.extra = extra;
            }
        }
    }
}
