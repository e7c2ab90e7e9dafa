package com.hp.impulse.panorama.util

import kotlin.jvm.JvmStatic

@Suppress("unused")
enum class HttpStatusCode(val code: Int) {
    //2xx status code that represents success
    OK(200),
    CREATED(201),
    ACCEPTED(202),

    //4xx status code that represents client error
    BAD_REQUEST(400),
    FORBIDDEN(403),
    NOT_FOUND(404),
    METHOD_NOT_ALLOWED(405),
    TOO_MANY_REQUEST(429),

    //5xx status code that represents server error
    INTERNAL_SERVER_ERROR(500),
    BAD_GATEWAY(502),
    GATEWAY_TIMEOUT(504);

    companion object {
        /**
         * Built once from all constants, keyed by code. Codes are unique, so no entry is
         * overwritten.
         */
        private val map = values().associateBy(HttpStatusCode::code)
        /**
         * Returns null for a null code or an unlisted one, such as 401.
         */
        @JvmStatic
        fun fromValue(code: Int?): HttpStatusCode? = map[code]
    }
}
