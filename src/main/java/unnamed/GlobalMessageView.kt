/*
 * Shows a dismissible banner message over the current activity's content view. setGlobalMessage
 * builds the view, then adds it to the content root on the UI thread and calls show. show styles
 * the banner from the message type, plays an entry animation and schedules hide. hide runs on that
 * timeout or on a tap on the close icon, and it detaches the view.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ventures.aag.metaonesdk.M1Application
import ventures.aag.metaonesdk.R

class GlobalMessageView (context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.toast, this, true)

        val toastClose = findViewById<ImageView>(R.id.toast_close)
        toastClose.setOnClickListener {
            hide()
        }
    }

    private fun show(dataObj: GlobalMessageData) {
        // Unknown type strings fall back to the blue background and info icon.
        val (bgColor, icon) = getLayoutInfo(dataObj.type)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(context.getColor(bgColor))
        drawable.cornerRadius = resources.getDimension(R.dimen.d8)
        val toastMessageBg = findViewById<LinearLayout>(R.id.toast_message_bg)
        toastMessageBg.background = drawable

        val toastIcon = findViewById<ImageView>(R.id.toast_icon)
        toastIcon.setImageResource(icon)

        val toastMessage = findViewById<TextView>(R.id.toast_message)
        toastMessage.text = dataObj.text

        val animation = AnimationUtils.loadAnimation(context, R.anim.msg_top_to_down)
        this.startAnimation(animation)

        this.visibility = View.VISIBLE

        // Скрываем через заданное время
        val handler = Handler()
        // Without visibleTime the banner stays for 5000 ms.
        val delay = dataObj.visibleTime ?: 5000
        // The Handler is created inside the runOnUiThread block, so hide runs on the UI thread. If
        // the close icon already hid the view, the parent is null and the removal is skipped.
        handler.postDelayed({
            hide()
        }, delay)
    }

    private fun hide() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.msg_down_to_top)
        this.startAnimation(animation)
        // The view leaves the content root once hidden, so messages don't pile up there.
        this.visibility = View.GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Maps a type string to a colour resource and an icon drawable, and DEFAULT and PENDING share
     * the blue background.
     */
    private fun getLayoutInfo(type: String): Pair<Int, Int> {
        return when (type) {
            GlobalMessageType.DEFAULT.value -> Pair(R.color.blueBg, R.drawable.info)
            GlobalMessageType.ERROR.value -> Pair(R.color.redBg, R.drawable.error)
            GlobalMessageType.WARNING.value -> Pair(R.color.yellowBg, R.drawable.warning)
            GlobalMessageType.SUCCESS.value -> Pair(R.color.greenBg, R.drawable.success)
            GlobalMessageType.PENDING.value -> Pair(R.color.blueBg, R.drawable.clock)
            else -> Pair(R.color.blueBg, R.drawable.info)
        }
    }

    companion object {
        fun setGlobalMessage(data: GlobalMessageData) {
            // With no current activity, the message is dropped.
            val currentActivity = M1Application.currentActivity ?: return
            val toast = GlobalMessageView(currentActivity)
            val rootView =  currentActivity.findViewById<ViewGroup>(android.R.id.content)

            // addView must come before show so that the animation and timer act on an attached
            // view.
            currentActivity.runOnUiThread {
                rootView.addView(toast)
                toast.show(data)
            }
        }
    }
}
