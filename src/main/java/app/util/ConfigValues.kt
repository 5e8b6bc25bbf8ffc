package app.util

/** The key names of AppConfig under the name several callers import them by. */
typealias ConfigValues = AppConfig.ConfigValues
