package com.lordatro.android.adsupport.banner;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;

/**
 * Specialized {@link AdvertisementProvider} for banner ads
 */
public interface BannerProvider extends AdvertisementProvider<Advertisement> {

}
