/*
 * Builds one Retrofit proxy per instance for the endpoint interface a subclass names, and hands it
 * out through getService().
 */
package com.zenredex.api.service

import com.zenredex.connection.RetrofitClient

abstract class BaseService<EndpointClass> {

    private var mService: EndpointClass = RetrofitClient.defaultInstance.create(getEndpointClass())

    protected abstract fun getEndpointClass(): Class<EndpointClass>
    protected fun getService(): EndpointClass {
        return mService
    }
}
