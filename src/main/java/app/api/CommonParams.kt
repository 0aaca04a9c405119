/*
 * Callers fill the builder's mutable map directly, and build() wraps that same map.
 */
package app.api

/**
 * The form fields of a hashtag request.
 */
class CommonParams(val params: MutableMap<String, String>) {

    class CommonParamsBuilder {
        val params: MutableMap<String, String> = HashMap()

        fun build(): CommonParams = CommonParams(params)
    }
}
