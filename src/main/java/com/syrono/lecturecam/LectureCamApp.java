/*
 * Sets up process-wide state when the application starts and serves it through static getters.
 * onCreate stores the application context first, because both the image loader setup and the path
 * configuration it initializes afterwards read it through getContext. Screen density and the app
 * id are computed lazily on first request and cached in static fields. The app id is persisted in
 * private SharedPreferences, so it stays the same across launches.
 */
package com.syrono.lecturecam;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.module.SmartUriDecoder;
import com.syrono.lecturecam.util.CustomUncaughtExceptionHandler;

import java.io.File;
import java.util.UUID;

/**
 * application 설정 값 관리
 */
public class LectureCamApp  extends Application {
	// LectureCam 다운로드 경로
	public static final String APP_DOWNLOAD_URL = "http://update.example/AutoUpdate/LectureCam/LectureCam.apk";
	
	private static Context mContext;
	
	/**
	 * 0.0f marks the density as not yet read; the first getDensity call fills it from the display
	 * metrics.
	 */
	private static float mDensity = 0.0f;
	private static String mAppId;
	
	private static final String SP_NAME = "SP_APP_ID";
	private static final String SP_KEY_APP_ID = "SP_KEY_APP_ID";

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// Installed before the rest of the setup, so crashes during image loader or path
		// initialization also reach this handler.
		Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());
		initImageLoader(getContext());
		ConfigurationManager.getInstance().getPathConfig().init();
	}
	
	private void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Image decoding goes through SmartUriDecoder, which is given the library's base decoder.
		ImageDecoder decoder = new SmartUriDecoder(new BaseImageDecoder(false));
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.base_loading_image)
				.showImageOnFail(R.drawable.load_fail_image)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Bitmaps kept in memory are capped at 85 by 100, and only one size per image is kept, in
		// a memory cache of 1024*1024*4 = 4,194,304 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(85, 100)	//pixel
				.memoryCacheSize(1024*1024*4)
				.imageDecoder(decoder)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(options).build();
		
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearMemoryCache();
	}

	public static Context getContext() {
		return mContext;
	}

	public static float getDensity() {
		if(mDensity == 0.0f)
			mDensity = getContext().getResources().getDisplayMetrics().density;
		
		return mDensity;
	}
	
	/**
	 * Returns the cached id, reading or creating it on the first call; getContext must already be
	 * set, so this works only after onCreate.
	 */
	public static String getAppId(){
		if(mAppId == null)
			mAppId = generateAppId(getContext());
		
		return mAppId;
	}
	
	private static String generateAppId(Context context) {
		String uuid = null;
		final SharedPreferences pref = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		
		if(pref != null)
			uuid = pref.getString(SP_KEY_APP_ID, null);
		
		if(uuid == null) {
			// Stripping the hyphens from a random UUID leaves 32 hex characters; commit writes it
			// synchronously, so later launches read the same value.
			uuid = UUID.randomUUID().toString().replaceAll("-", "");
			SharedPreferences.Editor ed = pref.edit();			
			ed.putString(SP_KEY_APP_ID, uuid);			
			ed.commit();
		}
		return uuid;
	}
}
