/*
 * Button that swaps its label for a progress bar while loading. The init block inflates the layout
 * and takes the label from the text attribute. Setting isLoading runs updateState, which disables
 * the label, stashes its text and shows the spinner, or restores all three.
 */
package ventures.aag.metaonesdk.components.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import ventures.aag.metaonesdk.R

class M1Button(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private lateinit var button: TextView
    private lateinit var progressBar: ProgressBar
    // Label kept while the button shows its progress bar
    private var savedText: CharSequence? = null

    var isLoading = false
        set(value) {
            field = value
            updateState()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.button, this, true)
        button = findViewById(R.id.button_label)


        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.M1Button, 0, 0)
            // A string resource or a literal; without either the layout's label stays.
            val title = typedArray.getText(R.styleable.M1Button_text) ?: button.text
            button.text = title
            typedArray.recycle()
        }
        progressBar = findViewById(R.id.button_progress_bar)
    }

    var buttonText: String
        get() = button.text.toString()
        set(value) {
            button.text = value
        }

    private fun updateState() {
        if (isLoading) {
            button.isEnabled = false
            // Saves the label only once, so setting isLoading to true twice does not overwrite it
            // with the empty text set below.
            if (savedText == null) savedText = button.text
            button.text = ""
            progressBar.visibility = View.VISIBLE
        } else {
            button.isEnabled = true
            // Falls back to the current text when nothing was saved, as when isLoading is set to
            // false without a prior true.
            button.text = savedText ?: buttonText
            savedText = null
            progressBar.visibility = View.GONE
        }
    }
}
