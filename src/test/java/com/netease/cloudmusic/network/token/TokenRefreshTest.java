package com.netease.cloudmusic.network.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.netease.cloudmusic.audio.auth.AuthState;
import com.netease.cloudmusic.audio.auth.LoginApi;
import com.netease.cloudmusic.utils.DeviceUtils;

import java.io.InputStream;
import java.net.URL;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.ProgramStart;

/** Token refresh: the app keeps the refresh token that the login answer hands out, for its later refresh call. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void loginAnswerRefreshTokenIsKept() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    SharedPreferences store = DeviceUtils.getPreferences("cm_token_storage");

    String key = background(LoginApi::requestLoginKey);
    // the phone confirms the code
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/qrcode/confirm?key=" + key).openStream()) {
      in.readAllBytes();
    }
    assertEquals(AuthState.AUTH_SUCCESS, background(() -> LoginApi.checkQrLoginState(key)));
    String kept = store.getString("refresh_token", "");
    assertTrue(kept, kept.matches("[0-9a-f]{32}"));
  }

  /** The app makes these calls on its worker threads. */
  private static <T> T background(java.util.concurrent.Callable<T> call) throws Exception {
    java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(call);
    new Thread(task).start();
    return task.get();
  }
}
