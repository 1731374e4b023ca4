package org.lansaza.lib.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import com.mikepenz.iconics.typeface.IIcon

/**
 * Adds icon items to an action bar or action mode menu, in the order added.
 */
class ActionMenuBuilder(private val context: Context, private val menu: Menu) {

    private var order = 0

    /**
     * Adds an item shown as an action when there is room.
     */
    fun add(id: Int, titleRes: Int, icon: IIcon): MenuItem =
        addWithFlags(id, titleRes, icon, MenuItem.SHOW_AS_ACTION_IF_ROOM)

    /**
     * Adds an item with the given MenuItem.SHOW_AS_ACTION_* flags.
     */
    fun addWithFlags(id: Int, titleRes: Int, icon: IIcon, flags: Int): MenuItem =
        addItem(id, context.getString(titleRes), IconUtils.createIcon(icon, context), flags)

    @JvmOverloads
    fun addItem(id: Int, title: String, icon: Drawable, flags: Int = MenuItem.SHOW_AS_ACTION_IF_ROOM): MenuItem =
        menu.add(Menu.NONE, id, order++, title).apply {
            setIcon(icon)
            setShowAsAction(flags)
        }
}
