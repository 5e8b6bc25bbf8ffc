package tech.fenmeria.radar.core.exception

/** Thrown when the radar is used before LuBanRadar.init. */
class LubanRadarException(message: String) : IllegalStateException(message)
