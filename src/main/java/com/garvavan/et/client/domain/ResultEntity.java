/*
 * Mutable holder for a result: a code, a message text, the raw JSON text and a map of named
 * values. Setters and putData return the same instance so calls chain. toString prints every
 * field, including the map's entries.
 */
package com.garvavan.et.client.domain;

import java.util.HashMap;
import java.util.Map;

public class ResultEntity {

    private String code;
    private String messageInfo;
    private String simpleData;
    private String originJsonString;
    /**
     * Created with the object, so putData never finds a null map.
     */
    private Map<String, Object> dataMap = new HashMap<>();


    public ResultEntity() {
        super();
    }

    public ResultEntity setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Putting a key that is already present replaces its earlier value.
     */
    public ResultEntity putData(String k, Object v) {
        this.dataMap.put(k, v);
        return this;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public ResultEntity setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
        return this;
    }

    public ResultEntity setOriginJsonString(String originJsonString) {
        this.originJsonString = originJsonString;
        return this;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResultEntity [code=" + code + ", messageInfo=" + messageInfo + ", simpleData=" + simpleData + ", originJsonString="
                + originJsonString + ", dataMap=" + dataMap + "]";
    }

}
