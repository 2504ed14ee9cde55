package com.sylerel.tuojinqihuo.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON parsing on fastjson. Written in Java so that callers see the results as platform types:
 * a body that parses to nothing gives null, which the callers check for.
 */
public final class FAST {
    private FAST() {
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
