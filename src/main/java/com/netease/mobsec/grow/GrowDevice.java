/*
 * A singleton that obtains a device token, either from a verified cache in shared preferences or
 * from a network request built from native device data. init first checks its arguments, then
 * compares a package name read from a file or a reflected static method with the context's package
 * and asks StringDecoder about tampering. Next it returns a valid cached token, or clears a bad
 * cache entry. After that it issues a request, starts the device-info threads on API 28+ and runs
 * native setup. A single-thread executor then waits for those threads, sends the collected
 * payload, verifies the returned token, saves it with a timestamp and reports a status code.
 */
package com.netease.mobsec.grow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mobsec.grow.poly.PolyNative;

public class GrowDevice
{
	public static final String logTag = decode(new char[]{}, "");

	/**
	 * Runs the token requests one at a time, in the order init submits them.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor();
	public static final CountDownLatch initLatch = new CountDownLatch(2);

	/**
	 * Set from a valid cached token or from the native initialize result; getToken returns null
	 * until it is true.
	 */
	public volatile boolean initialized = false;
	/**
	 * These statics are written by other threads and read by the executor task, hence volatile;
	 * the task replaces values that fail its format checks with empty strings.
	 */
	public volatile static String deviceUuid = null;
	public volatile static String deviceSerial = null;
	public static final boolean isAndroidP = Build.VERSION.SDK_INT >= 28;
	public volatile static String token = null;

	public PrefsStore prefs;
	public RequestClient requester;

	public static class SingletonHolder
	{
        public static final GrowDevice instance = new GrowDevice();
    }

	public static GrowDevice get()
	{
        return SingletonHolder.instance;
    }
	
	/**
	 * Synchronized with init; returns null both before initialization and while the token is still
	 * empty.
	 */
	public final synchronized String getToken()
	{
		if (!initialized)
		{
			return null;
		}
		if (TextUtils.isEmpty(token))
		{
			return null;
		}
		return token;
	}
	
	public void init(Context context, String key)
	{
		init(context, key, "");
	}

	public void init(Context context, String key, String secret)
	{
		init(context, key, secret, null);
	}
	
