/*
 * Reply from user; CoreCallback stores id as PrefSession.userId.
 */
package app.core.network.user

data class UserResponse(val id: String)
