/*
 * Product types sent with a transaction; only consumables exist.
 */
package app.billing

enum class ProductType(val value: String) {
    CONSUMABLE("consumable")
}
