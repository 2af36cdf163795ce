/*
 * Wraps an optional delegate EventListener and adds network statistics on top of it. Every
 * callback forwards to the delegate first, and a few then do their own work: callEnd and
 * callFailed report the outcome, responseBodyEnd records the body size, and connectFailed checks
 * for a proxy authentication failure. Statistics are written only after setNetData has supplied a
 * NetDataBean; until then the listener only forwards. The proxy check uses one static flag shared
 * by all instances.
 */
package com.netease.cloudmusic.network.events;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.network.cronet.CronetRequestChecker;
import com.netease.cloudmusic.network.cronet.NetworkStatisticsHelper;
import com.netease.cloudmusic.network.cronet.RequestCanceledException;
import com.netease.cloudmusic.network.datapackage.ProxyUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkStatisticsEventListener extends EventListener {
	@SuppressLint("IllegalNamingError")
	private static String TAG = "EventListenerWrapper";
	/**
	 * May be null; every callback checks it before forwarding, so a null delegate simply drops
	 * those events.
	 */
	private EventListener delegate;

	/**
	 * Per-call statistics record passed to NetworkStatisticsHelper; while null, all statistics
	 * reporting below is skipped.
	 */
	private NetworkStatisticsHelper.NetDataBean netData;

	public NetworkStatisticsEventListener(@Nullable EventListener delegate) {
		this.delegate = delegate;
	}

	private void checkUnionProxyError(@Nullable Proxy proxy, @Nullable IOException ioe) {
		// Once any instance has flagged the proxy failure, further checks are skipped, so the
		// report is sent at most once while the flag stays set.
		if (unionProxyFailed) return;

		// Both arguments and a non-empty message are required. The message then matches either as
		// a SOCKS authentication failure on a SocketException from a SOCKS proxy, or as a connect
		// failure to one fixed host, whatever the proxy type.
		if (proxy != null && ioe != null && !TextUtils.isEmpty(ioe.getMessage())) {
			if ((proxy.type() == Proxy.Type.SOCKS &&
					ioe instanceof SocketException && ioe.getMessage().startsWith("SOCKS : authentication failed"))
					|| ioe.getMessage().contains("failed to connect to n89.gzproxy.10155.com")) {
				// socks proxy auth error
				Monitor monitor = ServiceFacade.get(Monitor.class);
				// Without a Monitor service the report is skipped, but the debug log still runs
				// and the flag is still set, so this failure is not reported later either.
				if (monitor != null) {
					monitor.logActiveReport("unionProxy5G", 1.0, "warn",
							"msg", ioe.getMessage(), "unionProxy =" + ProxyUtils.ProxyAuth.ProxyServerAddress.host + ":" + ProxyUtils.ProxyAuth.ProxyServerAddress.port);
				}
				Log.d(TAG, "unionProxy5G connect failed: " + ioe.getMessage());
				unionProxyFailed = true;
			}
		}
	}

	/**
	 * Static and volatile, so a failure seen on one connection thread is visible to every
	 * listener; being public, it can be read or cleared outside this class.
	 */
	public static volatile boolean unionProxyFailed;

	public void setNetData(NetworkStatisticsHelper.NetDataBean netData) {
		this.netData = netData;
	}

	@Override
	public void callEnd(@NonNull Call call) {
		if (delegate != null) {
			delegate.callEnd(call);
		}
		// Success is recorded only for requests the Cronet checker does not select; callFailed has
		// no such check, so failures are recorded for every request that has netData.
		if (!CronetRequestChecker.INSTANCE.shouldUseCronet(call.request())) {
			if (netData != null) {
				NetworkStatisticsHelper.getInstance().onRequestSucceeded(netData);
			}
		}
	}

	@Override
	public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
		if (delegate != null) {
			delegate.callFailed(call, ioe);
		}
		if (netData!=null) {
			// A cancel is recognized by the exact message "Canceled" (TextUtils.equals tolerates a
			// null message) or by a RequestCanceledException; anything else counts as a failure.
			if (TextUtils.equals(ioe.getMessage(), "Canceled") || (ioe instanceof RequestCanceledException)) {
				NetworkStatisticsHelper.getInstance().onRequestCanceled(netData, ioe);
			} else {
				NetworkStatisticsHelper.getInstance().onRequestFailed(netData, ioe);
			}
		}
	}

	@Override
	public void callStart(@NonNull Call call) {
		if (delegate != null) {
			delegate.callStart(call);
		}
	}

	@Override
	public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol) {
		if (delegate != null) {
			delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
		}
	}

	@Override
	public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol, @NonNull IOException ioe) {

		if (delegate != null) {
			delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
		}
		// Runs on every connect failure, including route attempts that OkHttp later recovers from,
		// so the flag can be set even when the call itself succeeds.
		checkUnionProxyError(proxy, ioe);
	}

	@Override
	public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
		if (delegate != null) {
			delegate.connectStart(call, inetSocketAddress, proxy);
		}
	}

	@Override
	public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
		if (delegate != null) {
			delegate.connectionAcquired(call, connection);
		}
	}

	@Override
	public void connectionReleased(@NonNull Call call, @NonNull Connection connection) {
		if (delegate != null) {
			delegate.connectionReleased(call, connection);
		}
	}

	@Override
	public void dnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull List<InetAddress> inetAddressList) {
		if (delegate != null) {
			delegate.dnsEnd(call, domainName, inetAddressList);
		}
	}

	@Override
	public void dnsStart(@NonNull Call call, @NonNull String domainName) {
		if (delegate != null) {
			delegate.dnsStart(call, domainName);
		}
	}

	@Override
	public void requestBodyEnd(@NonNull Call call, long byteCount) {
		if (delegate != null) {
			delegate.requestBodyEnd(call, byteCount);
		}
	}

	@Override
	public void requestBodyStart(@NonNull Call call) {
		if (delegate != null) {
			delegate.requestBodyStart(call);
		}
	}

	@Override
	public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
		if (delegate != null) {
			delegate.requestHeadersEnd(call, request);
		}
	}

	@Override
	public void requestHeadersStart(@NonNull Call call) {
		if (delegate != null) {
			delegate.requestHeadersStart(call);
		}
	}

	@Override
	public void responseBodyEnd(@NonNull Call call, long byteCount) {
		if (delegate != null) {
			delegate.responseBodyEnd(call, byteCount);
		}
		if (netData != null) {
			// The size is passed as a decimal string, e.g. byteCount 2048 becomes "2048".
			NetworkStatisticsHelper.getInstance().setSize(netData, "" + byteCount);
		}
	}

	@Override
	public void responseBodyStart(@NonNull Call call) {
		if (delegate != null) {
			delegate.responseBodyStart(call);
		}
	}

	@Override
	public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
		if (delegate != null) {
			delegate.responseHeadersEnd(call, response);
		}
	}

	@Override
	public void responseHeadersStart(@NonNull Call call) {
		if (delegate != null) {
			delegate.responseHeadersStart(call);
		}
	}

	@Override
	public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
		if (delegate != null) {
			delegate.secureConnectEnd(call, handshake);
		}
	}

	@Override
	public void secureConnectStart(@NonNull Call call) {
		if (delegate != null) {
			delegate.secureConnectStart(call);
		}
	}
}
