package ventures.aag.metaonesdk.helpers

/**
 * The current time in whole seconds since the epoch, the unit of the session's expireAt.
 */
fun currentTimeUnix(): Long {
    // Integer division drops the milliseconds: 12_999 ms gives 12.
    return System.currentTimeMillis() / 1000
}
