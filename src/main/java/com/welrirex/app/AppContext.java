/*
 * Acts as the application singleton: on start it sets up Baidu location updates, the shared async
 * HTTP client with a persistent cookie store, the saved login state and preference helpers. Most
 * user data lives as string properties handled through AppConfig, where objects are written as
 * fastjson text and parsed back on each read; downLoadUpdateUser refreshes those keys from the
 * server in one pass. Location fixes flow from the LocationClient into MyLocationListener, which
 * passes them to registered LocationUpdate observers and keeps the latest one. Static maps hold
 * in-memory caches shared by every caller, and getInstance returns null until onCreate has run.
 */
package com.welrirex.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chat.ui.common.util.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.welrirex.app.api.ApiHttpClient;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseApplication;
import com.welrirex.app.bean.MatcherInfo;
import com.welrirex.app.bean.MatcherInfoApp;
import com.welrirex.app.bean.QaInfo;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserBase;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.bean.UserSeeMe;
import com.welrirex.app.cache.CacheManager;
import com.welrirex.app.cache.DataCleanManager;
import com.welrirex.app.config.Constants;
import com.welrirex.app.service.LocationUpdate;
import com.welrirex.app.ui.dialog.DialogHelper;
import com.welrirex.app.ui.dialog.WaitDialog;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TDevice;
import com.welrirex.app.util.TLog;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.Header;

/**
 * 应用程序Application
 *
 */
public class AppContext extends BaseApplication {

    public static final int PAGE_SIZE = 24;// 默认分页大小
    /**
     * Assigned at the start of onCreate; every static access to the application goes through this
     * field.
     */
    private static AppContext instance;
    /**
     * Set by saveUserInfo and initLogin, cleared by cleanLoginInfo and Logout; it lives in memory
     * only and is rebuilt from the stored "user" property on each start.
     */
    private boolean login;	//登录状态
    /**
     * Zero when logged out, as cleanLoginInfo and Logout both reset it; downLoadUpdateUser also
     * uses it to build the "openMsgUser" key.
     */
    private long loginUid;
    public final static String SP_FILE_NAME = "push_msg_sp";

    public static final String KEY_FIRST_START = "KEY_FRIST_START";


    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Holds the last non-null fix from MyLocationListener; stays null until the first fix arrives.
     */
    private BDLocation currentLocationInfo=null;

    /**
     * Only the key "qaLs" is used; getQa overwrites it from the stored property on every call, and
     * cleanLoginInfo empties it.
     */
    private static Map<String, List<QaInfo>> cachedQaUsers = new HashMap<>(); //Qa 缓存

    public static List<Object> cachedNickNameArry = new ArrayList<>();
    public static Map<String, Object> dayMapHiUsers = new HashMap<>();

    /**
     * Counts are kept as decimal strings per key and are never persisted, so they reset whenever
     * the process restarts.
     */
    private static Map<String, String> mapSayHiUsers = new HashMap<>(); //打招呼标记

