package com.syrono.commonscore;

import android.content.Context;

import com.syrono.commonscore.data.AccessToken;
import com.syrono.commonscore.data.ConsumerInfo;

import java.util.Locale;

/**
 * Commons Core 인스턴스 관리
 *
 */
public class CommonsCoreSession {
    private ClientFactory mClientFactory;
    private ConsumerInfo mConsumerInfo;
    private AccessToken mAccessToken;
    private Context     mContext;
    private String      mEndPoint;

    private Locale mCulture;

    private CommonsCoreSession() {
    	mClientFactory = new ClientFactory();
        mCulture = Locale.KOREA;
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed session.
     */
    private static volatile CommonsCoreSession instance = null;

    /**
     * CommonsCoreSession을 반환다. 없다면 새로생성 한다.
     *
     * @return the session
     */
    public static CommonsCoreSession getInstance() {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two racing threads from both creating one.
        if(instance == null) {
            synchronized(CommonsCoreSession.class) {
                if (instance == null) {
                    instance = new CommonsCoreSession();
                }
            }
        }
        return instance;
    }
    
    /**
     * CommonsCore 초기화 정보를 설정 한다.
     *
     * @param endPoint ReCorder IO API 서버 Endpoint Url
     * @param consumer 서비스 인증 consumer 정보
     * @param context Android Context. Device Token을 저장하기 위함.
     */
    public void initialize(String endPoint, ConsumerInfo consumer, Context context) {
    	this.mEndPoint = endPoint;
    	this.mConsumerInfo = consumer;
        this.mContext = context;
        // A token persisted by an earlier device login is restored here, so getAccessToken may be
        // non-null right after initialize; it stays null when context is null.
        this.mAccessToken = TokenManager.loadToken(mContext);
    }

    /**
     * @return 클라이언트 생성팩토리
     */
    public ClientFactory getClientFactory() {
        return mClientFactory;
    }

    /**
     * @return consumer 정보
     */
    public ConsumerInfo getConsumerInfo() {
        return mConsumerInfo;
    }

    /**
     * @return 디바이스 인증 된 유저 정보, 미연동시 null, 디바이스 로그아웃 시 null
     */
    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    /**
     * IO 연동 정보 저장
     * @param token {@link com.syrono.commonscore.data.AccessToken} 인증 정보 
     * @param isSave 디바이스 로그인일 경우 저장
     */
    public void setAccessToken(AccessToken token, boolean isSave) {
        this.mAccessToken = token;
        // Only persisted when isSave is true; otherwise the token lives in memory until the
        // process ends. The context passed to initialize must be set first, or nothing is written.
        if(isSave) TokenManager.saveToken(token, mContext);
    }

    /**
     * IO 연동 정보 삭제. 
     */
    public void clear() {
    	this.mAccessToken = null;
        // Clears the whole preference file, not just the token keys.
        TokenManager.clearToken(mContext);
    }

    /**
     * @return ReCorder IO API 서버 접속 URL
     */
    public String getEndPoint() {
        return mEndPoint;
    }

    /**
     * 클라이언트 사용 로케일 설정
     *
     * @param culture 로케일 정보
     */
    public void setCulture(Locale culture) {
        this.mCulture = culture;
    }

    /**
     * 현재 사용 중인 로케일 정보 반환
     *
     * @return 로케일 정보
     */
    public Locale getCulture() {
        return mCulture;
    }
}
