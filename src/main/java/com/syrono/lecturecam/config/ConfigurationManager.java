/*
 * Holds one process-wide instance of each configuration object; all of them are created together
 * on the first getInstance call and handed out by getters. Construction only allocates them, and
 * each still needs its own setup. For example, the path configuration's init runs at application
 * startup and in turn initializes the external storage configuration held here. Policy and profile
 * can be swapped through setters, so callers should fetch them again rather than keep an old
 * reference.
 */
package com.syrono.lecturecam.config;

/**
 * 환경 설정 데이터 관리 클래스
 */
public class ConfigurationManager {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private volatile static ConfigurationManager instance;
	private PathConfig mPathCofing;
	private UserInfoConfig mUserInfoConfig;
	private PolicyConfig mPolicyConfig;
	private SiteConfig mSiteConfig;
	private ProfileConfig mProfileConfig;
	private BatteryConfig mBatteryConfig;
	private StorageConfig mStorageConfig;
	private NetworkConfig mNetworkConfig;
	private CaptureExternalStorageConfig mExtStorageConfig;
	private ExternalLaunchConfig mExtLaunchConfig;
	
	private ConfigurationManager(){
		mPathCofing = new PathConfig();
		mUserInfoConfig = new UserInfoConfig();
		mPolicyConfig = new PolicyConfig();
		mSiteConfig = new SiteConfig();
		mProfileConfig = new ProfileConfig();
		mBatteryConfig = new BatteryConfig();
		mStorageConfig = new StorageConfig();
		mNetworkConfig = new NetworkConfig();
		mExtStorageConfig = new CaptureExternalStorageConfig();
		mExtLaunchConfig = new ExternalLaunchConfig();
	}
	
	public static ConfigurationManager getInstance(){
		if(instance == null){
			synchronized(ConfigurationManager.class){
				// Checked again under the lock, so two threads that both pass the first check
				// still create only one instance.
				if(instance == null)
					instance = new ConfigurationManager();
			}
		}
		return instance;
	}
	
	public PathConfig getPathConfig(){
		return mPathCofing;
	}		
	
 	public UserInfoConfig getUserInfoConfig(){
 		return mUserInfoConfig;
 	}  
 	
 	public PolicyConfig getPolicyConfig(){
 		return mPolicyConfig;
 	}  
 	
 	public ProfileConfig getProfileConfig(){
 		return mProfileConfig;
 	}  
 	
 	/**
 	 * Policy and profile are replaced whole by the ones the service sends at login.
 	 */
 	public void setPolicyConfig(PolicyConfig policyConfig){
 		mPolicyConfig = policyConfig;
 	}
 	
 	public void setProfileConfig(ProfileConfig profileConfig){
 		mProfileConfig = profileConfig;
 	}
 	
 	public SiteConfig getSiteConfig(){
 		return mSiteConfig;
 	}
 	
 	public BatteryConfig getBatteryConfig(){
 		return mBatteryConfig;
 	}
 	
 	public StorageConfig getStorageConfig(){
 		return mStorageConfig;
 	} 
 	
 	public NetworkConfig getNetWorkConfig(){
 		return mNetworkConfig;
 	}  
 	
 	public CaptureExternalStorageConfig getExternalStorageConfig(){
 		return mExtStorageConfig;
 	}
 	
 	public ExternalLaunchConfig getExtLaunchConfig(){
 		return mExtLaunchConfig;
 	}
}
