/*
 * Builds ad banner and in-stream ad support for an activity from the "ads" section of the cached
 * resource configuration. Each Configuration subclass reads its own keyed subsection and turns the
 * entries of its providers.google array into provider objects through resolve(). The resulting
 * list is cached for five minutes. The static builders pass refresh and retry times in once and
 * hand a RefreshIterator that re-reads providers() on each request. Premium devices share one
 * static id set that providers() fills, and for them the iterator yields an empty list.
 */
package com.lordatro.android.team.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lordatro.android.adsupport.AdSupport;
import com.lordatro.android.adsupport.banner.BannerFactory;
import com.lordatro.android.adsupport.banner.BannerProvider;
import com.lordatro.android.adsupport.banner.BannerSupport;
import com.lordatro.android.adsupport.stream.StreamFactory;
import com.lordatro.android.adsupport.stream.StreamProvider;
import com.lordatro.android.adsupport.stream.StreamSupport;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.utils.DeviceUtil;
import com.lordatro.android.core.DeviceUtils;
import com.lordatro.android.news.App;
import com.lordatro.android.news.common.R;
import com.lordatro.android.team.ResourceCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementProviderConfiguration {

	/**
	 * Shared by every Configuration instance and filled only inside providers() from the top-level
	 * "premium" array. Ids are added but never removed, so isPremium() is false for all devices
	 * until some providers() call has loaded the set.
	 */
	private static Set<String> mPremiumDevices = new HashSet<>();

	public static boolean isPremium(Context context) {
		String deviceId = DeviceUtils.getDeviceId(context);
		return mPremiumDevices.contains(deviceId);
	}

	/**
	 * Holds one keyed subsection of the "ads" configuration, such as "stream" or "banner".
	 * Subclasses supply resolve() to map each provider JSON entry to a provider object of type P.
	 */
	public static abstract class Configuration<P> {
		private final String mConfigurationKey;
		private final Context mContext;
		private long mLastTimeWeRefreshedConfiguration;
		private List<P> mCachedProviders;
		private int mRefreshTime;
		private int mRetryTime;

		/**
		 * initialize() runs from here, so a subclass override executes before that subclass's own
		 * constructor body.
		 */
		private Configuration(Context context, String configurationKey) {
			mConfigurationKey = configurationKey;
			mContext = context;
			initialize(context, getConfiguration());
		}

		private JSONObject getConfiguration() {
			return JSONUtil.optJsonObject(ResourceCache.getConfiguration("ads", mContext), mConfigurationKey);
		}

		public boolean isPremium() {
			return AdvertisementProviderConfiguration.isPremium(mContext);
		}

		/**
		 * Missing keys fall back to 45 for refresh and 5 for retry.
		 */
		protected void initialize(Context context, JSONObject configuration) {
			mRefreshTime = configuration.optInt("refresh-time", 45);
			mRetryTime = configuration.optInt("retry-time", 5);
		}

		public int refreshTime() {
			return mRefreshTime;
		}

		public List<P> providers() {
			JSONArray providers = null;

			// Reloads when there is no cache, the cache is empty or it is older than 300000 ms.
			// For example, after a refresh at t=0 a call at 200 s returns the cached list, while a
			// call at 301 s reloads.
			if (mCachedProviders == null || mCachedProviders.size() == 0 || mLastTimeWeRefreshedConfiguration < System.currentTimeMillis() - 5 * 60 * 1000) {
				JSONObject configuration = getConfiguration();
				if (configuration != null) {
					try {
						// A missing "providers" object throws here; the error is logged and
						// providers stays null, which yields an empty list below.
						providers = configuration.getJSONObject("providers").optJSONArray("google");
					} catch (Throwable error) {
						Log.e("configuration", "Could not parse ad configuration");
					}

					try {
						// Premium ids are read from the whole "ads" object, not from this
						// configuration's subsection.
						JSONArray premiumDevices = ResourceCache.getConfiguration("ads", mContext).optJSONArray("premium");
						if (premiumDevices != null) {
							for (int i = 0; i < premiumDevices.length(); i++) {
								String string = premiumDevices.getString(i);
								mPremiumDevices.add(string);
							}
						}
						Log.d("configuration", "Premium devices :" + String.valueOf(mPremiumDevices));
						Log.d("configuration", "This device is " + (isPremium() ? "" : "not") + " a premium device ");
					} catch (Throwable error) {
						Log.e("configuration", "Could not parse premium configuration");
					}

				}

				// Returns without touching the cache or timestamp, so the next call tries to load
				// again.
				if (providers == null) {
					return Collections.emptyList();
				}
				List<P> providersList = new ArrayList<>(providers.length());
				Log.i(this.getClass().getName(), "Refreshing providers ");
				// Entries for which resolve() returns null, such as unknown provider names, are
				// left out of the list.
				for (int i = 0; i < providers.length(); i++) {
					JSONObject jsonObject = providers.optJSONObject(i);
					P provider = resolve(jsonObject, mContext);
					if (provider != null) {
						providersList.add(provider);
					}
				}

				mCachedProviders = Collections.unmodifiableList(providersList);
				mLastTimeWeRefreshedConfiguration = System.currentTimeMillis();
			}
			return mCachedProviders;
		}

		public int retryTime() {
			return mRetryTime;
		}

		protected abstract P resolve(JSONObject jsonObject, Context context);
	}

	public static class StreamConfiguration extends Configuration<StreamProvider> {

		/**
		 * No field initializer on purpose: it is assigned during the superclass constructor, and
		 * an initializer would run afterwards and overwrite that value.
		 */
		private List<Integer> mIndexesOfStreamAds;

		private StreamConfiguration(Context context, String configurationKey) {
			super(context, configurationKey);
		}

		/**
		 * Indexes are resolved before anything else because resolve() sizes stream providers from
		 * this list.
		 */
		@Override
		protected void initialize(Context context, JSONObject configuration) {
			mIndexesOfStreamAds = resolveStreamIndexes(configuration, context);
			super.initialize(context, configuration);
		}

		/**
		 * Picks the "tablet" or "phone" array under "indexes" according to the device. Non-numeric
		 * entries become 0 through optInt.
		 */
		private static List<Integer> resolveStreamIndexes(JSONObject configuration, Context context) {
			if (configuration != null) {
				try {
					JSONObject indexes = configuration.optJSONObject("indexes");
					if (indexes != null) {
						JSONArray index = indexes.optJSONArray(DeviceUtil.isTablet(context) ? "tablet" : "phone");
						if (index != null) {
							List<Integer> indexList = new ArrayList<>();
							for (int i = 0; i < index.length(); i++) {
								indexList.add(index.optInt(i));
							}
							return indexList;
						}
					}
				} catch (Exception error) {
					Log.e("configuration", "Could not parse indexes");
				}
			}
			// Fallback when there is no configuration, no matching array or a parse error.
			return Arrays.asList(4, 9, 16);
		}

		public List<Integer> indexesOfStreamAds() {
			return mIndexesOfStreamAds;
		}

		@Override
		protected StreamProvider resolve(JSONObject jsonObject, Context context) {
			String provider = jsonObject.optString("provider");
			// The number of ad slots equals the number of placement indexes, so the default 4, 9,
			// 16 gives 3.
			int noAds = mIndexesOfStreamAds.size();
			if (provider.equals("debug") || App.getApp(context.getPackageName()).equals(App.debug)) {
				return StreamFactory.debug(noAds);
			} else if (provider.equals("facebook")) {
				return StreamFactory.facebook(jsonObject.optString("appId"), noAds);
			}
			return null;
		}
	}

	/**
	 * Creates a new configuration on every call. Refresh time, retry delay and placements are
	 * captured once at build time, while providers are re-read on each iterator request.
	 */
	public static StreamSupport getStreamSupport(Activity activity) {
		final StreamConfiguration configuration = new StreamConfiguration(activity, "stream");
		return StreamSupport.StreamSupportBuilder.createBuilder(activity, new AdSupport.RefreshIterator<StreamProvider>() {
			@Override
			protected List<StreamProvider> elements() {
				// providers() is called before isPremium() because it is what loads the premium id
				// set.
				List<StreamProvider> providers = configuration.providers();
				return configuration.isPremium() ? Collections.<StreamProvider>emptyList() : providers;
			}
		}).refreshTime(configuration.refreshTime()).retryDelay(configuration.retryTime())
				.adPlacements(configuration.indexesOfStreamAds()).enable(true).build();
	}

	public static BannerSupport getBannerSupport(Activity activity) {
		final BannerConfiguration configuration = new BannerConfiguration(activity, "banner");
		return BannerSupport.BannerSupportBuilder.createBuilder(activity, R.id.activity_advertisement_banner, new AdSupport.RefreshIterator<BannerProvider>() {
			@Override
			protected List<BannerProvider> elements() {
				List<BannerProvider> providers = configuration.providers();
				return configuration.isPremium() ? Collections.<BannerProvider> emptyList() : providers;
			}
		}).refreshTime(configuration.refreshTime()).retryDelay(configuration.retryTime()).enable(true).build();
	}

	public static class BannerConfiguration extends Configuration<BannerProvider> {

		private BannerConfiguration(Context context, String configurationKey) {
			super(context, configurationKey);
		}

		/**
		 * A debug app build forces the debug banner whatever the configured provider.
		 */
		@Override
		protected BannerProvider resolve(JSONObject jsonObject, Context context) {
			String provider = jsonObject.optString("provider");
			if (provider.equals("debug") || App.getApp(context.getPackageName()).equals(App.debug)) {
				return BannerFactory.debug();
			} else if (provider.equals("admob")) {
				return BannerFactory.admob(context);
			} else if (provider.equals("facebook")) {
				return BannerFactory.facebook(jsonObject.optString("appId"));
			} else if (provider.equals("leadbolt")) {
				return BannerFactory.leadBolt(jsonObject.optString("320x50"), jsonObject.optString("468x60"),
						jsonObject.optString("728x90"));
			} else if (provider.equals("bet22")) {
				return BannerFactory.imageAffiliate(jsonObject.optString("320x50"), jsonObject.optString("468x60"),
						jsonObject.optString("728x90"), jsonObject.optString("link"));
			} else if (provider.equals("affiliate")) {
				// Only the "image" type is handled; any other type falls through to null and is
				// dropped.
				String type = jsonObject.optString("type", "");
				switch (type) {
				case "image":
					return BannerFactory.imageAffiliate(jsonObject.optString("320x50"), jsonObject.optString("468x60"),
							jsonObject.optString("728x90"), jsonObject.optString("link"));
				}
			}
			return null;
		}
	}

}
