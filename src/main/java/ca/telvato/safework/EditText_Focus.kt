package ca.telvato.safework

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Focus the view and show the keyboard for input
 */
fun EditText.showKeyboard() {
    // Focus comes first so this view is the input target when the keyboard opens.
    this.requestFocus()

    val imm: InputMethodManager? = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(this, 0)
}

/**
 * Remove the view's focus and hide the keyboard
 */
fun EditText.hideKeyboard() {
    this.clearFocus()

    val imm: InputMethodManager? = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // Uses the window token, so hiding still works after focus has been cleared.
    imm?.hideSoftInputFromWindow(this.windowToken, 0)
}
