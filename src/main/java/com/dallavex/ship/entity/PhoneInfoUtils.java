/*
 * Gathers device, SIM, network and build identifiers from Android system services, Build fields, a
 * /proc/cpuinfo dump and reflection, and offers two small helpers for navigation bar and action
 * bar size. The getters keep no shared state; the cpuinfo-backed ones each call getMap, which
 * starts a fresh cat process and parses its output into a map. getPhoneInfo calls almost every
 * getter and packs the results into one JSONObject, while getPhoneInfoCertain builds a smaller
 * object whose devId comes from the stored oaid preference. Most failures turn into null, an empty
 * string, "unknown" or 0 instead of an exception.
 */
package com.dallavex.ship.entity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.app.ActivityCompat;

import com.dallavex.ship.util.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneInfoUtils {
    //获取手机型号
    public static String getModelName(){
        // Runs a new cat of /proc/cpuinfo through getMap; the result is null when no cpuinfo line
        // carries the "model name" label.
        Map<String,String> map=getMap();
        return map.get("model name");
    }


    //获取 Radio
    public static String getRadio(){
        // Build.getRadioVersion exists only from ICE_CREAM_SANDWICH on, so older releases fall
        // back to the static Build.RADIO field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return android.os.Build.RADIO;
        } else {
            return Build.getRadioVersion();
        }
    }
    //获取 Build.VERSION.RELEASE
    public static String getRelease(){

        return android.os.Build.VERSION.RELEASE;
    }

    //获取imei
    public static String getIMEI(Context context, int slotId) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei(int) is looked up by reflection, so a missing method or any exception thrown
            // by the call lands in the catch and yields an empty string.
            Method method = telephonyManager.getClass().getMethod("getImei",int.class);
            return  (String) method.invoke(telephonyManager, slotId);
        } catch (Exception e) {
            return "";
        }
    }
    //获取DEVICE_ID
    public static String getDevId(Context context) {
        TelephonyManager telephonyManager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // 仅在已授权时读取；未授权或读取抛出异常时结果为空串
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Before Android M there are no runtime permission checks, so the read is
                // attempted without checking.
                return telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
        }
        // Reached both when the permission is missing and when getDeviceId throws, so callers
        // cannot tell these cases apart.
        return "";
    }

    //获取subID
    public static String getSubId(Context context) {
        TelephonyManager telephonyManager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service yields null here, unlike getDevId, which yields an empty
        // string.
        if (telephonyManager == null) {
            return null;
        }
        // sub_id
        return telephonyManager.getSubscriberId();
    }
    //获取simNum
    public static String getSimSerNum(Context context) {
        TelephonyManager telephonyManager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        // sim-serial-num
        return telephonyManager.getSimSerialNumber();
    }
    //android_id
    public static String getAndroidId(Context context) {
        // getUniqueId and both JSON builders reuse this value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //获取serial_num
    public static String getBuildSerial() {
        // Build.SERIAL was added in GINGERBREAD, so older releases report null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Build.SERIAL;
        }else {
            return null;
        }
    }

   // Build.MODEL
    public static String getModel() {
        return android.os.Build.MODEL;
    }
   //  android.mtd.cpu.hardware
    public static String getHardware() {

        // Each cpuinfo getter re-runs getMap, so getPhoneInfo starts the cat process five times in
        // one call.
        Map<String,String> map=getMap();
        return map.get("hardware");
    }
    //  android.mtd.cpu.revision
    public static String getRevision() {
        Map<String,String> map=getMap();
        return map.get("revision");
    }
    //  android.mtd.cpu.serial
    public static String getSerial() {
        Map<String,String> map=getMap();
        return map.get("serial");
    }


    //获取connet_info  mac
    public static String getConnetInfo(Context context) {
            // On M and later the address comes from scanning network interfaces; Mac stays
            // "unknown" when no interface named wlan0 has a hardware address, or when enumeration
            // throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String Mac = "unknown";
            byte[] macBuffer = new byte[0];
            try {
                Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
                // 返回名为 wlan0 且有硬件地址的网卡的地址
                while (all.hasMoreElements()) {
                    NetworkInterface nif = all.nextElement();
                    // Interfaces that report no address (null or zero length) are skipped before
                    // any formatting.
                    macBuffer = nif.getHardwareAddress();
                    if (macBuffer == null || macBuffer.length == 0) {
                        continue;
                    } else {
                        StringBuilder macAddress = new StringBuilder();
                        for (byte b : macBuffer) {
                            // Each byte becomes two upper-case hex digits plus a colon, e.g. bytes
                            // 0x0A, 0x1B give "0A:1B:"; the next step drops the trailing colon,
                            // leaving "0A:1B".
                            macAddress.append(String.format("%02X:", b));
                        }
                        if( 0 < macAddress.length()){
                            macAddress.deleteCharAt(macAddress.length() - 1);
                        }
                        // The text is built for every interface that has an address, but only
                        // wlan0's is kept, and the loop stops at the first match.
                        if (nif.getName().equals("wlan0")) {
                            Mac = macAddress.toString();
                            break;
                        }
                    }
                }

            } catch (Exception e) {
        }
        return Mac;
        } else{
            // Below M the address comes from the current Wi-Fi connection info; a missing service
            // or info yields null.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
            return null;
        }
    }
    //获取bluetool_mac
    public static String getBlueTool(){
        try{
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            // Reads the adapter's private mService field and calls its getAddress reflectively;
            // with no default adapter the NullPointerException is caught like any other failure
            // and null is returned.
            Field mServiceField = mBtAdapter.getClass().getDeclaredField("mService");
            mServiceField.setAccessible(true);
            Object btManagerService =  mServiceField.get(mBtAdapter);

            if (btManagerService == null) {
                return null;
            }
            Object address = btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);
            if (address != null && address instanceof String) {
                return (String) address;
            }else {
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // 获取    /proc/cpuinfo 文件
    public static Map<String,String> getMap(){
        // Parses each non-blank line as "key: value": the key is the text before the first colon,
        // trimmed and lower-cased, and the value is the text between the first and second colon,
        // trimmed. For "Hardware : X" the entry is hardware -> X. A line with nothing after its
        // colon is dropped, and a repeated key keeps its last value, so with several processor
        // blocks the last block wins.
        Map<String,String> map=new HashMap<String,String>();
        // Declared outside the try so the finally block can destroy the process whether reading
        // succeeds or not.
        Process process = null;
        try{
            String[] CPU_INFO = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder pb = new ProcessBuilder(CPU_INFO);
            process = pb.start();
            InputStream is = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if(!line.trim().equals("")){
                    String[] sArray=line.split(":");
                    if(sArray.length>1){
                        map.put(sArray[0].trim().toLowerCase(),sArray[1].trim());
                    }
                }
            }
            // On success the map is returned here; the finally block still runs and destroys the
            // process.
            bufferedReader.close();
            return map;
        }catch(IOException E){
        }finally{
            // 结束进程，同时关闭它的输出流
            if (process != null) process.destroy();
        }
        // Reached only after an IOException, returning whatever was parsed before it, or an empty
        // map if the process never started.
        return  map;
    }

    //获取flags_info
    public static String getFlags(){
        Map<String,String> map=getMap();
        return map.get("flags");
    }

    //获取ssid_info
    public static String getSsid(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null){
            return wifiInfo.getSSID();
        }
        return null;

    }
    //获取sim_info
    public static String getSimOperName(Context context){
        TelephonyManager telephonymanager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonymanager == null) {
            return null;
        }
        return telephonymanager.getSimOperatorName();
    }
    //获取bssid_info
    public static String getBSsid(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getBSSID();
        }
        return null;
    }
    //获取net_info
    public static String getNetInfo(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns the extra info of the active network, or null when no network is active.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.getExtraInfo();
        }
        return null;
    }

    //包名
    public  static  String getPkgName(Context context){
        return context.getPackageName();
    }
