/*
 * Banner holder whose fields all start null; outside code can set only title, while the rest have
 * private setters.
 */
package com.dortatix.dortatix.data.model

class NetworkBanner {
    var error: String? = null
        private set

    var title: String? = null

    var decription: String? = null
        private set

    var button: String? = null
        private set

    var image: String? = null
        private set

    var link: String? = null
        private set
}
