/*
 * Pairs an alias with a service, both fixed at construction.
 */
package unnamed

internal class Credentials(val alias: String, val service: String)
