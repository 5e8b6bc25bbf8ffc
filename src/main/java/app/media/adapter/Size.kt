package app.media.adapter

/**
 * Width and height of a target size, in units the caller chooses.
 */
data class Size(val width: Double, val height: Double);
