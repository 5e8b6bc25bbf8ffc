/*
 * Carries parameters exactly as ParamEntity does, adding only a static Robust patch hook.
 */
package com.garnevio.xiangyue.rmbasecomponent.http;

import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.meituan.robust.ChangeQuickRedirect;

// 女娲接口参数
public class NvwaParamEntity extends ParamEntity {
    public static ChangeQuickRedirect changeQuickRedirect;
}
