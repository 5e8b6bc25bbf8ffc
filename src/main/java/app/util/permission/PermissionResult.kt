package app.util.permission

/** The answer to one permission request: all granted, and whether the system would explain a denial. */
data class PermissionResult(val granted: Boolean, val shouldShow: Boolean)
