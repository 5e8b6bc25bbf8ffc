/*
 * Holds one rating reason: its id, title, description and two icons, each exposed through a
 * read-only getter. It also has a select flag that only the page sets.
 */
package com.garnevio.xiangyue.repository.source.api;

import androidx.annotation.Keep;

/** One reason of the after-call rating (CALL_APPRAISE_LIST); select is the page's own choice mark. */
@Keep
public class AppraiseItem {
    private int id;
    private String title;
    private String desc;
    private String icon;
    private String icon_sed;
    /**
     * transient keeps select out of serialization, and a new instance always starts unselected
     * (false).
     */
    private transient boolean select;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_sed() {
        return icon_sed;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
