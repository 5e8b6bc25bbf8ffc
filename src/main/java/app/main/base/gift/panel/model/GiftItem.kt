package app.main.base.gift.panel.model

/** One gift row of a call's gift panel: the gift's name and icon, whether it joins a combo, and its count. */
class GiftItem(
    val name: String?,
    val isComposite: Boolean,
    val iconUrl: String?,
    val count: Int
)
