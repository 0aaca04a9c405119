/*
 * Callback interface that receives a single integer through onValue.
 */
package app.listeners

interface IntListener {

    fun onValue(value: Int)

}
