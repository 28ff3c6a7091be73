/*
 * Defines a closed set of five FSA event kinds, each a stateless singleton.
 */
package ru.rustore.sdk.install.referrer.model

sealed class FsaEventType {
    object Install : FsaEventType()

    object ViewOffer : FsaEventType()

    object AddToCart : FsaEventType()

    object Purchase : FsaEventType()

    object AddToWishlist : FsaEventType()
}
