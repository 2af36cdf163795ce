/*
 * Wraps the scene resource request. requestResource builds the request parameters, sends them to
 * "link/scene/show/resource" and parses the reply with ResourceParser. runSafely prints the stack
 * trace of network errors and of both fastjson and org.json parse errors, then returns null in
 * their place.
 */
package com.netease.cloudmusic.module.hint.resource

import com.alibaba.fastjson.JSONException
import com.netease.cloudmusic.module.hint.HintSceneManager
import com.netease.cloudmusic.module.hint.meta.HintResource
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.network.params.RequestParams

object HintResourceApi {

    /**
     * Only these three exception types are caught. Any other exception still propagates to the
     * caller.
     */
    fun <T> runSafely(task: () -> T): T? {
        try {
            return task()
        } catch (e: NetworkException2) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
        return null
    }

    fun requestResource(
        preScene: String?,
        currentScene: String,
        extJson: String?,
        checkToken: Boolean = false
    ): HintResource? {
        return runSafely {
            val params = RequestParams()
            // A null preScene or extJson is left out of the parameters rather than sent.
            if (preScene != null) {
                params.addParam("preScene", preScene)
            }
            params.addParam("currentScene", currentScene)
            if (extJson != null) {
                params.addParam("extJson", extJson)
            }
            if (checkToken) {
                // When no tokenProvider is set, the value passed here is null.
                params.addParam("checkToken", HintSceneManager.tokenProvider?.invoke())
            }
            RequestFactory.createUrlRequest("link/scene/show/resource").setParams(params).parseResponse(
                ResourceParser, true
            )
        }
    }
}
