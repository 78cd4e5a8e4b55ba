/*
 * Draws a ten-digit keypad with left and right buttons and publishes key activity through RxJava
 * PublishSubjects. Digit keys feed addCode, which stores each digit in selected at index and emits
 * the whole code string on codeEntered once codeLength digits are in. The right button emits on
 * rightBtnAction and then drops the last digit. reset must run before any key press, since it
 * creates selected and sets index to -1; init calls it last.
 */
package ventures.aag.metaonesdk.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import io.reactivex.rxjava3.subjects.PublishSubject
import ventures.aag.metaonesdk.R

class VirtualKeyboardView constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var codeLength = 6
    lateinit var rightButton: ImageView
    @JvmField
    val numKey: PublishSubject<String> = PublishSubject.create<String>()
    @JvmField
    val leftBtnAction: PublishSubject<String> = PublishSubject.create<String>()
    @JvmField
    val rightBtnAction: PublishSubject<String> = PublishSubject.create<String>()
    @JvmField
    val codeEntered: PublishSubject<String> = PublishSubject.create<String>()

    /**
     * Position of the last stored digit; -1 means none. It keeps rising past codeLength - 1 on
     * further presses, which are counted but not stored.
     */
    var index: Int = -1
    lateinit var selected: IntArray

    init {
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.virtual_keyboard_view, this, true)

        view.findViewById<View>(R.id.key0).setOnClickListener { view ->
            addCode(0)
        }

        view.findViewById<View>(R.id.key1).setOnClickListener { view ->
            addCode(1)
        }

        view.findViewById<View>(R.id.key2).setOnClickListener { view ->
            addCode(2)
        }

        view.findViewById<View>(R.id.key3).setOnClickListener { view ->
            addCode(3)
        }

        view.findViewById<View>(R.id.key4).setOnClickListener { view ->
            addCode(4)
        }

        view.findViewById<View>(R.id.key5).setOnClickListener { view ->
            addCode(5)
        }

        view.findViewById<View>(R.id.key6).setOnClickListener { view ->
            addCode(6)
        }

        view.findViewById<View>(R.id.key7).setOnClickListener { view ->
            addCode(7)
        }

        view.findViewById<View>(R.id.key8).setOnClickListener { view ->
            addCode(8)
        }

        view.findViewById<View>(R.id.key9).setOnClickListener { view ->
            addCode(9)
        }

        view.findViewById<View>(R.id.left_btn).setOnClickListener {
            leftBtnAction.onNext("Next")
        }

        rightButton = view.findViewById(R.id.right_btn)
        rightButton.setOnClickListener { view ->
            rightBtnAction.onNext("Next")
            removeCode()
        }

        // Needs rightButton assigned above, since reset sets its visibility.
        reset()
    }

    private fun addCode(key: Int) {
        // Each press advances index and emits on numKey, even after codeLength digits are already
        // stored.
        index++
        numKey.onNext("Next")

        if (index < this.codeLength) {
            this.selected[index] = key
        }

        // Emits only on the press that fills the last slot. With codeLength 6, the sixth digit
        // brings index to 5, and selected holding 1,2,3,4,5,6 is sent as 123456. A seventh press
        // sends nothing.
        if (index == this.codeLength - 1) {
            codeEntered.onNext(code())
        }
        rightButton.visibility = if (index >= 0) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun removeCode() {
        if (index < this.codeLength) {
            this.selected[index] = 0
        }
        index--
        codeEntered.map { code -> if (code.length > 1) { code.substring(0, code.length - 1) } else "" }
        rightButton.visibility = if (index >= 0) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun code(): String {
        var code: StringBuilder = StringBuilder()

        // Appends every slot, including those not yet entered, so digits 1 and 2 with codeLength 6
        // give 120000.
        for (num in this.selected) {
            code.append(num)
        }

        return code.toString()
    }

    /**
     * Rebuilds selected from the current codeLength, so a new length applies only after this runs.
     * rightButton is hidden, as there is no digit left to remove.
     */
    fun reset() {
        index = -1
        selected = IntArray(this.codeLength)
        rightButton.visibility = GONE
    }
}
