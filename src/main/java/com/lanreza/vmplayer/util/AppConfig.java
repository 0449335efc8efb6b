/*
 * Holds app settings as a string map behind a singleton, so initialize must run before any static
 * accessor, because they all lock on the instance. getValue and setValue route the keys in
 * reservedKeys to the "UCPlayer" SharedPreferences and keep the others in memory; "network_type"
 * is computed fresh on every read. The constructor fills in the version, the APK-derived appid,
 * the conf.xml entries, the storage paths, device identifiers, "mdt" and a SHA-1 of device values.
 * The typed getters and setters sit on top of the string values, and booleans are stored as
 * "yes"/"no".
 */
package com.lanreza.vmplayer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.lanreza.vmplayer.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppConfig extends HashMap {

	private static AppConfig instance;
	/**
	 * Set once in initialize; supplies the country code stored under "country".
	 */
	static RegionCategories deviceInfo;

	public Context context;
	ConfigListener listener;
	// 这些键的值保存在SharedPreferences中
	private static final String reservedKeys[] = { "clientid", "ane", "uid",
			 "@pau", "@put", "applastver", "appminver", 
			"guide_download_btn", "scanning_mark", "sdcard_mark",
			"rating_mark", "rating_add_task",  
			"demand", "navid", "search_website", "install_time",
			"first_install", "keep_download", "@pad", "@ppt","vitamio",
			"nav_last_update_time","nav_id_mark",
			"uc_id","uc_st","uc_name","uc_type","uc_account",
			"movie_like_ids","movie_dislike_ids",
			"@dtc","@dxthc","guide_facebook","guide_coolmoviez",
			"share_integral","share_mark","shake_browser","shake_movie","shake_music","shake_tvshow",
			"nav_update_version","adsdk","adsdk_banner","adsdk_silent",
			"navex_update_version","scanning_time","gp_mark",
			"private_video_verify_key"
			
	};

	public static void initialize(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
			System.out.println("appid:" + AppConfig.getValue("appid"));
			System.out.println("appver:" + AppConfig.getValue("appver"));

			deviceInfo = new RegionCategories();
			String country = deviceInfo.getCountryCode(context);
			AppConfig.setValue("country", country);
			deviceInfo.updateCategories(country);

			// Falls back to a client id stored under the older "pref_uuid" key when none is saved
			// yet.
			if (AppConfig.getValue("clientid") == null) {
				String oldUUID = AppConfig.loadFromPrefs("pref_uuid");
				if (oldUUID != null)
					AppConfig.setValue("clientid", oldUUID);
			}
		}
	}

	private AppConfig(Context _context) {
		context = _context;

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			put("appver", info.versionName);
		} catch (Exception e) {
			put("appver", "1.02");
			e.printStackTrace();
		}
		
		put("appid", readAppIdFromApk(context));
		loadConfigXml();
		prepareDirs();
		loadDeviceInfo();
		// Stores "1" below API 11 and "4" otherwise.
		String sdkMode = ""+(  (Build.VERSION.SDK_INT<11) ? 1 : 4);
		put("mdt", sdkMode);
		
		try {
			// A missing imei or MAC address concatenates as the text "null", so the hash is still
			// computed.
			put("sha1", FormatUtils.sha1((String)get("imei")+ (String)get("mac_address")+"ucplayer" ));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reserved keys always read from preferences, even when the map holds the same key.
	 */
	public static String getValue(String key) {
			synchronized (instance) {
				if("network_type".equals(key)){
					NetworkTypeHelper helper = new NetworkTypeHelper(instance.context);
					return helper.getNetworkType();
					
				}else{
			
					for (String x : reservedKeys) {
						if (x.equals(key)) {
							return AppConfig.loadFromPrefs(key);
						}
					}
			
					return (String) instance.get(key);
				}
		}
	}

	public static void setValue(String key, String value) {
		synchronized (instance) {
			// The listener hears every change before it is stored, including writes to reserved
			// keys.
			if (instance.listener != null)
				instance.listener.onValueChanged(key, value);

			for (String x : reservedKeys) {
				if (x.equals(key)) {
					AppConfig.saveToPrefs(key, value);
					return;
				}
			}

			instance.put(key, value);
		}
	}

	/**
	 * Returns -1 when the key is absent; a non-numeric value throws NumberFormatException.
	 */
	public static int getInt(String key) {
		String valueAsString = AppConfig.getValue(key);
		if (valueAsString == null)
			return -1;

		return Integer.parseInt(valueAsString);
	}

	public static long getLong(String key) {
		String valueAsString = AppConfig.getValue(key);
		if (valueAsString == null)
			return -1;

		return Long.parseLong(valueAsString);
	}

	public static void setInt(String key, int value) {
		AppConfig.setValue(key, String.valueOf(value));
	}

	public static void setLong(String key, long value) {
		AppConfig.setValue(key, String.valueOf(value));
	}

	/**
	 * A stored value means true only when it equals "yes" in any case; any other stored value
	 * means false, and defValue applies only when the key is missing.
	 */
	public static boolean getBool(String key, boolean defValue) {
		String value = AppConfig.getValue(key);
		if (value != null)
			defValue = value.equalsIgnoreCase("yes");

		return defValue;
	}

	public static void setBool(String key, boolean value) {
		AppConfig.setValue(key, value ? "yes" : "no");
	}

	private static void saveToPrefs(String key, String value) {
		instance.context
				.getSharedPreferences("UCPlayer", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	private static String loadFromPrefs(String key) {
		return instance.context.getSharedPreferences("UCPlayer",
				Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * Each element directly under the root maps its "name" attribute to its first child's text. An
	 * element with no child throws, which ends parsing but keeps the entries already read.
	 */
	private void loadConfigXml() {
		InputStream in = context.getClassLoader().getResourceAsStream(
				"conf.xml");
		DocumentBuilder builder;

		try {
			builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = builder.parse(in);
			Element root = doc.getDocumentElement();
			NodeList nodes = root.getChildNodes();

			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);

				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elm = (Element) node;

					this.put(elm.getAttribute("name"), elm.getFirstChild()
							.getNodeValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadDeviceInfo() {
		String s;

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			this.put("imei", tm.getDeviceId());
			this.put("imsi", tm.getSubscriberId());
		} catch (Exception e) {
		}

		s = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The MAC address stays empty unless the device reports Wi-Fi network info.
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
	
				s = info.getMacAddress();
			}
		} catch (Exception e) {
		}
		
		this.put("mac_address", s);
		
	}

	/**
	 * Uses external storage when it is mounted, otherwise internal app files. Each path ends with
	 * a separator, so callers append file names directly.
	 */
	private void prepareDirs() {
		String app;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			app = Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
			app = context.getFilesDir().getAbsolutePath();		
		}

		String gPathCatch = app + File.separator + "UCPlayer" + File.separator + "cache" + File.separator;
		String gPathData = app + File.separator + "UCPlayer" + File.separator + "data" + File.separator;
		String gPathLog = app + File.separator + "UCPlayer" + File.separator + "log" + File.separator;

		File f1 = new File(app + File.separator + "UCPlayer" + File.separator);
		if(!f1.exists()){
			f1.mkdirs();
		}

		put("gPathCatch", gPathCatch);
		put("gPathLog", gPathLog);
		put("gPathData", gPathData);

		String allPath[]={"gPathCatch","gPathData","gPathLog"};

		for(String key:allPath)
		{
			String value=(String) get(key);	
			File f=new File(value);
			if(!f.exists())
			{
				f.mkdirs();
			}
		}
	}

	/**
	 * Joins the lines with CRLF, a trailing one included; returns null on any read failure.
	 */
	public static String readAsset(String name) {
		String result = null;
		BufferedReader bufReader = null;

		try{        
			InputStreamReader inputReader = new InputStreamReader(instance.context.getResources().getAssets().open(name));       
			bufReader = new BufferedReader(inputReader);  
			String line="";    
			result = "";    
			
			while((line = bufReader.readLine()) != null) {
				result += line;
				result += "\r\n";
			}
		} catch (Exception e) { 
			e.printStackTrace();
			result = null ; 
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static FileOutputStream openOutput(String path) throws FileNotFoundException {
		return BaseApplication.getInstance().openFileOutput(path, Context.MODE_PRIVATE);
	}

	public static FileInputStream openInput(String path) throws FileNotFoundException {
		return BaseApplication.getInstance().openFileInput(path);
	}

	public static void deleteFile(String path) {
		BaseApplication.getInstance().deleteFile(path);
	}

	public static interface ConfigListener {
		public void onValueChanged(String key, String value);
	}
	
	/**
	 * True whenever an active network record exists, without checking whether it is connected.
	 */
	public static boolean isNetworkAvailable(){

		ConnectivityManager cm = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=cm.getActiveNetworkInfo();

		return (info==null) ? false: true;

	}
	
	 // 从APK中名为 META-INF/appid_xxx 的条目读取appid
	 public static String readAppIdFromApk (Context context){
		 String name = "com.lanreza.ucplayer.app.other";
         ZipFile zip  = null;
         try
         {
             ApplicationInfo appInfo = context.getApplicationInfo();
             zip = new ZipFile(appInfo.sourceDir);
             Enumeration  entries = zip.entries();
             while(entries.hasMoreElements())
             {
                 ZipEntry entry = (ZipEntry)entries.nextElement();
                 name = entry.getName();
                 if(name.startsWith("META-INF/appid"))break;
                 name = "";
             }
         }catch(Exception  e)
         {
             e.printStackTrace();
         }finally{
             if(zip != null)
             {
                 try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
             }
         }
         
         String[] split = name.split("_");
         if(split == null || split.length < 2)
         {
        	 return "com.lanreza.ucplayer.app.other";
         }
         int len = split[0].length();
         return name.substring(len + 1);
     }

}
