/*
 * This activity only hosts the login dialog. It shows LoginDialog on creation, and the second
 * callback it passes to the dialog finishes the activity. On destroy it clears the login service's
 * in-login-process flag.
 */
package com.netease.cloudmusic.tv.activity

import android.os.Bundle
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.service.api.ILoginService

class TvLoginActivity(): TvActivityBase() {

  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    LoginDialog.show(supportFragmentManager, EmptyLoginCallback, { finish() })
  }

  protected override fun onDestroy() {
    super.onDestroy()
    ServiceFacade.get(ILoginService::class.java).setInLoginProcess(false)
  }

  private object EmptyLoginCallback : () -> Unit {
    override fun invoke() {
    }
  }
}
