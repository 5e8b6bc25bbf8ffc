package app.im.base;

import im.paging.model.ListResult;

/** The answer to ConversationApi's read-state request. */
public class ImSessionGrid extends ListResult<Object> {
}
