package com.lordatro.android.adsupport.stream;

import com.lordatro.android.adsupport.Advertisement;
import com.lordatro.android.adsupport.AdvertisementProvider;

import java.util.List;

/**
 * Custom interface that supports wrapping providers, as the generic
 * type always stays {@link List}.
 */
public interface StreamProvider extends AdvertisementProvider<List<Advertisement>> {

}
