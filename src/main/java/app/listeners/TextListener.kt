/*
 * Callback interface that receives changed text through onTextChanged.
 */
package app.listeners

interface TextListener {

    fun onTextChanged(text: String)

}
