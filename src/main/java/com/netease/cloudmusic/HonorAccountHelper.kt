/*
 * Wraps the Honor account SDK for sign-in. It builds sign-in options from an app id and a list of
 * requested scopes, then either hands back an Intent for the caller to launch or signs in directly
 * with callbacks. The resultCode and data from a launched Intent go to parseSignInResult. On
 * success, that method logs the account, stores its union id through HonorUnionIdStore and returns
 * the authorization code. On failure it returns e.a() as a string when the exception is a
 * d.g.a.a.a_2, and null otherwise, so the same String return carries either value.
 */
package com.netease.cloudmusic

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder
import com.hihonor.cloudservice.support.account.request.SignInOptions
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo
import com.hihonor.cloudservice.support.api.entity.auth.Scope
import d.g.a.d.a.a_2
import d.g.a.e.b_2
import d.g.a.e.c_2
import d.g.a.e.d_2

object HonorAccountHelper {

    fun isHonorSupported (context: Context?) :Boolean {
        return a_2.b(context);
    }

     /**
      * Logs the openId, unionId and email at info level; a null account only logs an error.
      */
     private fun printAccountInfo (signInAccountInfo: SignInAccountInfo?) {
        if (signInAccountInfo == null) {
            Log.e("HonorAccountHelper", "logPrintln : signInAccountInfo is null");
            return;
        }
        val stringBuffer = StringBuffer()
        stringBuffer.append("openId : ").append(signInAccountInfo.getOpenId()).append("\n").append("\n")
        stringBuffer.append("unionId : ").append(
            signInAccountInfo.getUnionId()
        ).append("\n").append("\n")
        stringBuffer.append("nickName : ").append(
            signInAccountInfo.getEmail()
        ).append("\n").append("\n")
        Log.i("HonorAccountHelper", "logPrintln: $stringBuffer")

    }

    fun parseSignInResult(resultCode: Int, data: Intent?): String? {
        val loginTask: d_2<SignInAccountInfo> = a_2.c(resultCode, data)
        return if (loginTask.f()) {
            printAccountInfo(loginTask.d())
            HonorUnionIdStore.INSTANCE.saveUnionId(loginTask.d())
            loginTask.d()!!.authorizationCode
        } else {
            val e: Exception = loginTask.c()
            if (e is d.g.a.a.a_2) {
                Log.i("HonorAccountHelper", "errCode : " + e.a() + " , errMsg = " + e.message)
                e.a().toString()
            } else {
                null
            }
        }
    }

    /**
     * Returns null when context is null; otherwise it returns the Intent from the client built
     * with these options.
     */
    fun getSignInIntent(context: Context?): Intent? {
        context?.let {
            val appId = "HONOR_APP_ID_PLACEHOLDER"
            if (TextUtils.isEmpty(appId)) {
                Toast.makeText(context, "AppID cannot be null!", Toast.LENGTH_SHORT).show()
                return null
            }
            // Requests the mobile number and email scopes; signIn also asks for the age range
            // scope.
            val scopeList: MutableList<Scope> = ArrayList()
            scopeList.add(Scope("https://www.hihonor.com/auth/account/mobile.number"))
            scopeList.add(Scope("email"))
            val signInOptions: SignInOptions = SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM)
                .b(appId)
                 // 允许获取用户scope授权数据
                .f(scopeList)
                .createParams()
            val signInClient = a_2.a(context, signInOptions)
            return signInClient.b()
        }
        return null
    }
    /**
     * Reports through successCallback with the authorization code, or through failedCallback with
     * the exception message. A missing message becomes an empty string.
     */
    fun signIn(
        context: Context?,
        successCallback: (String) -> Unit,
        failedCallback: (String) -> Unit
    ): Unit {
        // Exceptions thrown while building the options or client are caught here and reported
        // through failedCallback, the same way as a failure from the SDK.
        try {
            val scopeList: MutableList<Scope> = ArrayList()
            scopeList.add(Scope("https://www.hihonor.com/auth/account/mobile.number"))
            scopeList.add(Scope("email"))
            scopeList.add(Scope("https://www.hihonor.com/auth/account/age.range"))

            val signInOptions: SignInOptions = SignInOptionBuilder(
                SignInOptions.DEFAULT_AUTH_REQUEST_PARAM
            )
                .b("HONOR_APP_ID_PLACEHOLDER")
                .f(scopeList)
                .createParams()

            val signInClient = a_2.a(context, signInOptions)
            signInClient.a().b(object : c_2<SignInAccountInfo> {
                // On success the union id is stored before successCallback runs, matching
                // parseSignInResult.
                override fun a(signInAccountInfo: SignInAccountInfo) {
                    printAccountInfo(signInAccountInfo)
                    HonorUnionIdStore.INSTANCE.saveUnionId(signInAccountInfo)
                    successCallback(signInAccountInfo.authorizationCode)
                }
            })
                .a(object : b_2 {
                    override fun a( e: java.lang.Exception) {
                        Log.e("honorAccountErr",  e.message ?: "")
                        failedCallback(e.message ?: "")
                    }
                })
        } catch (e: Exception) {
            Log.e("honorAccountErr",   e.message ?: "")
            failedCallback(e.message ?: "")
        }

    }

}
