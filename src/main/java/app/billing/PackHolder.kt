/*
 * Carries one pay() call's scope to the handler of the pack reply.
 */
package app.billing

class PackHolder(val scope: PayScope)
