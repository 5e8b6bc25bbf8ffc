/*
 * Stand-in for Tencent Matrix's Issue (Matrix is not served by Maven Central): one reported
 * performance issue, named by its tag (for example "Trace_EvilMethod").
 */
package com.tencent.matrix.report;

import org.json.JSONObject;

public class Issue {
    private String tag;
    private String key;
    private int type;
    private JSONObject content;

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public JSONObject getContent() { return content; }
    public void setContent(JSONObject content) { this.content = content; }

    @Override
    public String toString() {
        return "tag[" + tag + "]type[" + type + "]key[" + key + "]content[" + content + "]";
    }
}
