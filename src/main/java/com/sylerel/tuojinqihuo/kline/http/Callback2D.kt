package com.sylerel.tuojinqihuo.kline.http

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Receives the data of a successful answer on the main thread. The subclass's first type
 * argument (e.g. Resp<List<TrendData>>) is what the answer is parsed into.
 */
abstract class Callback2D<R : Resp<T>, T> {

    /**
     * Works only when the object's class directly extends Callback2D with concrete type arguments,
     * such as an anonymous object; otherwise the cast fails.
     */
    internal val respType: Type
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    internal fun onResp(resp: R?) {
        val data = resp?.data
        // An answer that is null, has a nonzero code or has no data is dropped without any call.
        if (resp != null && resp.isSuccess() && data != null) {
            onRespSuccessData(data)
        }
    }

    abstract fun onRespSuccessData(data: T)
}
