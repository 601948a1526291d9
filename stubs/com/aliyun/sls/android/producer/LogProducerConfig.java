// Stand-in for the Aliyun SLS Android producer (not served by any registry): where logs go and the credentials used.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    private volatile String securityToken;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore)
            throws LogProducerException {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.securityToken = securityToken;
    }

    boolean hasSecurityToken() {
        return securityToken != null && !securityToken.isEmpty();
    }
}
