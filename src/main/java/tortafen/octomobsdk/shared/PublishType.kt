/*
 * Which store pays; STANDALONE pays through the backend's store, as StoreFlowTest shows.
 */
package tortafen.octomobsdk.shared

enum class PublishType {
    GOOGLE,
    HUAWEI,
    STANDALONE
}
