/*
 * Static helpers for an Android app: date parsing and formatting with fixed patterns, a per-user
 * session stored as strings in the private SharedPreferences file "jypref", a mobile number check
 * and a per-class open flag kept as JSON. The write methods put every session field under fixed
 * keys in one editor and commit it; the many getters each read one of those keys back and return
 * "" when it is absent. Key names are shared only by matching string literals, so a writer and its
 * readers must change together. The class status pair reads and rewrites one JSON value under
 * "classIds" through Gson.
 */
package com.mivilia.infant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivilia.infant.entity.ClassStatusSave;
import com.mivilia.infant.entity.UserInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FunUtil {

	/**
	 * 计算两个日期之间相差的天数（只按年月日计算）
	 * @param smdate
	 * @param bdate
	 * @return
	 */
	public static int daysBetween(Date smdate,Date bdate) {    
        // Formatting to "yyyy-MM-dd" and parsing back drops the time of day, so only calendar days
        // count: 23:00 on one day and 01:00 the next give 1, not 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);  
        try {  
               smdate=sdf.parse(sdf.format(smdate));  
               bdate=sdf.parse(sdf.format(bdate));  
        } catch (ParseException e) {  
               e.printStackTrace();  
        }    
        Calendar cal = Calendar.getInstance();    
        cal.setTime(smdate);    
        long time1 = cal.getTimeInMillis();                 
        cal.setTime(bdate);    
        long time2 = cal.getTimeInMillis();         
        // Integer division truncates toward zero, and the result is negative when bdate is earlier
        // than smdate.
        long between_days=(time2-time1)/(1000*3600*24);  
           
       // A day count beyond the int range makes parseInt throw NumberFormatException, which is not
       // caught here.
       return Integer.parseInt(String.valueOf(between_days));           
    } 
	/**
	 * 将字符串按【yyyyMMdd】格式转成日期对象
	 * @param date 格式:'yyyyMMdd'
	 * @return
	 */
	public static Date convertToDate(String date) {
		Date date1 = null;
		// A null argument throws NullPointerException here. An empty string skips parsing and
		// returns null, as does text that fails to parse.
		if(!date.equals("")) {
			DateFormat df=new SimpleDateFormat("yyyyMMdd",Locale.CHINA);
			
			try {
				// DateFormat.parse reads from the start of the text and may ignore characters
				// after a matched date. The format is lenient by default, so out-of-range fields
				// roll over instead of failing.
				date1=df.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date1;
	}
	/**
	 * 将字符串按yyyy-MM-dd HH:mm:ss格式转成日期对象
	 * @param date 格式:yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static Date convertToDate1(String date) {
		Date date1 = null;
		// Same contract as convertToDate: NullPointerException on null, and null for empty or
		// unparseable text. Only the pattern differs.
		if(!date.equals("")) {
			DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
			
			try {
				date1=df.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date1;
	}
	/**
	 * 将字符串按【yyyy-MM-dd】格式转成日期对象
	 * @param date 格式:yyyy-MM-dd
	 * @return
	 */
	public static Date convertToDate2(String date) {
		Date date1 = null;
		// Same contract as convertToDate, with a pattern that has dashes and no time part.
		if(!date.equals("")) {
			DateFormat df=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			
			try {
				date1=df.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date1;
	}
	/**
	 * 根据日期对象返回本周【星期一】日期对象
	 * @param date
	 * @return
	 */
	public static Date getMondayOfWeekToDate(Date date) {
		
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    cal.add(Calendar.DATE, 0);
	    // Setting DAY_OF_WEEK keeps the same week. Weeks start on Monday here, whatever the default
	    // locale, so a Sunday input yields the Monday before. The time of day is kept.
	    cal.setFirstDayOfWeek(Calendar.MONDAY);
	    cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
	    return cal.getTime();
	}
	
	/**
	 * 将日期对象按【MM月dd日】格式转换成字符串
	 * @param date
	 * @return
	 */
	public static String convertToStringFromStandDate2(Date date) {
		String s;
		// A null date yields "" instead of throwing, so callers can bind the result to a view
		// directly. The other two formatters below behave the same way.
		if (null == date){
			s = "";
		} else {
			DateFormat df=new SimpleDateFormat("MM月dd日",Locale.CHINA);
			s = df.format(date); 
		}
		return s;
	}
	/**
	 * 将日期对象按【yyyy-MM-dd】格式转换成字符串
	 * @param date
	 * @return
	 */
	public static String convertToStringFromStandDate(Date date) {
		String s;
		if (null == date){
			s = "";
		} else {
			DateFormat df=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			s = df.format(date); 
		}
		return s;
	}
	
	/**
	 * 将日期对象按【MM-dd HH:mm】格式转换成字符串
	 * @param date
	 * @return
	 */
	public static String convertToStringFromStandDate1(Date date) {
		String s;
		if (null == date){
			s = "";
		} else {
			DateFormat df=new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA);
			s = df.format(date); 
		}
		return s;
	}
	
	/**
	 * 写入user对象到xml文件
	 * @param context
	 * @param user
	 */
	public static void writeSharedPreferences(Context context, UserInfo user){
		// Writes every session field in one editor, and commit stores them synchronously on the
		// calling thread. Values go through String.valueOf or are stored as returned, so readers
		// always get text back. The key "usretype" is also read by getUserType and
		// readSharePreferences, so renaming it means changing all three.
		SharedPreferences preuser = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preuser.edit();
		editor.putString("login", String.valueOf(user.getIslogin()));
		editor.putString("userid", String.valueOf(user.getUserId()));
		editor.putString("username", user.getUserName());
		editor.putString("userno", user.getUserno());
		editor.putString("password", user.getPassword());
		editor.putString("token", user.getToken());
		editor.putString("userphoto", user.getPhoto());
		editor.putString("usretype", String.valueOf(user.getUserType()));
		editor.putString("classid", String.valueOf(user.getClassId()));
		editor.putString("classname", user.getClassName());
		editor.putString("orgid", String.valueOf(user.getOrgId()));
		editor.putString("orgname", user.getOrgName());
		editor.putString("kinsId", user.getKinsId());
		editor.putString("kinsfolk", user.getKinsfolk());
		editor.putString("orgVideoStatus", user.getOrgVideoStatus());
		editor.putString("orgVideoFlag", user.getOrgVideoFlag());
		editor.putString("orgVideoIcon", user.getOrgVideoIcon());
		editor.putString("orgVideoIp", user.getOrgVideoIp());
		editor.putString("orgVideoPort", user.getOrgVideoPort());
		editor.putString("userVideoFlag", user.getUserVideoFlag());
		editor.putString("videoAccount", user.getVideoAccount());
		editor.putString("videoPassword", user.getVideoPassword());
		editor.commit();  
	}
	
	/**
	 * Writes the same keys as writeSharedPreferences except "kinsId" and "kinsfolk". Values stored
	 * earlier under those two keys stay as they were.
	 */
	public static void writeBaseInfo(Context context, UserInfo user){
		
		SharedPreferences preuser = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preuser.edit();
		editor.putString("login", String.valueOf(user.getIslogin()));
		editor.putString("userid", String.valueOf(user.getUserId()));
		editor.putString("username", user.getUserName());
		editor.putString("userno", user.getUserno());
		editor.putString("password", user.getPassword());
		editor.putString("token", user.getToken());
		editor.putString("userphoto", user.getPhoto());
		editor.putString("usretype", String.valueOf(user.getUserType()));
		editor.putString("classid", String.valueOf(user.getClassId()));
		editor.putString("classname", user.getClassName());
		editor.putString("orgid", String.valueOf(user.getOrgId()));
		editor.putString("orgname", user.getOrgName());
		editor.putString("orgVideoFlag", user.getOrgVideoFlag());
		editor.putString("orgVideoStatus", user.getOrgVideoStatus());
		
		editor.putString("orgVideoIcon", user.getOrgVideoIcon());
		editor.putString("orgVideoIp", user.getOrgVideoIp());
		editor.putString("orgVideoPort", user.getOrgVideoPort());
		editor.putString("userVideoFlag", user.getUserVideoFlag());
		editor.putString("videoAccount", user.getVideoAccount());
		editor.putString("videoPassword", user.getVideoPassword());
		editor.commit();
		
	}
	
	/**
	 * 将xml里的userInfo数据读取显示出来
	 * @param context
	 * @return
	 */
	public static Map<String, String> readSharePreferences(Context context) {
		// Returns a fresh map on each call, with "" for any missing key. Some map keys differ from
		// the stored keys: "photo" comes from "userphoto" and "usertype" from "usretype". The
		// login flag, password and video fields are not copied into the map.
		Map<String, String> map=new HashMap<String, String>();
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		map.put("userid", user.getString("userid", ""));
		map.put("username", user.getString("username", ""));
		map.put("userno", user.getString("userno", ""));
		map.put("token", user.getString("token", ""));
		map.put("photo", user.getString("userphoto", ""));
		map.put("usertype", user.getString("usretype", ""));
		map.put("classid", user.getString("classid", ""));
		map.put("classname", user.getString("classname", ""));
		map.put("orgid", user.getString("orgid", ""));
		map.put("orgname", user.getString("orgname", ""));
		return map;
	}
	/**
	 * 读取到关系列表
	 * @param context
	 * @return
	 */
	public static String fetchKins(Context context){
		// Reads the same key as getKinsfolkKName.
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("kinsfolk", "");
	}
	/**
	 * 读取到UserId
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("userid", "");
	}
	/**
	 * 读取到Usertype
	 * @param context
	 * @return
	 */
	public static String getUserType(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("usretype", "");
	}
	/**
	 * 读取到kinsId
	 * @param context
	 * @return
	 */
	public static String getKinsId(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("kinsId", "");
	}
	/**
	 * 读取到kinsfolkName
	 * @param context
	 * @return
	 */
	public static String getKinsfolkKName(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("kinsfolk", "");
	}
	/**
	 * 读取到UserName
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("username", "");
	}
	/**
	 * 读取到OrgId
	 * @param context
	 * @return
	 */
	public static String getOrgid(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("orgid", "");
	}
	/**
	 * 读取到ClassName
	 * @param context
	 * @return
	 */
	public static String getClassname(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("classname", "");
	}
	/**
	 * 读取到UserNo
	 * @param context
	 * @return
	 */
	public static String getUserNo(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("userno", "");
	}
	/**
	 * 读取到密码
	 * @param context
	 * @return
	 */
	public static String getPassword(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("password", "");
	}
	/**
	 * 读取到classid
	 * @param context
	 * @return
	 */
	public static String getClassid(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("classid", "");
	}
	/**
	 * 读取到摄像头标识
	 * @param context
	 * @return
	 */
	public static String getVideoIcon(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("orgVideoIcon", "");
	}
	/**
	 * 读取登录状态
	 */
	public static String getLoginStatus(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		// Defaults to "N" when nothing is stored. The catch also returns "N" if getString throws,
		// for example when the key holds a non-string value.
		String isLogin = "N"; 
		try {
			isLogin = user.getString("login", "N");
		} catch (Exception e) {
		}
		return isLogin;
	}
	/**
	 * 写入版本状态值
	 * @param context
	 * @param versionFlag
	 */
	public static void setVersionStatus(Context context , String versionFlag){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		// commit writes synchronously. The stored value is returned as is by getVersionStatus, and
		// "" means it was never set.
		user.edit().putString("version", versionFlag).commit();
	}
	/**
	 * 读取版本状态
	 */
	public static String getVersionStatus(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("version", "");
	}
	
	/**
	 * 读取个人用户的头像URL
	 * @param context
	 * @return
	 */
	public static String getPhotoUrl(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("userphoto", "");
	}
	/**
	 * 修改用户头像时刷新头像
	 * @param context
	 * @param url
	 */
	public static void savePhotoUrl(Context context ,String url){
		// Updates only the photo key, so the photo stays in step with the other session fields
		// until the next full write overwrites it.
		SharedPreferences preuser = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preuser.edit();
		editor.putString("userphoto", url);
		editor.commit();
	}
	
	/**
     * 检测手机号输入是否正确
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // TextUtils.isEmpty treats null and "" alike, so null returns false here instead of
        // reaching matches and throwing. matches must cover the whole string, so spaces, a country
        // prefix or a twelfth digit all return false.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
	
    public static String getSerialId(Context context) {

    	TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
    	// Calling this needs the READ_PHONE_STATE permission, or the platform throws
    	// SecurityException. The result can be null on a device without telephony.
    	String m_szImei = TelephonyMgr.getDeviceId();
    	return m_szImei;
		
	}
    
	public static String getOrgFlag(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		// Like the video getters below, this returns the value from the last
		// writeSharedPreferences or writeBaseInfo, or "" if none was made.
		return user.getString("orgVideoFlag", "");
	}
	
	public static String getUserFlag(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("userVideoFlag", "");
	}
	
	public static String getOrgIp(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("orgVideoIp", "");
	}
	
	public static String getOrgPort(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("orgVideoPort", "");
	}
	
	public static String getUserVidioAccount(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("videoAccount", "");
	}
	
	public static String getUserVidioPassword(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("videoPassword", "");
	}
	
	public static String getOrgidVidioStatus(Context context){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		return user.getString("orgVideoStatus", "");
	}
	/**
	 * 写入机构摄像头状态值
	 * @param context
	 * @param versionFlag
	 */
	public static void setOrgidVidioStatus(Context context , String versionFlag){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		// Overwrites only the organisation video status. A later full session write replaces it
		// with the value from UserInfo.
		user.edit().putString("orgVideoStatus", versionFlag).commit();
	}
	/**
	 * 读取班级状态（存储的ClassStatusSave中该班级open为"1"时返回true）
	 * @param context
	 * @param deptId
	 * @return
	 */
	public static boolean getClassIdStatus(Context context, String deptId){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		try {
			// Gson returns null for an empty string, so a never-saved list falls through the null
			// check and returns false.
			ClassStatusSave save = GsonKit.fromJsonBean(user.getString("classIds", ""), ClassStatusSave.class);
			if (save != null && save.getClassIds() != null) {
				for (ClassStatusSave.ItemClassSave item : save.getClassIds()) {
					// The first entry with a matching deptId decides the result. A null deptId
					// throws NullPointerException here, which the catch below turns into false.
					if (deptId.equals(item.getDeptId())) {
						return "1".equals(item.getOpen());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 保存班级状态（ClassStatusSave中该班级的open）
	 * @param context
	 * @param deptId
	 * @param open
	 */
	public static void setClassIdStatus(Context context, String deptId, String open){
		SharedPreferences user = context.getSharedPreferences("jypref", Context.MODE_PRIVATE);
		// Builds a new list rather than editing the stored one, so each deptId appears at most
		// once after saving.
		ClassStatusSave save = new ClassStatusSave();
		save.setClassIds(new ArrayList<ClassStatusSave.ItemClassSave>());
		try {
			ClassStatusSave old = GsonKit.fromJsonBean(user.getString("classIds", ""), ClassStatusSave.class);
			if (old != null && old.getClassIds() != null) {
				for (ClassStatusSave.ItemClassSave item : old.getClassIds()) {
					// Entries with other deptIds are copied in their old order, and every entry
					// with this deptId is dropped. If the stored JSON cannot be parsed, the catch
					// leaves the list empty and the old entries are lost on save.
					if (!deptId.equals(item.getDeptId())) {
						save.getClassIds().add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClassStatusSave.ItemClassSave item = new ClassStatusSave.ItemClassSave();
		item.setDeptId(deptId);
		item.setOpen(open);
		// The updated entry is always appended last. For example, stored [{A,"1"},{B,"0"}] with
		// setClassIdStatus(A,"0") becomes [{B,"0"},{A,"0"}].
		save.getClassIds().add(item);
		// Serialised with a plain Gson instance, which getClassIdStatus reads back through
		// GsonKit.fromJsonBean into the same ClassStatusSave shape.
		user.edit().putString("classIds", new Gson().toJson(save)).commit();
	}
}
