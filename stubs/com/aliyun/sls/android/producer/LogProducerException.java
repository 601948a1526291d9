// Stand-in for the Aliyun SLS Android producer (not served by any registry): producer setup failure.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    private static final long serialVersionUID = 1L;

    public LogProducerException(String message) {
        super(message);
    }
}
