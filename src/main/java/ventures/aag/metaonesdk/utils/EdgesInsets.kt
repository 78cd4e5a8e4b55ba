/*
 * Per-side inset sizes, serialized to JSON for the page's safe-area query.
 */
package ventures.aag.metaonesdk.utils

data class EdgesInsets (
    val top: Int,
    val bottom: Int,
    val left: Int,
    val right: Int
    )
