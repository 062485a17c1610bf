/*
 * A pack as the store returns it; SdkInitializer rejects a packId of 0 or less and a null sku.
 */
package app.core.network.store.pack

data class PackInfo(val packId: Int, val sku: String?)
