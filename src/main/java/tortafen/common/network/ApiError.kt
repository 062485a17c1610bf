/*
 * Backend error codes; 409 is the HTTP Conflict status.
 */
package tortafen.common.network

object ApiError {
    /** The provider's account belongs to another user. */
    const val USER_MERGE_CONFLICT_CODE = 409
}
