package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import app.ui.widget.HitRegion
import app.ui.widget.RedPacketState

/** A falling packet of the rain: its place, step, bitmap and kind (HitRegion). */
typealias RedPacket = HitRegion

/** What a rain gave and the user caught, kept until it is redeemed (RedPacketState). */
typealias RedPacketClickBean = RedPacketState
