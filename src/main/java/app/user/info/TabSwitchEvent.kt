/*
 * Mutable holder pairing a tab position with whether that tab is selected.
 */
package app.user.info

class TabSwitchEvent(var tabPosition: Int, var isSelected: Boolean)
