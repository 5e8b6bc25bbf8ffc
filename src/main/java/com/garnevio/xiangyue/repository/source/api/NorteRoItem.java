package com.garnevio.xiangyue.repository.source.api;

import androidx.annotation.Keep;

/**
 * One guard goods of XIANGYUE_FINANCE_GUARD_GOODS: days and gold. is_default marks the selected one;
 * the guard page's adapter moves it with is_default() / set_default().
 */
@Keep
public class NorteRoItem {
    public long id;
    public String name;
    public int day;
    public int gold;
    public int is_default;

    public int is_default() {
        return is_default;
    }

    public void set_default(int isDefault) {
        this.is_default = isDefault;
    }
}
