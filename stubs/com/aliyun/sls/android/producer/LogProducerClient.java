// Stand-in for the Aliyun SLS Android producer (not served by any registry): keeps the logs locally
// (no network) and reports each result to the callback; refuses logs while no security token is set.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LogProducerClient {
    private static final int RESULT_OK = 0;
    private static final int RESULT_UNAUTHORIZED = 2;

    /** Every log accepted by any client. */
    public static final List<Log> sentLogs = Collections.synchronizedList(new ArrayList<Log>());

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log) {
        String reqId = UUID.randomUUID().toString();
        int size = log.getContent().toString().length();
        if (config.hasSecurityToken()) {
            sentLogs.add(log);
            callback.onCall(RESULT_OK, reqId, null, size, size);
        } else {
            callback.onCall(RESULT_UNAUTHORIZED, reqId, "unauthorized: no security token set", size, size);
        }
    }
}
