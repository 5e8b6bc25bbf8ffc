package app.base.component.layout.percent.provider;

import app.base.component.layout.percent.info.PercentLayoutInfo;

/** Layout params of a percent layout hand their parsed percent sizes out through this. */
public interface PercentLayoutInfoProvider {
    PercentLayoutInfo getLayoutInfo();
}
