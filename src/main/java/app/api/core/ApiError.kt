package app.api.core

/**
 * code is the HTTP status, or -1 when no response came back.
 */
class ApiError(val code: Int, val message: String?)