//指纹
    public static  String getFingerPrint(){
        return Build.FINGERPRINT;
    }

    public static  String getBoard(){
        return Build.BOARD;
    }

    public static  String getBootLoad(){
        return Build.BOOTLOADER;
    }
    public static String getBrand(){
        return Build.BRAND;
    }
    public static String getDevices(){
        return Build.DEVICE;
    }
    public static String getBuildHardware(){
        return Build.HARDWARE;
    }
    public static String getProduct(){
        return Build.PRODUCT;
    }
    public static String getManuFa(){
        return Build.MANUFACTURER;
    }
//获取手机号
    public static String get1Num(Context context){
        TelephonyManager telephonymanager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonymanager == null) {
            return null;
        }
        return  telephonymanager.getLine1Number();
    }

    public static String getSubType(Context context){
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // With no active network, getType throws a NullPointerException that the Throwable
            // catch turns into an empty string; otherwise Wi-Fi gives "wifi" and any other type
            // gives its subtype number as text.
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else {
                return String.valueOf(network.getSubtype());
            }
        } catch (Throwable ignored) {
        }

        return "";
    }
    //获取versionCode
    public static int getVersionCode(Context context){
        // Stays null when the lookup of the app's own package throws NameNotFoundException, which
        // makes the method return 0.
        PackageInfo pi=null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    0);

        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pi!=null){
            return pi.versionCode;
        }
        return  0;

    }
