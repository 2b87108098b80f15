/*
 * Unchecked exception that carries a failed ApiResult and uses its msg as the exception message.
 */
package com.hx.castsink.api

class ApiException(val apiResult: ApiResult<*>) : RuntimeException(apiResult.msg)
