/*
 * Pairs a tag with an extra string, which getContent returns.
 */
package app.user.profile.model;

import app.riskcheck.ResponseData;

public class TagPair implements ResponseData{
    public String extraString;
    public String tag;

    public TagPair(String tag,String extraString){
        this.tag = tag;
        this.extraString = extraString;
    }

    /**
     * Defaults extraString to an empty string rather than null.
     */
    public TagPair(String tag) {
        this(tag, "");
    }

    public String getContent() {
        return extraString;
    }
}