    public String[] appMsgOneMap = {
            "休息，休息一下再回来",
            "妈妈说坚持世上有真爱",
            "最好的永远在下一秒出现",
            "调整姿势，期待下一位",
    };
    public String[] appMsgTwoMap = {
            "我只能帮你到这里了，加油",
            "不错嘛，有眼光",
            "干的漂亮~~~",
            "真棒，你的机会来了",
            "答案已乘火箭发送，请稍等回来",
    };


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener=new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);

        // Options are applied before start() so the first fix already uses them.
        initLocation();

        if( ! getInstance().mLocationClient.isStarted() ){
            getInstance().mLocationClient.start();
        }

        // init installs the shared HTTP client before recodeStart sends its request at the end of
        // onCreate.
        init();

        initLogin();

        initData();

        //记录首次启动的渠道号
        recodeStart();
    }

    private void init() {

        // A single client is shared through ApiHttpClient, and the loopj PersistentCookieStore
        // keeps its cookies across restarts.
        AsyncHttpClient client = new AsyncHttpClient();

        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        ApiHttpClient.setHttpClient(client);
        ApiHttpClient.setCookie(ApiHttpClient.getCookie(this));

        TLog.DEBUG = false;
    }
    private void initLogin(){
        try {
            // Any parse failure makes getLoginUser return null, so a damaged stored user is
            // treated the same as a missing one and the in-memory login state is reset.
            User user = getLoginUser();
            if(user != null) {
                login = true;
                loginUid = user.getId();
            }else {
                cleanLoginInfo();
            }
        }catch (Exception ex){}
    }

    public void registerQa(List<QaInfo> ls){
        // Stores the list both in the static map and as JSON under the same key, so it can be read
        // back after a restart.
        String k = "qaLs";
        cachedQaUsers.put(k,null);
        cachedQaUsers.put(k, ls);
        this.setProperty(k, JSON.toJSONString(ls));
    }
    public List<QaInfo> getQa(){
        String k = "qaLs";
        // Reparses the stored JSON on every call, so what is returned always mirrors the property
        // rather than the last registerQa argument.
        cachedQaUsers.put(k,JSON.parseArray(this.getProperty(k),QaInfo.class));
        return cachedQaUsers.get(k);
    }
    /**
     * Returns true once putSayHiUsers has been called at least once for the key; a missing key or
     * a value that will not parse gives false.
     */
    public boolean  getSayHiUsers(String key){
        try {
            boolean b = false;
            if(mapSayHiUsers.get(key)!=null){
                Integer count = Integer.valueOf( mapSayHiUsers.get(key).toString());
                if(count>0) b = true;
            }
            return b;
        }catch (Exception ex){
            return false;
        }
    }

    /**
     * The first call stores "1" and later calls add one each time, e.g. "1" then "2"; a value that
     * is not a number is left unchanged because the exception is swallowed.
     */
    public  void putSayHiUsers(String key){
        try {
            if(mapSayHiUsers.get(key)!=null){
                Integer count = Integer.valueOf( mapSayHiUsers.get(key).toString());
                mapSayHiUsers.put(key,String.valueOf(count + 1));
            }else {
                mapSayHiUsers.put(key,String.valueOf(1));
            }
        }catch (Exception ex){}
    }

    //百度地图
    private void  initLocation(){
        LocationClientOption option = new LocationClientOption();
        // Battery_Saving trades accuracy for power; the option comments list the other modes.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
    }

    public LocationClient getLocationClient() {
        return mLocationClient;
    }

    public void setLocationClient(LocationClient locationClient) {
        this.mLocationClient = locationClient;
    }


    public BDLocation getCurrentLocationInfo() {
        return currentLocationInfo;
    }

    public void setCurrentLocationInfo(BDLocation currentLocationInfo) {
        this.currentLocationInfo = currentLocationInfo;
    }




    /**
     * The observer list is created lazily on the first attach, and the same observer can be added
     * more than once.
     */
    public void attachLocationUpdate(LocationUpdate observer){
        if(listObserver == null)
            listObserver = new ArrayList<LocationUpdate>();

        listObserver.add(observer);
    }
    public void detachLocationUpdate(LocationUpdate observer){
        if(listObserver != null)
        {
            // Passing null detaches every observer at once rather than a single one.
            if(observer == null)
                listObserver.clear();
            else
                listObserver.remove(observer);
        }
    }
    public void notifyObservers(BDLocation location){
        try{
            // An exception from any observer ends the loop, so observers later in the list miss
            // that fix; the error is only printed.
            if(listObserver != null)
            {
                for(LocationUpdate observer : listObserver){
                    observer.update(location);
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            try {
                // Observers are notified before the field is updated, so during their update call
                // getCurrentLocationInfo still returns the previous fix; a null fix is passed to
                // them but never stored.
                notifyObservers(bdLocation);
                if(bdLocation!=null) currentLocationInfo = bdLocation;
            }catch (Exception ex){

            }
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {

        }
    }


    /**
     * Stays null until attachLocationUpdate is first called, which is why detach and notify both
     * check for null.
     */
    private List<LocationUpdate> listObserver;






    /*** end 百度地图 ***/

    /**
     * 获得当前app运行的AppContext
     * @return
     */
    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Reads through the whole property set from AppConfig, which is how validateVersion tells a
     * first run apart.
     */
    public boolean containsProperty(String key){
        Properties props = getProperties();
        return props.containsKey(key);
    }

    public void setProperties(Properties ps){
        AppConfig.getAppConfig(this).set(ps);
    }

    public Properties getProperties(){
        return AppConfig.getAppConfig(this).get();
    }

    public void setProperty(String key,String value){
        AppConfig.getAppConfig(this).set(key, value);
    }

    public String getProperty(String key){
        return AppConfig.getAppConfig(this).get(key);
    }

    public void removeProperty(String...key){
        AppConfig.getAppConfig(this).remove(key);
    }

    /**
     * 获取App唯一标识，不存在时生成并保存
     * @return
     */
    public String getAppId() {
        // Generated once as a random UUID and saved under "APP_UNIQUEID", so later calls return
        // the same value until that property is removed.
        String uniqueID = getProperty("APP_UNIQUEID");
        if(StringUtils.isEmpty(uniqueID)){
            uniqueID = UUID.randomUUID().toString();
            setProperty("APP_UNIQUEID", uniqueID);
        }
        return uniqueID;
    }

    /**
     * 获取App安装包信息
     * @return
     */
    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // Callers always get a non-null object; if the lookup failed its fields are left at their
        // defaults.
        if(info == null)
            info = new PackageInfo();
        return info;
    }

    /**
     * 保存登录信息
     * @param user
     */
    public void saveUserInfo(final User user) {
        try {
            // If user is null, getId throws, the exception is swallowed and neither the flags nor
            // the stored JSON change.
            this.loginUid = user.getId();
            this.login = true;
            // The anonymous Properties subclass fills in a single entry inside its initializer and
            // hands it to AppConfig as a batch; the same pattern is used by the other save
            // methods.
            setProperties(new Properties(){{
                setProperty("user", JSON.toJSONString(user));
            }});
        }catch (Exception ex){}
    }
    //保存 seeMe 消息
    public void saveSeeMe(final List<UserSeeMe> seeMeArry) {
        try {
            setProperties(new Properties(){{
                setProperty("seeMeArry", JSON.toJSONString(seeMeArry));
            }});
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("saveByNameInsertValue 出错");
        }
    }
    //读取缓存的 seeMe 消息
    public List<UserSeeMe> getSeeMe() {
        List<UserSeeMe> obj;
        try {
            obj = JSON.parseArray(getProperty("seeMeArry"), UserSeeMe.class);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("getByNameInsertValue 出错");
            obj = null;
        }
        return obj;
    }
    //保存 对他人付费list
    public void saveUserCoinFor(final Map<String, String> userCoinFors) {
        try {
            setProperties(new Properties(){{
                setProperty("userCoinForArry", JSON.toJSONString(userCoinFors));
            }});
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("saveByNameInsertValue 出错");
        }
    }
    //缓存对他人付费list
    public Map<String, String> getUserCoinForArry() {
        Map<String, String> obj;
        try {
            // fastjson parses the stored object text into a raw Map, which is cast without
            // checking its values.
            obj = (Map) JSON.parse(getProperty("userCoinForArry"));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("getByNameInsertValue 出错");
            obj = null;
        }
        return obj;
    }

    public void saveUserBaseInfo(final String userBase) {
        try {
            setProperties(new Properties(){{
                setProperty("userbase", userBase);
            }});
        } catch (Exception e){}
    }
    //保存用户匹配条件信息
    public void saveMatcherInfo(final String matcherInfo) {
        try {
            setProperties(new Properties(){{
                setProperty("matcherInfo", matcherInfo);
            }});
        } catch (Exception e){}
    }
    //保存用户匹配条件信息app
    public void saveMatcherInfoApp(final MatcherInfoApp matcherInfoApp) {
        try {
            setProperties(new Properties(){{
                setProperty("matcherInfoApp", JSON.toJSONString(matcherInfoApp));
            }});
        } catch (Exception e){}
    }

    public void saveUserImageInfo(final List<UserImageData> userImage) {
        try {
            setProperties(new Properties(){{
                setProperty("userimage", JSON.toJSONString(userImage));
            }});
        } catch (Exception e){}
    }

    /**
     * The initial new User() is always replaced: by the parse result, or by null when parsing
     * throws.
     */
    public User getLoginUser() {
        User obj = new User();
        try {
            obj = JSON.parseObject(getProperty("user"), User.class);
        } catch (Exception e){
            obj = null;
        }
        return obj;
    }

    public UserBase getUserBase() {
        UserBase obj = new UserBase();
        try {
            obj = JSON.parseObject(getProperty("userbase"), UserBase.class);
            // A result without an id counts as no data; if parsing yields null, getId throws and
            // the catch also returns null.
            if(obj.getId() == null) obj = null;
        } catch (Exception e){
            obj = null;
        }
        return obj;
    }

    /**
     * Checked case by case, this never returns null: a parsed object, a fresh MatcherInfo when the
     * parse gives null, or the initial MatcherInfo when it throws.
     */
    public MatcherInfo getMatcherInfo() {
        MatcherInfo obj = new MatcherInfo();
        try {
            obj = JSON.parseObject(getProperty("matcherInfo"), MatcherInfo.class);
            if(obj == null) obj = new MatcherInfo();
        } catch (Exception e){}
        return obj;
    }

    /**
     * Uses the same fallback rule as getMatcherInfo, so callers can use the result without a null
     * check.
     */
    public MatcherInfoApp getMatcherInfoApp() {
        MatcherInfoApp obj = new MatcherInfoApp();
        try {
            obj = JSON.parseObject(getProperty("matcherInfoApp"), MatcherInfoApp.class);
            if(obj == null) obj = new MatcherInfoApp();
        } catch (Exception e){}
        return obj;
    }

    /**
     * The initial empty list is replaced by the parse result, and an exception gives null rather
     * than an empty list.
     */
    public List<UserImageData> getUserImages() {
        List<UserImageData> obj = new ArrayList<>();
        try {
            obj = JSON.parseArray(getProperty("userimage"), UserImageData.class);
        } catch (Exception e){
            obj = null;
        }
        return obj;
    }

    /**
     * Returns true only when "isNowDate" already holds today's yyyy-MM-dd date; otherwise it
     * stores today, so the first call on a day gives false and every later call that day gives
     * true.
     */
    public boolean getIsNowDate(){
        boolean b = false;
        try {
            long time = System.currentTimeMillis();
            // The date is formatted in the device's default time zone, so a new day begins at
            // local midnight.
            SimpleDateFormat format =   new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = new Date(time);
            String today = format.format(d1);
            String date = getProperty("isNowDate");
            if(date == null){
                this.saveIsNowDate();
            }else if(date.equals(today)) {
                b = true;
            }else{
                this.saveIsNowDate();
            }
        }catch (Exception ex){

        }
        return b;
    }

    private void saveIsNowDate(){
        try {
            long time = System.currentTimeMillis();
            SimpleDateFormat format =   new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = new Date(time);
            final String today = format.format(d1);
            setProperties(new Properties(){{
                setProperty("isNowDate", today);
            }});
        }catch (Exception ex){}
    }

    public void cleanLoginInfo() {
        try {
            // Resets only the in-memory state and the QA cache; the stored "user" property is not
            // touched here.
            this.loginUid = 0;
            this.login = false;
            cachedQaUsers.clear();
        }catch (Exception ex){}
    }

    public long getLoginUid() {
        return loginUid;
    }

    public boolean isLogin() {
        return login;
    }
	
	/**
	 * 初始化Gson和推送消息的SharePreference
	 */
    private void initData() {
        // The Gson built here only reads and writes fields marked with @Expose.
        this.mGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        this.mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
    }

    /**
     * Synchronized so that concurrent first calls create one helper; it also covers callers that
     * run before initData.
     */
    public synchronized SharePreferenceUtil getSpUtil() {
        if (mSpUtil == null)
            mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        return this.mSpUtil;
    }

    private Gson mGson;
    private SharePreferenceUtil mSpUtil;

    public void Logout() {
        try {
            // The local caches are cleared first, then the in-memory login state, then the cookies
            // held by ApiHttpClient and the saved "cookie" property.
            this.clearAppCache();
            this.cleanLoginInfo();
            ApiHttpClient.cleanCookie();
            this.cleanCookie();
            this.login = false;
            this.loginUid = 0;
        }catch (Exception ex){}

    }

    public void cleanCookie() {
        try {
            this.removeProperty("cookie");
        }catch (Exception ex){}
    }

    public void clearAppCache(){
        try {
            DataCleanManager.cleanDatabases(this);
            DataCleanManager.cleanInternalCache(this);

            //清除以temp开头的临时属性
            Properties props = getProperties();
            // Only keys that begin with "temp" are removed; login, user and other data properties
            // stay in place.
            for(Object key : props.keySet()) {
                String _key = key.toString();
                if(_key.startsWith("temp"))
                    removeProperty(_key);
            }
        }catch (Exception ex){}
    }

    private WaitDialog _waitDialog;

    /**
     * One dialog is shared across calls; context is only used the first time it is created, and
     * later calls just change the message and show it again.
     */
    public WaitDialog showWaitDialog(String message, Context context) {
        if (_waitDialog == null) {
            _waitDialog = DialogHelper.getWaitDialog(context, message);
        }
        if (_waitDialog != null) {
            _waitDialog.setMessage(message);
            _waitDialog.show();
        }
        return _waitDialog;
    }

    public void hideWaitDialog() {
        if (_waitDialog != null) {
            try {
                _waitDialog.dismiss();
                // The reference is cleared so that the next showWaitDialog builds a new dialog for
                // the caller's current context.
                _waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideWaitDialog(final long time,Context context) {
        try{
            // The task's doInBack sleeps for the given number of milliseconds and its onSucceed
            // dismisses and clears the shared dialog, e.g. a time of 1500 keeps the dialog up for
            // about 1.5 seconds.
            new TaoHuaNetTask(context) {
                @Override
                protected void onSucceed() {
                    if (_waitDialog != null) {
                        _waitDialog.dismiss();
                        _waitDialog = null;
                    }
                }

                @Override
                protected void doInBack() throws Exception {
                    Thread.sleep(time);
                }
            }.execute(new Void[0]);
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 判断当前版本是否兼容目标版本的方法
     *
     * @param versionCode
     * @return
     */
    public static boolean isMethodsCompat(int versionCode) {
        // For example, with SDK_INT 21 and a versionCode of 19 this returns true; with a
        // versionCode of 23 it returns false.
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= versionCode;
    }

    /**
     * 判断是否是第一次开启应用
     */
    public static boolean isLoginStart() {
        // Defaults to true, so a fresh install reports a first start until setLoginStart(false)
        // has been called.
        return getPreferences().getBoolean(KEY_FIRST_START, true);
    }

    /**
     * 设置第一次安装启动依赖
     */
    public static void setLoginStart(boolean first) {
        set(KEY_FIRST_START, first);
    }

    //下载用户数据并同步到本地缓存
    public void downLoadUpdateUser(){

        try{

            LieaiApi.DownUserDetail(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                    String data = new String(bytes);
                    // The response body is text that is passed through FileUtil.decryptAES with
                    // Constants.KEY before it is read as JSON.
                    data = FileUtil.decryptAES(data,Constants.KEY);
                    com.alibaba.fastjson.JSONObject  jsonObj = JSON.parseObject(data);
                    Integer dataCode = jsonObj.getInteger("code");
                    // Any other code leaves every local value untouched, and onFailure does
                    // nothing as well, so a failed sync keeps the previous cache.
                    if(dataCode==200){
                        //清除数据缓存
                        clearAppCache();
                        if(jsonObj.getJSONObject("data").getString("userBase")!=null){
                            // saveUserInfo updates loginUid here, so the "openMsgUser" key written
                            // below carries the id from this response.
                            User user = JSON.parseObject(jsonObj.getJSONObject("data").getString("userBase"), User.class);
                            saveUserInfo(user);
                        }
                        if(jsonObj.getJSONObject("data").get("userDetail")!=null){
                            saveUserBaseInfo(jsonObj.getJSONObject("data").getString("userDetail"));
                        }
                        if(jsonObj.getJSONObject("data").get("matcherInfo")!=null){
                            saveMatcherInfo(jsonObj.getJSONObject("data").getString("matcherInfo"));
                        }else{
                            // A missing part is still written, as an empty string or an empty
                            // collection, so values from an earlier sync are replaced rather than
                            // kept.
                            saveMatcherInfo("");
                        }
                        List<UserImageData> imageArry;
                        if(jsonObj.getJSONObject("data").get("images")!=null){
                            imageArry = com.alibaba.fastjson.JSONObject.parseArray(jsonObj.getJSONObject("data").getString("images"), UserImageData.class);
                            saveUserImageInfo(imageArry);
                        }else{
                            imageArry = new ArrayList<UserImageData>();
                            saveUserImageInfo(imageArry);
                        }
                        //初始化 seeMe 消息
                        List<UserSeeMe> seeMeArry;
                        if(jsonObj.getJSONObject("data").get("seeMeArry")!=null){
                            seeMeArry = com.alibaba.fastjson.JSONObject.parseArray(jsonObj.getJSONObject("data").getString("seeMeArry"), UserSeeMe.class);
                            saveSeeMe(seeMeArry);
                        }else{
                            seeMeArry = new ArrayList<UserSeeMe>();
                            saveSeeMe(seeMeArry);
                        }
                        //初始化 对他人付费list
                        Map<String, String> userCoinForsArry;
                        if(jsonObj.getJSONObject("data").get("userCoinForArry")!=null){
                            userCoinForsArry = (Map) com.alibaba.fastjson.JSONObject.parse(jsonObj.getJSONObject("data").getString("userCoinForArry"));
                            saveUserCoinFor(userCoinForsArry);
                        }else{
                            userCoinForsArry = new HashMap<String, String>();
                            saveUserCoinFor(userCoinForsArry);
                        }
                        if(jsonObj.getJSONObject("data").getString("focusArry")!=null){
                            setProperty("focusArry", jsonObj.getJSONObject("data").getString("focusArry"));
                        }else{
                            setProperty("focusArry", "");
                        }
                        if(jsonObj.getJSONObject("data").getString("appTaoHuaInfoSettings")!=null){
                            setProperty("appTaoHuaInfoSettings", jsonObj.getJSONObject("data").getString("appTaoHuaInfoSettings"));
                        }else{
                            setProperty("appTaoHuaInfoSettings", "");
                        }
                        if(jsonObj.getJSONObject("data").getString("openMsgUser")!=null){
                            // The key ends with the login uid, e.g. uid 42 gives "openMsgUser42",
                            // so each account keeps its own entry.
                            setProperty("openMsgUser"+getLoginUid(), jsonObj.getJSONObject("data").getString("openMsgUser"));
                        }else{
                            setProperty("openMsgUser"+getLoginUid(), "");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        }catch(Exception ex){

        }

    }

    //记录第一次启动的渠道号和应用标识
    public void recodeStart(){

        // The "recodeNum" marker is saved before the request is sent, so the report is attempted
        // once per install whatever the request's outcome.
        if(!CacheManager.isExistDataCache(_context, "recodeNum")){
            CacheManager.saveObject(_context, "1","recodeNum");
            // The channel comes from the manifest meta-data "api_channel" and is sent together
            // with the id from getAppId.
            String reg_channel = Utils.getMetaValue(_context, "api_channel");
            LieaiApi.RecordAppActivityNum(reg_channel, getAppId(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {}
            });
        }
    }

    /**
     * The first run stores the version and returns false; when the stored version is lower, e.g. 5
     * against a current 6, it updates it and returns false; an equal or higher stored version
     * returns true.
     */
    public boolean validateVersion() {
        boolean  auditing = false;
        try {
            int currentVersion = TDevice.getVersionCode();
            if (!containsProperty("currentVersion")) {
                setProperty("currentVersion", String.valueOf(currentVersion));
            }else{
                String version = getProperty("currentVersion");
                // A stored value that is not a number makes Integer.valueOf throw, and the catch
                // then returns false.
                int oldVersion = Integer.valueOf(version);
                if (currentVersion > oldVersion) {
                    setProperty("currentVersion", String.valueOf(currentVersion));
                } else {
                    auditing = true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return auditing;
    }

}
