/*
 * Turns a Retrofit Call into a suspending request whose result drives optional UI callbacks. Each
 * public await variant forwards to awaitHiResponseInner with fixed flags. That function enqueues
 * the call and resumes the coroutine with the body or an error. When the body is a HiResponse, it
 * picks a success, token-error or failure callback on the main dispatcher. Errors other than
 * cancellation become a HiResponse with exception set and are reported as a failure, then either
 * returned in place of the body or rethrown, depending on the rethrow flag and the service
 * method's declared body type.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.ApiSuccessCallback
import com.cytavel.networking.http.core.callback.NotLoginCallback
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import retrofit2.Retrofit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Lets the service type be inferred; for example, retrofit.createService<ApiService>() calls
 * create(ApiService::class.java).
 */
inline fun <reified T> Retrofit.createService(): T = create(T::class.java)

suspend fun <T : Any> Call<T>.awaitHiResponseWithoutCallback(): T {
   // No callback is passed, so no callback fires, yet a failing HiResponse call still comes back
   // as an error HiResponse instead of throwing.
   return awaitHiResponseInner( false,null, false,false,false,false)
}

/**
 * All skip flags are false, so every outcome whose interface the callback implements is delivered.
 */
suspend fun <T : Any> Call<T>.awaitHiResponse(   callback: ApiCallback? = null)  : T {
   return awaitHiResponseInner( false,callback, false,false,false,false)
}

/**
 * 利用koltin协程
 *
 * @param callback 可能为null,如果为null，则不会自动回调
 * @param reserved 未使用
 * @param skipSuccess 成功是否跳过回调，不跳过则回调 {ApiCallback.onApiSuccess(HiResponse<T>)}:T 表示data数据类型
 * @param skipTokenError 是否跳过token失效，不跳过则回调{NotLoginCallback.notLoginOrTokenInvalid()}
 * @param skipFailure 是否跳过失败，不跳过则回调{ApiFailedCallback.onApiFailed(code,msg)}
 */
 suspend  fun <T : Any> Call<T>.awaitHiResponseWithCallbackOption(   callback: ApiCallback? = null,   reserved: Boolean = false,   skipSuccess: Boolean = false,     //调用者自行解析数据
   skipTokenError: Boolean = false,     //调用者自行解析数据
   skipFailure: Boolean = false)  : T {
   // The reserved flag is passed along, but awaitHiResponseInner never reads it.
   return awaitHiResponseInner( false,callback, reserved, skipSuccess,skipTokenError,skipFailure)
}

@Deprecated("应该没人用了。异常直接走onApiFailed")
 suspend fun <T : Any> Call<T>.awaitHiResponseAndRethrow(   callback: ApiCallback? = null,   reserved: Boolean,   skipSuccess: Boolean,     //调用者自行解析数据
   skipTokenError: Boolean,     //调用者自行解析数据
   skipFailure: Boolean)  : T {
   // The only caller passing rethrow true, so every non-cancellation error is thrown after
   // onApiFailed has run.
   return awaitHiResponseInner( true,callback, reserved, skipSuccess,skipTokenError,skipFailure)
}


/**因为kotin重写的bug，不能设置默认参数值，会导致方法名冲突，会找不到方法*/
@Deprecated("因为kotlin重写的bug，不能设置默认参数值，会导致方法名冲突，会找不到方法，换个名字awaitHiResponseWithCallbackOption")
 suspend fun <T : Any> Call<T>.awaitHiResponseWithCallback(   callback: ApiCallback? = null,   reserved: Boolean,   skipSuccess: Boolean ,     //调用者自行解析数据
                                                             skipTokenError: Boolean,     //调用者自行解析数据
                                                             skipFailure: Boolean)  : T {
   // Forwards exactly like awaitHiResponseWithCallbackOption; only the missing defaults differ.
   return awaitHiResponseInner( false,callback, reserved, skipSuccess,skipTokenError,skipFailure)
}





/**
 * @param rethrow  是否需要继续外抛
 * @param reserved 未使用
 */