	public synchronized void init(Context context, String key, String secret, GrowCallback callback)
	{
		if (context == null || TextUtils.isEmpty(key))
		{
			Log.e(logTag, decode(new char[]{}, ""));
			
			if (callback != null)
			{
				callback.onResult(1009, "");
			}
			return;
		}
		
		String packageName = null;
		// Takes the trimmed first line of a file as the package name; any failure leaves it null,
		// so the reflective lookup below is tried.
		try
		{
			File file = new File(StringDecoder.decode(new char[]{}, ""));
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String pkgInFile = reader.readLine();
			packageName = pkgInFile.trim();
			reader.close();
		}
		catch (Exception ignored)
		{
		}
		try
		{
			if (packageName == null)
			{
				@SuppressLint("PrivateApi")
				Class<?> klass = Class.forName(StringDecoder.decode(new char[]{}, ""));
				Method getMethod = klass.getDeclaredMethod(StringDecoder.decode(new char[]{}, ""));
				getMethod.setAccessible(true);
				// Invoked with a null receiver, so the target method must be static.
				packageName = (String) getMethod.invoke(null);
			}
		}
		catch (Exception ignored)
		{
		}
		
		// Status 1010 covers three cases: no name was found, the name differs from the context's
		// package, or StringDecoder reports tampering.
		if (packageName == null || !context.getPackageName().equals(packageName) || StringDecoder.isTampered())
		{
			if (callback != null)
			{
				callback.onResult(1010, "");
			}
			return;
		}
		
		// Checked only after the package check, so a repeat call still reruns that check before it
		// gets status 100.
		if (initialized)
		{
			if (callback != null)
			{
				callback.onResult(100, "");
			}
			return;
		}
		int statusCode = 0;
		String authToken = "";
		try
		{
			Pair<Integer, String> pair = loadCachedToken(context);
			statusCode = pair.first;
			authToken = pair.second;
			// Status 1 means a complete, unexpired, verified cache entry, so no network work is
			// done and the callback receives 200 on the calling thread.
			if (statusCode == 1)
			{
				token = authToken;
				initialized = true;
				if (callback != null)
				{
					callback.onResult(200, token);
				}
				return;
			}
		}
		catch (Exception ignored)
		{
		}
		// Negative codes mean a stored entry exists but is malformed, stale or unverified, so the
		// whole prefs file is wiped; 0 (nothing stored) and 100 (read error) leave it in place.
		if (statusCode < 0 && prefs != null)
		{
			try
			{
				prefs.sharedPrefs.edit().clear().commit();
			}
			catch (Exception ignored)
			{
			}
		}
		
		try
		{
			String url = decode(new char[]{}, "");

			Requester sdkRequester = new Requester(new HttpTransport(), new ResponseParser());
			// Any exception here ends init with 1011, before native setup or the background task
			// starts.
			sdkRequester.request(context, url, null, null);
		}
		catch (Exception e)
		{
			if (callback != null)
			{
				callback.onResult(1011, "");
			}
			return;
		}
		try
		{
			if (isAndroidP)
			{
				new Thread(new DeviceInfoTask(this, context)).start();
				new Thread(new DeviceSignTask(this, context)).start();
			}
			// The cache status code is passed to native setup; initialized reflects that result
			// even though the token only arrives later from the background task.
			boolean initResult = key.isEmpty() ? false : PolyNative.initialize(context, context.getAssets(), key, secret, false, false, statusCode);
			initialized = initResult;
			requester = new RequestClient(context.getApplicationContext());
	
			executor.execute(new Runnable()
			{
				public void run()
				{
					if (isAndroidP)
					{
						try
						{
							if (initLatch != null)
							{
								// Waits at most 3 seconds on the latch, which starts at 2; after a
								// timeout or interrupt it continues with whatever uuid and serial
								// are set.
								initLatch.await(3, TimeUnit.SECONDS);
							}
						}
						catch (InterruptedException ignored)
						{
						}
					}
					
					// A uuid must be exactly 36 characters and match the pattern, and a serial
					// needs at least 16 characters and must not start with the given prefix; a
					// value that fails becomes an empty string, not null.
					if (TextUtils.isEmpty(deviceUuid) || deviceUuid.length() != 36 || !deviceUuid.matches(StringDecoder.decodePattern(new char[]{}, "")))
					{
						deviceUuid = "";
					}
					if (TextUtils.isEmpty(deviceSerial) || deviceSerial.length() < 16 || deviceSerial.startsWith(StringDecoder.decodePattern(new char[]{}, "")))
					{
						deviceSerial = "";
					}
					
					RequestClient client = requester;
					String uuid = deviceUuid;
					String serial = deviceSerial;
					Context clientContext = client.context;
					String parsedToken = null;
					byte[] payload;
					if (clientContext == null)
					{
						payload = null;
					}
					else
					{
						payload = PolyNative.collectDeviceInfo(clientContext, uuid, serial);
					}
					TokenResult result;
					// Every path assigns result exactly once. The codes are 1000 for an empty
					// payload, the server's code when it is not 200, 1007 for a missing data
					// field, 1005 when no token is extracted, 1008 for a signature mismatch, 1002
					// for a JSON error and 1004 for any other exception.
					resolve:
					{
						if (payload != null && payload.length > 0)
						{
							int errorCode = 1004;
							try
							{
								String response = client.send(payload);
								JSONObject object = new JSONObject(response);
								int code = object.getInt(RequestClient.decode(new char[]{}, ""));
								if (code != 200)
								{
									result = TokenResult.failure(code);
									break resolve;
								}
								JSONObject data = object.getJSONObject(RequestClient.decode(new char[]{}, ""));
								if (TextUtils.isEmpty(data.optString(RequestClient.decode(new char[]{}, ""), "")))
								{
									result = TokenResult.failure(1007);
									break resolve;
								}
								String dataJson = data.toString();
								Context dataContext = client.context;
								if (dataContext != null && !dataJson.isEmpty())
								{
									parsedToken = PolyNative.extractToken(dataContext, dataJson);
								}
								if (TextUtils.isEmpty(parsedToken))
								{
									result = TokenResult.failure(1005);
									break resolve;
								}
								String sign = data.optString(RequestClient.decode(new char[]{}, ""), "");
								if (!TokenVerifier.verify(parsedToken, sign))
								{
									result = TokenResult.failure(1008);
									break resolve;
								}
								result = new TokenResult(code, parsedToken, sign);
								break resolve;
							}
							catch (JSONException e)
							{
								errorCode = 1002;
							}
							catch (Exception ignored)
							{
							}
							result = TokenResult.failure(errorCode);
						}
						else
						{
							result = TokenResult.failure(1000);
						}
					}
					
					Pair<Integer, String> pair;
					if (result.code != 200)
					{
						pair = new Pair<>(result.code, "");
					}
					else
					{
						String authToken = result.token;
						String sign = result.sign;
						// The token is published to the static field before it is saved, so
						// getToken can return it even if the prefs write fails.
						token = authToken;
						
						// save token
						PrefsStore store = prefs;
						if (store != null)
						{
							try
							{
								SharedPreferences.Editor editor = store.sharedPrefs.edit();
								editor.putString(PrefsStore.KEY_TOKEN, authToken);
								editor.putString(PrefsStore.KEY_SIGN, sign);
								// loadCachedToken uses this timestamp to expire the entry after
								// seven days.
								editor.putLong(PrefsStore.KEY_TIME, System.currentTimeMillis());
								editor.commit();
							}
							catch (Exception ignored)
							{
							}
						}
						pair = new Pair<>(200, authToken);
					}
					if (callback != null)
					{
						callback.onResult(pair.first, pair.second);
					}
				}
			});
		}
		catch (Exception e)
		{
			// Code 1012 covers exceptions while starting the threads, during native setup or while
			// submitting the task; failures inside the task are reported through its result codes
			// instead.
			Log.e(logTag, decode(new char[]{}, "") + e.getMessage());
			if (callback != null)
			{
				callback.onResult(1012, "");
			}
		}
	}
	
