/*
 * Bundles a settings entry's Int icon, name, MenuOption type and switch flag.
 */
package app.media.caption

import app.ui.MenuOption

data class SettingItem(
    var icon: Int,
    var name: String,
    var type: MenuOption,
    var isSwitch: Boolean
)
