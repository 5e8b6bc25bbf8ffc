/*
 * Chat audio model whose id defaults to -1; a null id throws.
 */
package app.dalmelia.model.audio

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatAudioModel

open class ChatAudioModel(var id: Long? = -1) : BaseImChatAudioModel(id!!)
