/*
 * Names the five message type strings, which GlobalMessageView maps to a background colour and an
 * icon.
 */
package unnamed

sealed class GlobalMessageType(val value: String) {
    object DEFAULT : GlobalMessageType("default")
    object ERROR : GlobalMessageType("error")
    object PENDING : GlobalMessageType("pending")
    object SUCCESS : GlobalMessageType("success")
    object WARNING : GlobalMessageType("warning")
}
