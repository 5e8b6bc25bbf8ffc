package app.ui.base.message;

/**
 * A row model shown by the app.ui.base list adapters (and, as a BaseRecyclerModel, by the CommonAdapter lists).
 */
public interface MessageItem extends com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model.BaseRecyclerModel {
}
