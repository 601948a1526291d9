package com.jaltalor.config;

/**
 * Outcome of a config request other than success.
 */
public enum ResultCode {
    ERROR_102,
    ERROR_103,
    ERROR_300,
    UNEXPECTED_CODE,
    PARSE_ERROR,
    NETWORK_ERROR
}
