/*
 * Keeps groups of interchangeable hosts and, for a request host, picks a member of its group by a
 * learned rank from 0 (best) to 3 (worst). Each pick ages the group's other members, and callers
 * feed back outcomes through aterror and atsuccess. Groups come from a JSON list in settings or
 * from three built-in groups, and are rebuilt when that setting changes. All counters reset on
 * every network state change. getDomain, initDomain and reset lock on the class around the shared
 * group list.
 */
package com.netease.cloudmusic.utils;

import android.content.SharedPreferences;
import android.util.Pair;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.music.base.settings.SettingsCache;

import storage.data.app.config.ConfigPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PriorityDomainManager implements INoProguard{
	public static final String SP_KEY_PRIORITY_DOMAIN = "priorityDomain";
	private static final int MAX_PRIORITY = 0;
	private static final int MIN_PRIORITY = 3;
	private static final int BACKUP_MIN_PRIORITY = 2;
	private static final int DEFAULT_TIMEOUT_INDEX = 1;
	private static final int DOMAIN_TYPE_CDN = 0;
	private static final int DOMAIN_TYPE_BACKUP = 1;

    /**
     * Timeout ladder in milliseconds, indexed by a domain's timeoutidx; the default index 1 means
     * 4000.
     */
    public static int[] TIMEOUT_SETTING = new int[]{2000, 4000, 8000, 20000};

	private static final List<List<PriorityDomain>> alldomains = new ArrayList<List<PriorityDomain>>();

	/**
	 * Copy of the last loaded group that contains either host of the first built-in group. A load
	 * with no such group keeps the previous copy.
	 */
	private final static List<String> oldCdndomains = new ArrayList<String>();

    /**
     * When the key changes, the groups are rebuilt from settings. A removed key gives null, which
     * keeps the current groups, or throws in debuggable builds.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener sOnSharedPreferenceChangeListener = (sharedPreferences, key)
            -> initDomain(getPriorityDomain());

	static {
		List<String> keys = new ArrayList<>();
		keys.add(SP_KEY_PRIORITY_DOMAIN);

        ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(), "settings")
                .registerOnSharedPreferenceChangeListener(sOnSharedPreferenceChangeListener, keys);

		List<List<String>> list = getPriorityDomain();

		// With nothing stored, three default groups of one or two hosts are used.
		if (list == null) {
			list = new ArrayList<List<String>>();

			list.add(Arrays.asList("cdn-a.media.example", "cdn-b.media.example"));
			list.add(Collections.singletonList("cdn-c.media.example"));
			list.add(Arrays.asList("cdn-g.media.example", "cdn-h.media.example"));
		}

		initDomain(list);

		// Any network state change resets every domain's rank and timeout, so history from another
		// network is dropped.
		ServiceFacade.get(IAppGlobalEventManager.class).registerNetworkStateReceiver(
				(state, lastState, networkInfo) -> PriorityDomainManager.reset());
	}

	public static class PriorityDomain implements Serializable, INoProguard{
		private static final long serialVersionUID = 4916549896004258354L;
		private int unage = 0;
		private String domain;
		private int domaintype;
		private int timeoutidx = DEFAULT_TIMEOUT_INDEX;
		private int ipriority = MAX_PRIORITY;

		public PriorityDomain( ) {
			super();
		}

		public PriorityDomain(int domaintype, String domain) {
			super();
			this.domain = domain;
			this.domaintype = domaintype;
		}

		/**
		 * A timeout raises the timeout index by one, up to 3 (20000 ms); every error worsens the
		 * rank by one, up to 3.
		 */
		public void aterror( boolean isTimeout) {
			if (isTimeout) {
				timeoutidx = Math.min(TIMEOUT_SETTING.length - 1, timeoutidx + 1);
			}
			ipriority = Math.min(MIN_PRIORITY, ipriority + 1);
		}

		/**
		 * The new index is the first step the time beats, else the last one, and it becomes the
		 * rank too. A size under 100000 ranks one worse, e.g. time 3000 and size 50000 give index
		 * 1 and rank 2.
		 */
		public void atsuccess(int time, int size) {
			int idx = timeoutidx;
			for (int i = 0; i < TIMEOUT_SETTING.length; i++) {
				if (i == TIMEOUT_SETTING.length - 1 || time < TIMEOUT_SETTING[i]) {
					idx = i;
					break;
				}
			}
			timeoutidx = idx;
			ipriority = idx;
			if (size < 100000) {
			    ipriority = Math.min(MIN_PRIORITY, ipriority + 1);
            }
		}

		public void atuse() {
			unage = 0;
		}

		public String getDomain() {
			return domain;
		}

		/**
		 * Backup-type domains never rank better than 2, so a CDN-type domain at 0 or 1 wins over
		 * them.
		 */
		public int getPriority() {
			return domaintype == DOMAIN_TYPE_CDN ? ipriority : Math.max(BACKUP_MIN_PRIORITY, ipriority);
		}

		/**
		 * Restores fields from the serialized names "a" to "e", keeping current values for absent
		 * ones.
		 */
		public void readFromFields(ObjectInputStream.GetField fields) throws IOException {
			unage = fields.get("a", unage);
			domain = (String) fields.get("b", domain);
			domaintype = fields.get("c", domaintype);
			timeoutidx = fields.get("d", timeoutidx);
			ipriority = fields.get("e", ipriority);
		}

		public void reset() {
			unage = 0;
			timeoutidx = DEFAULT_TIMEOUT_INDEX;
			ipriority = MAX_PRIORITY;
		}

		@Override
		public String toString() {
			return "PriorityDomain [unage=" + unage + ", domain=" + domain + ", domaintype=" + domaintype + ", timeoutidx=" + timeoutidx
					+ ", ipriority=" + ipriority + "]";
		}

		/**
		 * Ten skips in a row improve the rank by one, stopping at 0, and restart the count.
		 */
		public void unageing() {
			unage++;
			if (unage == 10) {
				ipriority = Math.max(MAX_PRIORITY, ipriority - 1);
				unage = 0;
			}
		}

	}

	/**
	 * Swaps the host for a pick from its group, keeping scheme, user info and port. It appends the
	 * raw path, query and fragment so escapes such as %20 survive. Returns null when the URL does
	 * not parse or the host is in no group.
	 */
	public static Pair<String, PriorityDomain> fixPriorityDomainForUrl(String requestUrl) {
		try {
			URI requestUri = new URI(requestUrl);
			PriorityDomain domain = getDomain(requestUri.getHost());
			if (domain != null) {
				URI fixedUri = new URI(requestUri.getScheme(), requestUri.getUserInfo(), domain.getDomain(), requestUri.getPort(),
						null, null, null);
				String fixedUrl = fixedUri.toString() + requestUri.getRawPath()
						+ (requestUri.getRawQuery() != null ? "?" + requestUri.getRawQuery() : "")
						+ (requestUri.getRawFragment() != null ? "#" + requestUri.getRawFragment() : "");
				return Pair.create(fixedUrl, domain);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<String> getCdnDomains() {
		return oldCdndomains;
	}

	/**
	 * Finds the first group holding the host. Each call ages the group's other members, so each
	 * call counts as one use.
	 */
	public synchronized static PriorityDomain getDomain(String host) {
		List<PriorityDomain> list = null;
		for (List<PriorityDomain> domainpriority : alldomains) {
			for (PriorityDomain domain : domainpriority) {
				if (domain.getDomain().equals(host)) {
					list = domainpriority;
					break;
				}
			}
			if (list != null) {
				break;
			}
		}
		PriorityDomain ret = null;
		if (list != null) {
			ret = getDomainInner(list);
		}

		return ret;
	}

	private static PriorityDomain getDomainInner(List<PriorityDomain> list) {
		// Ranks are clamped to 0..3, so starting at 3 always reaches the minimum and the tie list
		// is never empty for a non-empty group.
		int min = MIN_PRIORITY;
		for (PriorityDomain domain : list) {
			if (domain.getPriority() < min) {
				min = domain.getPriority();
			}
		}

		List<PriorityDomain> minlist = new ArrayList<PriorityDomain>();
		for (PriorityDomain domain : list) {
			if (domain.getPriority() == min) {
				minlist.add(domain);
			}
		}

		// pick one of the best-priority domains at random; the others age
		Random random = new Random();
		int idx = random.nextInt(minlist.size());
		PriorityDomain ret = minlist.get(idx);
		for (PriorityDomain domain2 : list) {
			if (domain2 != ret) {
				domain2.unageing();
			} else {
				domain2.atuse();
			}
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	public static List<List<String>> getPriorityDomain() {
		List<List<String>> cdnlist = null;
		String json = SettingsCache.getPreferences().getString(SP_KEY_PRIORITY_DOMAIN, null);
		if (json != null) {
			cdnlist = JsonUtils.parseObject(List.class, json);
		}
		return cdnlist;
	}

	public synchronized static void initDomain(List<List<String>> list) {
		if (list == null) {
		    if (AppUtils.isDebuggable()) {
                throw new RuntimeException("list should not be null");
            }
		    return;
		}
		// Rebuilding replaces every domain object, so learned ranks and timeouts start over.
		alldomains.clear();

		for (List<String> domains : list) {
			List<PriorityDomain> domainlist = new ArrayList<PriorityDomain>();
			boolean hasCdn = false;
			for (String string : domains) {
				domainlist.add(new PriorityDomain(DOMAIN_TYPE_CDN, string));
				if (string.equals("cdn-a.media.example") || string.equals("cdn-b.media.example")) {
					hasCdn = true;
				}
			}
			if (hasCdn && domains.size() > 0) {
				oldCdndomains.clear();
				oldCdndomains.addAll(domains);
			}
			alldomains.add(domainlist);
		}

	}

	public synchronized static void reset() {
		for (List<PriorityDomain> domainpriority : alldomains) {
			for (PriorityDomain domain : domainpriority) {
				domain.reset();
			}
		}
	}

	public static void savePriorityDomain(List<List<String>> list) {
        SettingsCache.getPreferences().edit().putString(SP_KEY_PRIORITY_DOMAIN, JsonUtils.toJsonString(list)).apply();
	}

}
