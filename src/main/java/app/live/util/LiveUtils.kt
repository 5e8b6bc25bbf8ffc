/*
 * Declares an empty class with no members or behavior.
 */
package app.live.util

class LiveUtils