	/**
	 * Checks the stored entry in order and returns the first failing code: 0 for no token, -1 for
	 * a token that is not 72 characters, -2 for no signature, -3 for a missing or non-positive
	 * time, -6 for a time in the future, -4 for an age of at least seven days and -5 for failed
	 * verification. All checks passing gives 1 with the token, and any unexpected exception gives
	 * 100.
	 */
	public final Pair<Integer, String> loadCachedToken(Context context)
	{
		try
		{
			// Double-checked creation of the shared PrefsStore; the prefs field set just below is
			// what init later uses to clear and save entries.
			if (PrefsStore.instance == null)
			{
				synchronized (PrefsStore.class)
				{
					if (PrefsStore.instance == null)
					{
						PrefsStore.instance = new PrefsStore(context);
					}
				}
			}
			prefs = PrefsStore.instance;
			String authToken = null;
			try
			{
				authToken = prefs.sharedPrefs.getString(PrefsStore.KEY_TOKEN, null);
			}
			catch (Exception ignored)
			{
			}
			if (TextUtils.isEmpty(authToken))
			{
				return new Pair<Integer, String>(0, "");
			}
			if (authToken.length() != 72)
			{
				return new Pair<Integer, String>(-1, "");
			}
			String sig = null;
			try
			{
				sig = prefs.sharedPrefs.getString(PrefsStore.KEY_SIGN, null);
			}
			catch (Exception ignored)
			{
			}
			if (TextUtils.isEmpty(sig))
			{
				return new Pair<Integer, String>(-2, "");
			}
			long stored = -1L;
			try
			{
				stored = prefs.sharedPrefs.getLong(PrefsStore.KEY_TIME, -1L);
			}
			catch (Exception ignored)
			{
			}
			if (stored <= 0)
			{
				return new Pair<Integer, String>(-3, "");
			}
			// 7 * 24 * 3600 * 1000 = 604,800,000 ms, which fits in an int; a token saved exactly
			// seven days ago already counts as expired.
			long current = System.currentTimeMillis();
			if (stored > current)
			{
				return new Pair<Integer, String>(-6, "");
			}
			else if (current - stored >= 7 * 24 * 3600 * 1000)
			{
				return new Pair<Integer, String>(-4, "");
			}
			else if (!TokenVerifier.verify(authToken, sig))
			{
				return new Pair<Integer, String>(-5, "");
			}
			return new Pair<Integer, String>(1, authToken);
		}
		catch (Exception e)
		{
			return new Pair<Integer, String>(100, "");
		}
	}
	
	/**
	 * Transforms the array in place and returns a String built from it. Characters above 0xff are
	 * XORed with the low byte of a key character. Other characters go through bit rotations,
	 * index-based add and XOR steps and a subtraction of 249, each masked to 8 bits, before the
	 * key XOR. The key is indexed as i % keyLength, so it must be non-empty whenever data is.
	 */
	public static String decode(char[] data, String key)
	{
		int keyLength = key.length();
		for (int i = 0; i < data.length; i++)
		{
			char c = data[i];
			if (c > '\u00ff')
			{
				data[i] = (char) ((c ^ 0xff & key.charAt(i % keyLength)) & 0xffff);
			}
			else
			{
				int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 7 & 0xff;
				int shifted = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 249 & 0xff;
				data[i] = (char) (((shifted << 5 & 0xff | shifted >> 3 & 0xff) & 0xff ^ key.charAt(i % keyLength)) & 0xff & 0xff);
			}
		}
		return new String(data);
	}
	
}
