/*
 * Shows a row of six pin views that marks how many code digits have been entered, keeping that
 * count in each pin's isSelected flag instead of a counter. addPin lights the first unselected pin
 * and removePin clears the last selected one, so while only these two are used the selected pins
 * stay a leading run. error disables every pin and animates the container but leaves selection as
 * it is; reset clears selection and enables the pins again.
 */
package ventures.aag.metaonesdk.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import ventures.aag.metaonesdk.R

class BulletPointView constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var codeLength = 6
    /**
     * Computed once from the initial codeLength, so it stays 5; assigning codeLength later changes
     * neither this nor the six-slot pin array.
     */
    private val lastIndex = this.codeLength - 1
    var pin1 : View
    var pin2 : View
    var pin3 : View
    var pin4 : View
    var pin5 : View
    var pin6 : View

    var pinView : View

    var pin : Array<View?> = arrayOfNulls(this.codeLength)

    init {
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.bullet_point, this, true)

        pin1 = view.findViewById(R.id.pin_1)
        pin2 = view.findViewById(R.id.pin_2)
        pin3 = view.findViewById(R.id.pin_3)
        pin4 = view.findViewById(R.id.pin_4)
        pin5 = view.findViewById(R.id.pin_5)
        pin6 = view.findViewById(R.id.pin_6)

        pinView = view.findViewById(R.id.pin_view)

        // Replaces the all-null array, so the !! reads in the methods below succeed once
        // construction ends.
        pin = arrayOf(
            pin1,
            pin2,
            pin3,
            pin4,
            pin5,
            pin6
        )
    }

    fun addPin() {
        var x = 0

        // Scans from index 0: with pins 0 to 2 selected, pin 3 is lit. When all six are already
        // selected the loop stops at lastIndex without changing anything.
        while (x <= lastIndex) {
            if (!pin[x]!!.isSelected) {
                val pinObj = pin[x]!!

                pinObj.isSelected = true
                pinObj.setBackgroundResource(R.drawable.pin_active)
                pinObj.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pin_enter))
                break
            } else if (x == lastIndex) {
                break
            }
            x++
        }
    }

    fun removePin() {
        var x = lastIndex

        // Scans backwards from lastIndex so the most recently lit pin is cleared; with none
        // selected the loop runs out at -1 and nothing changes.
        while (x > -1) {
            if (pin[x]!!.isSelected) {
                val pinObj = pin[x]!!

                pinObj.isSelected = false
                pinObj.setBackgroundResource(R.drawable.pin_inactive)
                pinObj.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pin_remove))
                break
            }
            x--
        }
    }

    fun reset() {
        pin.forEach { pinObj ->
            pinObj!!.isSelected = false
            pinObj.isEnabled = true
            pinObj.setBackgroundResource(R.drawable.pin_inactive)
        }
    }

    fun error() {
        pin.forEach { pinObj ->
            pinObj!!.isEnabled = false
        }
        pinView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pin_error))
    }
}
