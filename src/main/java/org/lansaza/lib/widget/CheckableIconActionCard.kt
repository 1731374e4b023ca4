package org.lansaza.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.LinearLayout

/**
 * A card the user ticks to opt in to an action (e.g. granting a permission): a tap anywhere on
 * it toggles its check box. `android:checked` in the layout sets the initial state and
 * `android:text` the label.
 */
class CheckableIconActionCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), Checkable {

    private val checkBox = CheckBox(context).apply {
        isClickable = false
        isFocusable = false
    }

    init {
        orientation = HORIZONTAL
        isClickable = true
        addView(checkBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        attrs?.let {
            val text = it.getAttributeResourceValue(ANDROID_NS, "text", 0)
            if (text != 0) checkBox.setText(text) else checkBox.text = it.getAttributeValue(ANDROID_NS, "text")
            checkBox.isChecked = it.getAttributeBooleanValue(ANDROID_NS, "checked", false)
        }
        setOnClickListener { toggle() }
    }

    override fun isChecked(): Boolean = checkBox.isChecked

    override fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    override fun toggle() {
        checkBox.toggle()
    }

    companion object {
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
