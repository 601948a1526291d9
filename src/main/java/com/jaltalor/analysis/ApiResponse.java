/*
 * Token service reply; the token is non-null from the start.
 */
package com.jaltalor.analysis;

public class ApiResponse {
    public int code;
    public StsToken token = new StsToken();
}