private suspend fun <T : Any> Call<T>.awaitHiResponseInner( rethrow: Boolean,callback: ApiCallback?,   reserved: Boolean,   skipSuccess: Boolean,     //调用者自行解析数据
   skipTokenError: Boolean,     //调用者自行解析数据
   skipFailure: Boolean)  : T {
    try {
        // enqueue runs the request asynchronously, so the coroutine stays suspended here until
        // onResponse or onFailure resumes it.
        return suspendCancellableCoroutine<T> { continuation ->
            continuation.invokeOnCancellation {
                try {
                    // Cancelling the Call stops the HTTP request; any exception from cancel is
                    // swallowed so it cannot escape the cancellation handler.
                    this@awaitHiResponseInner.cancel()
                } catch (ex: Throwable) {
                }
            }
            this@awaitHiResponseInner.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>,
                                        response: Response<T>) {
                    // isSuccessful covers only 2xx codes; for example, a 500 becomes an
                    // HttpException and ends in the catch below with code -10001.
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body == null) {
                            // Retrofit tags requests built from service methods with an
                            // Invocation, read here only to name the method in the message; the !!
                            // expects that tag to be present.
                            val invocation = call.request().tag(Invocation::class.java)!!
                            val method = invocation.method()
                            val e = IOException("Response from "
                                + method.declaringClass.name
                                + '.'.toString()
                                + method.name
                                + " was null but response body type was declared as non-null")
                            // Once the coroutine is cancelled, no result is delivered.
                            if (!continuation.isCancelled) {
                                continuation.resumeWithException(e)
                            }
                        } else {
                            if (!continuation.isCancelled) {
                                continuation.resume(body)
                            }
                        }
                    } else {
                        if (!continuation.isCancelled) {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    if (!continuation.isCancelled) {
                        continuation.resumeWithException(t)
                    }
                }
            })
        }.apply {
            // A body that is not a HiResponse gets no callback and is returned as it is.
            val hiResponse = this@apply as? HiResponse<*> ?: return@apply

            if (hiResponse.isSuccess) {
                // apply returns the body unchanged whichever branch runs, so the callbacks are
                // side effects only.
                if (skipSuccess || callback == null) return@apply

                // withContext keeps the coroutine suspended until the callback has finished on the
                // main thread, so the body is returned only afterwards.
                withContext(Dispatchers.Main) {
                    if (callback is ApiSuccessCallback<*>) {
                        // The type of data is erased, so the cast to ApiSuccessCallback<Any?> is
                        // unchecked.
                        @Suppress("UNCHECKED_CAST")
                        (callback as ApiSuccessCallback<Any?>).onApiSuccess(hiResponse.data)
                    }
                }

            } else if (hiResponse.isTokenError) {
                // A null callback fails the is check below, so no separate null test is needed
                // here.
                if (skipTokenError) return@apply
                withContext(Dispatchers.Main) {
                    if (callback is NotLoginCallback) {
                        callback.notLoginOrTokenInvalid()
                    }
                }
            } else {
                if (skipFailure) return@apply
                withContext(Dispatchers.Main) {
                    if (callback is ApiFailedCallback) {
                        callback.onApiFailed(hiResponse.code, hiResponse.msg)
                    }
                }
            }
        }
    } catch (e: CancellationException) {
        // Caught before Exception because CancellationException is a subclass of it; rethrowing
        // keeps cancellation from being turned into an error HiResponse.
        e.printStackTrace()
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
       val response = HiResponse<Any>().apply {
           // For example, a 404 raises HttpException and gives -10001, a DataErrorException gives
           // -10002, and anything else gives -999999.
           code = when(e){
               is DataErrorException ->  -10002
               is HttpException,is IOException,is HttpErrorCodeException ->  -10001
               else -> -999999
           }
            msg = ""
            this.exception = true
        }

        // The failure callback runs before the decision to rethrow, so it fires for thrown errors
        // as well.
        if (!skipFailure) {
            withContext(Dispatchers.Main) {
                if (callback is ApiFailedCallback) {
                    callback.onApiFailed(response.code, response.msg)
                }
            }
        }

        // T is erased, so the service method's declared body type tells whether this HiResponse
        // can stand for it; a call of any other body type gets the error itself, as does the
        // deprecated awaitHiResponseAndRethrow (the only one passing rethrow true).
        val bodyType = (runCatching { request() }.getOrNull()?.tag(Invocation::class.java)?.method()
            ?.genericReturnType as? ParameterizedType)?.actualTypeArguments?.get(0)
        // For Call<HiResponse<User>> the raw type is HiResponse; for Call<String> the type is
        // already the String class.
        val bodyClass = (bodyType as? ParameterizedType)?.rawType ?: bodyType
        // If the request, its Invocation tag or its type arguments cannot be read, or the body
        // type is not a class, bodyClass is not a Class and the error HiResponse is returned
        // rather than thrown.
        if (rethrow || (bodyClass is Class<*> && !HiResponse::class.java.isAssignableFrom(bodyClass))) {
            //用户可以自己做捕获
            throw e
        }
        // Without rethrow, every failure of a HiResponse call reaches the caller as this
        // HiResponse with exception set.
        @Suppress("UNCHECKED_CAST")
        return response as T
    }
}
