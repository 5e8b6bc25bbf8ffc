/*
 * Holds an integer portrait value with a plain getter and setter.
 */
package app.user.model;

import app.riskcheck.ResponseData;

public class PortraitModel  implements ResponseData {
    public int portrait;

    public int getPortrait() {
        return portrait;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }
}
