/*
 * Temporary SLS credentials; expiration counts in epoch seconds.
 */
package com.jaltalor.analysis;

public class StsToken {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public long expiration;
}