//讲手机信息打包成JSONObject
    public static JSONObject getPhoneInfo(Context context){
        // Every value is gathered before the first put, so an exception from a getter leaves this
        // method before any key is set.
        JSONObject phoneinfo_JSon=new JSONObject();

        String modelName=getModelName();
        String radio=getRadio();
        String build_version_release=getRelease();
        String devId=getDevId(context);
        String subId=getSubId(context);
        String simSerNum=getSimSerNum(context);
        String android_id=getAndroidId(context);
        String serial_num=getBuildSerial();
        String model=getModel();
        String Mtdcpu_hardware=getHardware();
        String Mtdcpu_revision=getRevision();
        String Mtdcpu_serial=getSerial();
        String connet_info=getConnetInfo(context);
        String blue_mac=getBlueTool();
        String flags_info=getFlags();
        String ssid_info=getSsid(context);
        String sim_info=getSimOperName(context);
        String bssid_info=getBSsid(context);
        String net_info=getNetInfo(context);
        String pkg_name=getPkgName(context);
        String finger_print=getFingerPrint();
        String board=getBoard();
        String bootload=getBootLoad();
        String brand=getBrand();
        String devices=getDevices();
        String hardware=getBuildHardware();
        String product=getProduct();
        String manufa=getManuFa();
        String num1=get1Num(context);
        String sub_type=getSubType(context);
        int version_code=getVersionCode(context);

        try{
            // JSONObject.put with a null value removes the key instead of storing null, so getters
            // that return null leave their key out, while empty strings and "unknown" are kept.
            phoneinfo_JSon.put("modelName",modelName);
            phoneinfo_JSon.put("radio",radio);
            phoneinfo_JSon.put("release",build_version_release);
            phoneinfo_JSon.put("devId",devId);
            phoneinfo_JSon.put("subId",subId);
            phoneinfo_JSon.put("simSerNum",simSerNum);
            phoneinfo_JSon.put("androidId",android_id);
            phoneinfo_JSon.put("buildSerial",serial_num);
            phoneinfo_JSon.put("model",model);
            phoneinfo_JSon.put("hardware",Mtdcpu_hardware);
            phoneinfo_JSon.put("revision",Mtdcpu_revision);
            phoneinfo_JSon.put("serial",Mtdcpu_serial);
            phoneinfo_JSon.put("connetInfo",connet_info);
            phoneinfo_JSon.put("blueTool",blue_mac);
            phoneinfo_JSon.put("flags",flags_info);
            phoneinfo_JSon.put("ssid",ssid_info);
            phoneinfo_JSon.put("simOperName",sim_info);
            phoneinfo_JSon.put("bSsid",bssid_info);
            phoneinfo_JSon.put("netInfo",net_info);
            phoneinfo_JSon.put("pkgName",pkg_name);
            phoneinfo_JSon.put("fingerPrint",finger_print);
            phoneinfo_JSon.put("board",board);
            phoneinfo_JSon.put("bootLoad",bootload);
            phoneinfo_JSon.put("brand",brand);
            phoneinfo_JSon.put("devices",devices);
            phoneinfo_JSon.put("buildHardware",hardware);
            phoneinfo_JSon.put("product",product);
            phoneinfo_JSon.put("manuFa",manufa);
            phoneinfo_JSon.put("get1Num",num1);
            phoneinfo_JSon.put("subType",sub_type);
            // Stored as an int; 0 means the package lookup failed.
            phoneinfo_JSon.put("versionCode",version_code);
        }catch (Exception e){
        }

        return phoneinfo_JSon;
    }


    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // An id of 0 means the framework has no such boolean resource, so the default false stays.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // qemu.hw.mainkeys 可覆盖资源配置："1" 无导航栏，"0" 有导航栏
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so invoke ignores the class object passed as
            // receiver; any property value other than "1" or "0", or a reflection failure, keeps
            // the resource-based answer.
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return  hasNavigationBar;
    }

    //获取ActionBar高度
    public static int getActionBarHeight(Context mcontext){
        TypedValue tv = new TypedValue();
        // resolveAttribute with resolveRefs true follows references to the final value, which is
        // then converted to pixels with the current display metrics, e.g. 56dp at density 3.0
        // gives 168px; a theme without actionBarSize gives 0.
        if (mcontext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            return TypedValue.complexToDimensionPixelSize(tv.data,mcontext.getResources().getDisplayMetrics());
        }
        return 0;

    }

    public static String getUniqueId(Context context) {
        // ANDROID_ID and Build.SERIAL are joined before hashing, so a null part adds the text
        // "null" to the input passed to MD5.getStringMD5.
        String m_szAndroidID = getAndroidId(context);
        String serial = Build.SERIAL;
        return MD5.getStringMD5(m_szAndroidID + serial);

    }

   //返回oaid
    public static String JudgeSIM(Context context){
        //读取数据,
        return (String) SharedPreferencesHelper.getInstance().getData("oaid", "");
    }
    /**
     * Builds a reduced object in which devId carries the stored oaid value from JudgeSIM, not
     * getDevId, so an absent preference gives an empty string; the finished object is logged at
     * debug level under tag xxx.
     */
    public static JSONObject getPhoneInfoCertain(Context context) {
        JSONObject phoneinfo_JSon=new JSONObject();

        String modelName=getModelName();
        String devId=JudgeSIM(context);
        String android_id=getAndroidId(context);
        String model=getModel();
        String finger_print=getFingerPrint();
        String board=getBoard();
        String brand=getBrand();

        try{
            phoneinfo_JSon.put("modelName",modelName);
            phoneinfo_JSon.put("devId",devId);
            phoneinfo_JSon.put("androidId",android_id);
            phoneinfo_JSon.put("model",model);
            phoneinfo_JSon.put("fingerPrint",finger_print);
            phoneinfo_JSon.put("board",board);
            phoneinfo_JSon.put("brand",brand);

        }catch (Exception e){
            Log.d("xxx", e.toString());
        }
        Log.d("xxx", phoneinfo_JSon.toString());
        return phoneinfo_JSon;
    }
}
