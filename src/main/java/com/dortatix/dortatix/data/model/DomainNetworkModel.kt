/*
 * Holds one record of mutable fields, each nullable and defaulting to null, so callers can supply
 * any subset of them.
 */
package com.dortatix.dortatix.data.model

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor on the
 * JVM.
 */
data class DomainNetworkModel(
        var id: Int? = null,
        var url: String? = null,
        var merchantID: String? = null,
        var name: String? = null,
        var timezone: String? = null,
        var lang: Int? = null,
        var currency: String? = null,
        var paysystem: Int? = null,
        var minsum: String? = null,
        var freeloc: String? = null,
        var busy: String?= null,
        var countmap: String? = null,
        var defloc: Int? = null,
        var curcode: String? = null

)
