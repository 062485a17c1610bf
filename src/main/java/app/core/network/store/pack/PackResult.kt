/*
 * Reply from store/pack; SdkInitializer goes on only when both fields are present.
 */
package app.core.network.store.pack

data class PackResult(val sessionId: String?, val packInfo: PackInfo?)
