// Stand-in for the Aliyun SLS Android producer (not served by any registry): one log entry of key/value contents.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    public Log() {
    }

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    public void putContent(String key, long value) {
        contents.put(key, String.valueOf(value));
    }

    public Map<String, String> getContent() {
        return contents;
    }

    @Override
    public String toString() {
        return contents.toString();
    }
}
