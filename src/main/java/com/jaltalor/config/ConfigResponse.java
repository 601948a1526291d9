/*
 * Models a remote config reply: a status code, message fields, ad ID lists and a nested ConfigData
 * of numbered values. copy produces a separate snapshot. isDataEqual compares two ConfigData
 * objects through dataToString, so a field added to ConfigData must be added to copy and
 * dataToString together.
 */
package com.jaltalor.config;

import com.StringDecoder;

/**
 * 远程配置的数据响应结构。
 */
public class ConfigResponse {

    public int activation;

    public String ufrom;

    public String msg;

    public AdIdConfig adData = new AdIdConfig();

    // ── 业务参数 ─────────────────────────────────────────
    public static class ConfigData {

        public int k01 = 0;
        public int k02 = 0;
        public int k03 = 0;
        public int k04 = 0;
        public int k05 = 0;
        public String k06 = "";
        public int k07 = 0;
        public int k08 = 0;
        public int k09 = 0;
        public int k10 = 0;
        public int k11 = 0;
        public int k12 = 0;
        public int k13 = 0;
        public String ds;
        public int b01 = 0;
    }

    /**
     * Created eagerly, so ConfigApplier.update and dataToString can read data on a fresh instance.
     */
    public ConfigData data = new ConfigData();

    // ── 产出当前响应快照（逐字段复制）──────────────
    public ConfigResponse copy() {
        // Primitive and String fields are copied directly. adData gets its own instance through
        // AdIdConfig.copy, so a merge into the clone's ad lists leaves this response's lists as
        // they were.
        ConfigResponse clone = new ConfigResponse();
        clone.code = this.code;
        clone.data.k01 = this.data.k01;
        clone.data.k02 = this.data.k02;
        clone.data.k03 = this.data.k03;
        clone.data.k04 = this.data.k04;
        clone.data.k05 = this.data.k05;
        clone.data.k06 = this.data.k06;
        clone.data.k07 = this.data.k07;
        clone.data.k08 = this.data.k08;
        clone.data.k09 = this.data.k09;
        clone.data.k10 = this.data.k10;
        clone.data.k11 = this.data.k11;
        clone.data.k12 = this.data.k12;
        clone.data.k13 = this.data.k13;
        clone.data.ds = this.data.ds;
        clone.data.b01 = this.data.b01;
        clone.ufrom = this.ufrom;
        clone.msg = this.msg;
        clone.adData = this.adData.copy();
        clone.accessToken = this.accessToken;
        clone.advertiserId = this.advertiserId;
        clone.activation = this.activation;
        return clone;
    }

    public String accessToken;
    public String advertiserId;

    // ── 服务端返回的状态码 ───────────────────────────────
    public int code;

    // ── 序列化 / 比对 ─────────────────────────────────
    public static String dataToString(ConfigData d) {
        // Appends every ConfigData field after its own decoded prefix, in declaration order. A
        // null ds prints as null, and d must be non-null.
        return StringDecoder.decode(new byte[]{}, "") + d.k01 +
               StringDecoder.decode(new byte[]{}, "") + d.k02 +
               StringDecoder.decode(new byte[]{}, "") + d.k03 +
               StringDecoder.decode(new byte[]{}, "") + d.k04 +
               StringDecoder.decode(new byte[]{}, "") + d.k05 +
               StringDecoder.decode(new byte[]{}, "") + d.k06 +
               StringDecoder.decode(new byte[]{}, "") + d.k07 +
               StringDecoder.decode(new byte[]{}, "") + d.k08 +
               StringDecoder.decode(new byte[]{}, "") + d.k09 +
               StringDecoder.decode(new byte[]{}, "") + d.k10 +
               StringDecoder.decode(new byte[]{}, "") + d.k11 +
               StringDecoder.decode(new byte[]{}, "") + d.k12 +
               StringDecoder.decode(new byte[]{}, "") + d.k13 +
               StringDecoder.decode(new byte[]{}, "") + d.ds +
               StringDecoder.decode(new byte[]{}, "") + d.b01 + "";
    }

    /** 与另一份 ConfigData 做字段级一致性校验 */
    public boolean isDataEqual(ConfigData other) {
        // A null argument yields false rather than an error. Otherwise the comparison covers all
        // fifteen ConfigData fields through their text.
        if (other == null) return false;
        return dataToString(this.data).equals(dataToString(other));
    }
}
