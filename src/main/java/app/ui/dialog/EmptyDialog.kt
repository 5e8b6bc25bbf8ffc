/*
 * Declares an empty class with no body, members or declared supertype.
 */
package app.ui.dialog

class EmptyDialog
