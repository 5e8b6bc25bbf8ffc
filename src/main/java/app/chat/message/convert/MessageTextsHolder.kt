package app.chat.message.convert

/** The chat row texts under the name the converter reads them by (MessageTexts.kt holds them). */
object MessageTexts {
    val unknownNeedUpdateText: String get() = app.chat.message.convert.unknownNeedUpdateText
}
