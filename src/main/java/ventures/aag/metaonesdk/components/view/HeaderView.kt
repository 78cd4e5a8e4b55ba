/*
 * Hosts a header layout with left, center and right slots, each a FrameLayout into which a caller
 * places one view at a time.
 */
package ventures.aag.metaonesdk.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ventures.aag.metaonesdk.R

class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val leftPlaceholder: FrameLayout
    private val centerPlaceholder: FrameLayout
    private val rightPlaceholder: FrameLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.header_view, this, true)
        leftPlaceholder = findViewById(R.id.header_left_placeholder)
        centerPlaceholder = findViewById(R.id.header_center_placeholder)
        rightPlaceholder = findViewById(R.id.header_right_placeholder)
    }

    /**
     * Clearing first keeps at most one view in the slot. The view passed must not already have a
     * parent, or Android's addView throws. The center and right setters work the same way.
     */
    fun setLeftView(view: FrameLayout) {
        leftPlaceholder.removeAllViews()
        leftPlaceholder.addView(view)
    }

    fun setCenterView(view: FrameLayout) {
        centerPlaceholder.removeAllViews()
        centerPlaceholder.addView(view)
    }

    fun setRightView(view: FrameLayout) {
        rightPlaceholder.removeAllViews()
        rightPlaceholder.addView(view)
    }
}
