/*
 * Callback interface that receives one String through onText.
 */
package app.listeners

interface StringListener {

    fun onText(text: String)

}
