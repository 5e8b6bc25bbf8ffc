package app.time.format;

import tech.fenmeria.tracker.model.LogType;

import app.riskcheck.ResponseData;
import app.tracker.annotation.TrackEvent;

/**
 * <p>
 * im新收益合并点击
 */
@TrackEvent(isRealTime = false, md_eid = "im_income_tips_click", md_etype = LogType.Click)
public class ImIncomeTipsClick implements ResponseData {

}
