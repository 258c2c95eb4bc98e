/*
 * Builds a device identifier by trying sources in a fixed order: telephony device ID, SIM serial,
 * a UUID persisted in shared preferences, then the Wi-Fi MAC address. Each candidate is
 * upper-cased and checked by isRight against a pattern for its type. The first candidate that
 * passes is returned with a one-letter prefix. getRandom creates and stores the UUID on first use,
 * so later calls reuse it.
 */
package com.caldenia.wm100.zxing;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

/**
 * 类描述：
 * 获取设备的唯一ID
 * 类名称：AndroidID
 */
public class AndroidID {
	private static final String TAG="AndroidID";
	private static final int MAC=0;    // MAC地址
	private static final int IMEI=1;   // IMEI
	private static final int SN=2;     // 序列号
	private static final int RANDOM=3; // 随机数

	/**
	 * 根据条件优先级获取UID
	 * 格式为"前缀"+"设备ID"
	 */
	public static String getDeviceId(Context context){
		StringBuilder sb = new StringBuilder();
		// If any step throws, including a null from a telephony getter, the remaining sources are
		// skipped and control goes to the catch.
		try{
			//电话管理器
			TelephonyManager mPhone =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			//获取终端IMEI号
			String id=mPhone.getDeviceId().toUpperCase(Locale.US);
			Log.e(TAG, "IMEI:"+id);
			if (isRight(id, IMEI)) {
				sb.append("I");
				// Keeps the first 11 of the 15 validated digits, so the result is "I" followed by
				// 11 characters.
				sb.append(id.substring(0,11));
				Log.e(TAG, "UID:"+sb.toString());
				return sb.toString();
			}
			//读取SIM卡的序列号
			id=mPhone.getSimSerialNumber().toUpperCase(Locale.US);
			Log.e(TAG, "SN:"+ id);
			if (isRight(id, SN)) {
				sb.append("S");
				sb.append(id.substring(0,11));
				Log.e(TAG, "UID:"+sb.toString());
				return sb.toString();
			}
			//读取随机数
			id=getRandom(context).toUpperCase(Locale.US);
			Log.e(TAG, "RANDOM:"+id);
			if (isRight(id, RANDOM)) {
				sb.append("R");
				sb.append(id.substring(0,11));
				Log.e(TAG, "UID:"+sb.toString());
				return sb.toString();
			}
			//获取WIFI MAC地址
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			id=info.getMacAddress().toUpperCase(Locale.US);
			Log.e(TAG, "MacAddr:"+id);
			if (isRight(id, MAC)) {
				sb.append("M");
				// Strips the colons by taking the two-character groups at offsets 0, 3, 6, 9, 12
				// and 15, so AA:BB:CC:DD:EE:FF becomes MAABBCCDDEEFF.
				sb.append(id.substring(0, 2))
						.append(id.substring(3, 5))
						.append(id.substring(6, 8))
						.append(id.substring(9, 11))
						.append(id.substring(12, 14))
						.append(id.substring(15, 17));
				Log.e(TAG, "UID:"+sb.toString());
				return sb.toString();
			}

		}catch(Exception e){
			e.printStackTrace();
			// The fallback is "id" followed by the stored UUID, which is not upper-cased here.
			sb.append("id").append(getRandom(context));
		}
		// Reached after the catch, or with an empty result when no source validates.
		Log.e(TAG, "UID:获取不到用户ID");
		return sb.toString();

	}

	/**
	 * 得到全局唯一UUID
	 */
	public static String getRandom(Context context){
		SharedPreferences mShare = context.getSharedPreferences("UIDCacheMap",
				context.MODE_PRIVATE);
		String uuid = null;
		// The empty default marks a missing entry, and that case triggers creating and committing
		// a new UUID.
		if(mShare != null)
			uuid = mShare.getString("uuid", "");

		if("".equals(uuid)){
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor mEdit = mShare.edit();
			mEdit.putString("uuid",uuid);
			// commit writes synchronously, so the UUID is persisted before it is returned.
			mEdit.commit();
		}

		return uuid;
	}

	public static boolean isRight(String input,int type){
		// Null or empty input fails for every type.
		if (input==null||"".equals(input)) {
			return false;
		}

		switch (type) {
			case MAC:
				// Requires 17 characters drawn from A-Z, digits or colons, and rejects the
				// all-zero address.
				return (input.matches("[A-Z0-9:]{17}")&&!input.equals("00:00:00:00:00:00"));
			case IMEI:
				return (input.matches("[0-9]{15}")&&!input.equals("000000000000000"));
			case SN:
				return input.matches("[0-9a-fA-F]{20}");
			case RANDOM:
				// Matches the 36-character upper-cased UUID form of hex digits and hyphens.
				return input.matches("[0-9A-F-]{36}");
			default:
				return false;
		}
	}
}
