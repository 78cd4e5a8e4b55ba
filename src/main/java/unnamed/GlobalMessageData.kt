/*
 * Holds one message: type string, text, optional uuid and optional display time in milliseconds.
 */
package unnamed

data class GlobalMessageData(val type: String, val text: String, val uuid: String?, val visibleTime: Long? = null) {

}
