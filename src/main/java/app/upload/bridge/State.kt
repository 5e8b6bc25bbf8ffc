/*
 * Sealed marker that every state implements, so a when over State can be exhaustive.
 */
package app.upload.bridge

sealed interface State//定义State
