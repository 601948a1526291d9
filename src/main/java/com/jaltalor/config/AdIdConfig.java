/*
 * Holds seven lists of ad placement IDs, one per placement kind, and each starts as an empty
 * array. copy and merge assign arrays returned by StringArrays.copyArray, not the source arrays.
 * merge overlays only the non-empty lists of an incoming config. isEqual compares two configs
 * through their toString text, so the field order in toString decides what counts as equal.
 */
package com.jaltalor.config;

import com.StringDecoder;
import com.jaltalor.common.StringArrays;

/**
 * 各类广告位的 ID 列表。
 */
public class AdIdConfig {
    /**
     * Every list defaults to a zero-length array rather than null, so on a fresh instance isEmpty
     * is true and toString can join each list.
     */
    public String [] cpIds = new String [0] ;
    public String [] hfIds = new String [0] ;
    public String [] jlIds = new String [0] ;
    public String [] kpIds = new String [0] ;
    public String [] qpIds = new String [0] ;
    public String [] xftbIds = new String [0] ;
    public String [] ysIds = new String [0] ;

    // 序列化后做字符串比对
    public boolean isEqual (AdIdConfig o) {
        // Two configs are equal when their serialized forms match, so the order of IDs within a
        // list matters. o must be non-null because its toString is called.
        return this.toString () . equals (o . toString ()) ;
    }

    private boolean isIdsEmpty (String [] ids) {
        // Treats null and zero-length alike, so a list set to null by a caller still counts as
        // empty.
        return ids == null || ids . length == 0 ;
    }

    // 各列表均为空时视为空白记录
    public boolean isEmpty () {
        return isIdsEmpty (cpIds) && isIdsEmpty (hfIds)
                && isIdsEmpty (jlIds) && isIdsEmpty (kpIds)
                && isIdsEmpty (qpIds) && isIdsEmpty (xftbIds)
                && isIdsEmpty (ysIds) ;
    }

    // 逐字段复制后返回副本
    public AdIdConfig copy () {
        // Starts from a default instance and overwrites all seven lists. A list added to the class
        // also has to be handled here and in merge, isEmpty and toString.
        AdIdConfig x = new AdIdConfig () ;

        x . cpIds = StringArrays . copyArray (this . cpIds) ;
        x . hfIds = StringArrays . copyArray (this . hfIds) ;
        x . jlIds = StringArrays . copyArray (this . jlIds) ;
        x . kpIds = StringArrays . copyArray (this . kpIds) ;
        x . qpIds = StringArrays . copyArray (this . qpIds) ;
        x . xftbIds = StringArrays . copyArray (this . xftbIds) ;
        x . ysIds = StringArrays . copyArray (this . ysIds) ;

        return x ;
    }

    // 合并：对方非空的列表覆盖本地，其余保留
    public void merge (AdIdConfig adIdConfig) {
        // A null or zero-length incoming list leaves the local one untouched, so merge cannot
        // clear a list. For example, local cpIds ["a"] with incoming [] stays ["a"], while
        // incoming ["b","c"] replaces it. adIdConfig itself must be non-null.
        if (checkArrayIsNotEmpty (adIdConfig . cpIds)) {
            this . cpIds = StringArrays . copyArray (adIdConfig . cpIds) ;
        }

        if (checkArrayIsNotEmpty (adIdConfig . hfIds)) {
            this . hfIds = StringArrays . copyArray (adIdConfig . hfIds) ;
        }

        if (checkArrayIsNotEmpty (adIdConfig . jlIds)) {
            this . jlIds = StringArrays . copyArray (adIdConfig . jlIds) ;
        }

        if (checkArrayIsNotEmpty (adIdConfig . kpIds)) {
            this . kpIds = StringArrays . copyArray (adIdConfig . kpIds) ;
        }

        if (checkArrayIsNotEmpty (adIdConfig . qpIds)) {
            this . qpIds = StringArrays . copyArray (adIdConfig . qpIds) ;
        }

        if (checkArrayIsNotEmpty (adIdConfig . xftbIds)) {
            this . xftbIds = StringArrays . copyArray (adIdConfig . xftbIds) ;
        }

        if (checkArrayIsNotEmpty (adIdConfig . ysIds)) {
            this . ysIds = StringArrays . copyArray (adIdConfig . ysIds) ;
        }
    }

    // 判断非空指针且非空长度
    private boolean checkArrayIsNotEmpty(String[] array) {
        return array != null && array.length > 0;
    }

    @Override
    public String toString () {
        // Emits each list as a decoded prefix followed by its IDs joined with a decoded separator,
        // in fixed field order. String.join rejects a null array, so every list must be non-null
        // here, and therefore also in isEqual.
        return

                StringDecoder . decode (new byte [] {} , "")
                        + String . join (StringDecoder . decode (new byte [] {} , "") , cpIds)
                        + ""

                        + StringDecoder . decode (new byte [] {} , "")
                        + String . join (StringDecoder . decode (new byte [] {} , "") , hfIds)
                        + ""

                        + StringDecoder . decode (new byte [] {} , "")
                        + String . join (StringDecoder . decode (new byte [] {} , "") , jlIds)
                        + ""

                        + StringDecoder . decode (new byte [] {} , "")
                        + String . join (StringDecoder . decode (new byte [] {} , "") , kpIds)
                        + ""

                        + StringDecoder . decode (new byte [] {} , "")
                        + String . join (StringDecoder . decode (new byte [] {} , "") , qpIds)
                        + ""

                        + StringDecoder . decode (new byte [] {} , "")
                        + String . join (StringDecoder . decode (new byte [] {} , "") , xftbIds)
                        + ""

                        + StringDecoder . decode (new byte [] {} , "")
                        + String . join (StringDecoder . decode (new byte [] {} , "") , ysIds)
                        + "" ;
    }
}
