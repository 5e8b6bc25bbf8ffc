/*
 * Field-less ResponseData type carrying only the Robust hook field.
 */
package app.im.base;

import com.meituan.robust.ChangeQuickRedirect;

import app.riskcheck.ResponseData;

public class ConversationPlaceholder implements ResponseData {
    public static ChangeQuickRedirect changeQuickRedirect;
}
