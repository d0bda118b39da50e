/*
 * Holds app-wide mutable state in public static fields and wraps the "userInfo" SharedPreferences
 * for per-user values, next to stateless helpers for screen widths, tag views, bitmap saving and
 * string formatting. Setters write through with a synchronous commit and then cache the value on
 * the instance. Getters return the cached value unless it is empty, in which case they reload it
 * from the preferences with a default. The static fields are shared by every caller, and nothing
 * here synchronizes access to them.
 */
package eventor.hk.com.eventor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.CommonInterestBean;
import eventor.hk.com.eventor.widget.WordWrapView;
import eventor.hk.com.eventor.widget.WordWrapView_commonInterest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 用户信息存取及常用工具方法
 */
public class Util {
	

	/**
	 * Last known coordinates, shared process-wide; they stay 0 until some caller assigns them.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	public static String locationCity;
	
	/**
	 * Static default city name, separate from the persisted city that getCity reads from the
	 * preferences.
	 */
	public static String cityName = "北京";
	
	public static boolean islogin = false;  //判断是否登陆
	/**
	 * 是否刷新
	 */
	public static boolean isRefresh = true;
	public static int refresh_num = 0;
	public static boolean is_pass_recovery = false;//判断是否从密码修改界面返回
	public static String collct_aid="";//当前收藏活动的id
	public static int collct_ok=0;//收藏成功标记
	/**
	 * Built once at class load from the external storage root and ends with a slash, so callers
	 * can append a file name directly.
	 */
	public static String UPLOADIMAGE_DIR1 = Environment.getExternalStorageDirectory().getPath() + "/temp_image/";  //图片临时目录
	public static Bitmap MoHuImg;// 模糊图片

	/**
	 * SharedPreferences文件名
	 */
	private static final String SP_NAME = "userInfo";
	/**
	 * Preference keys; each setter/getter pair below uses exactly one of them.
	 */
	private static String SEARCHCONTENT = "searchContent";
	private static String LOGIN_ID = "login_id";
	private static String IS_VIP = "is_vip";
	private static String LOGIN_LOGO = "logo";
	private static String LOGIN_ORTHER_NAME = "orther_name";
	private static String LOGIN_PHONE = "phone";
	private static String CITY = "city";
	private static String ISOPENNUM = "isOpenNum";
	private static String PUSH_OK = "push";

	private SharedPreferences sp;
	/**
	 * Per-instance caches of the stored values; a null or empty cache means the next getter call
	 * reads the preferences again.
	 */
	private String isPush;//是否开启推送标记
	private String searchContent;//搜索内容
	private String id;//id
	private String vip;//是否vip
	private String logo;//头像
	private String orther_name;//姓名
	private String phone;//手机号
	private String city;//城市
	private String isOpenNum;//是否开启电话展示
	
	private Context context;

	/**
	 * 固定传入SP_NAME
	 * @param context
	 */
	public Util(Context context) {
		// Every Util instance opens the same private file, so a value set through one instance is
		// seen by another once that instance's cache misses.
		sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		this.context = context;
	}

	/**
	 * 保存是否开启推送
	 * @param isPush
	 */
	public void setIsPush(String isPush){
		// commit() writes synchronously on the calling thread before the cache is updated, so a
		// new instance created right after this reads the new value.
		sp.edit().putString(PUSH_OK,isPush).commit();
		this.isPush = isPush;
	}
	
	/**
	 * 获取是否开启推送标记
	 * @return
	 */
	public String getIsPush(){
		// An empty cache is treated as unset, so a stored empty string is re-read on every call;
		// the default here is an empty string.
		if(TextUtils.isEmpty(isPush))
			isPush = sp.getString(PUSH_OK, "");
		return isPush;
	}
	
	/**
	 * 获取搜索内容
	 * @return
	 */
	public String getSearchContent(){
		if(TextUtils.isEmpty(searchContent))
			searchContent = sp.getString(SEARCHCONTENT, "");
		return searchContent;
	}

	/**
	 * 保存搜索内容
	 * @param searchId
	 */
	public void setSearchContent(String searchId){
		sp.edit().putString(SEARCHCONTENT,searchId).commit();
		this.searchContent = searchId;
	}

	/**
	 * id
	 * @return
	 */
	public String getId(){
		// Returns "" when no id was ever saved; getURL relies on that to fall back to uid "0".
		if(TextUtils.isEmpty(id))
		id = sp.getString(LOGIN_ID, "");
		return id;
	}

	/**
	 * id
	 * @param id
	 */
	public void setId(String id){
		sp.edit().putString(LOGIN_ID,id).commit();
		this.id = id;
	}

	
	/**
	 * vip
	 * @param vip
	 */
	public void setIsVip(String vip){
		sp.edit().putString(IS_VIP,vip).commit();
		this.vip = vip;
	}
	/**
	 * vip
	 * @return
	 */
	public String getIsVip(){
		if(TextUtils.isEmpty(vip))
		vip = sp.getString(IS_VIP, "");
		return vip;
	}
	
	/**
	 * logo
	 * 
	 * @param logo
	 */
	public void setLogo(String logo){
		sp.edit().putString(LOGIN_LOGO,logo).commit();
		this.logo = logo;
	}
	/**
	 * logo
	 * @return
	 */
	public String getLogo(){
		if(TextUtils.isEmpty(logo))
		logo = sp.getString(LOGIN_LOGO, "");
		return logo;
	}
	

	/**
	 * orther_name
	 * 
	 * @param orther_name
	 */
	public void setOrther_name(String orther_name){
		sp.edit().putString(LOGIN_ORTHER_NAME,orther_name).commit();
		this.orther_name = orther_name;
	}
	/**
	 * orther_name
	 * @return
	 */
	public String getOrther_name(){
		if(TextUtils.isEmpty(orther_name))
			orther_name = sp.getString(LOGIN_ORTHER_NAME, "");
		return orther_name;
	}
	
	
	/**
	 * phone
	 * 
	 * @param phone
	 */
	public void setPhone(String phone){
		sp.edit().putString(LOGIN_PHONE,phone).commit();
		this.phone = phone;
	}
	/**
	 * phone
	 * @return
	 */
	public String getPhone(){
		if(TextUtils.isEmpty(phone))
			phone = sp.getString(LOGIN_PHONE, "");
		return phone;
	}
	
	/**
	 * 设置当前城市
	 * 
	 * @param city
	 */
	public void setCity(String city){
		sp.edit().putString(CITY,city).commit();
		this.city = city;
	}
	
	/**
	 * 获取当前城市
	 * @return
	 */
	public String getCity(){
		if(TextUtils.isEmpty(city))
			city = sp.getString(CITY, "北京");
		return city;
	}
	
	/**
	 * 设置是否用户开启电话展示
	 * 
	 * @param isOpenNum
	 */
	public void setIsOpenNum(String isOpenNum){
		sp.edit().putString(ISOPENNUM,isOpenNum).commit();
		this.isOpenNum = isOpenNum;
	}
	
	/**
	 * 获取是否用户开启电话展示
	 * @return
	 */
	public String getIsOpenNum(){
		if(TextUtils.isEmpty(isOpenNum))
			isOpenNum = sp.getString(ISOPENNUM, "0");
		return isOpenNum;
	}
	
		/**
		 * 计算去掉边距后的屏幕宽度（dp）
		 * @return
		 */
	public static int inflaterWidht(Activity c) {
		WindowManager wm = c.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Subtracts 30/360 of the width before converting to dp: on a 1080 px display, 1080*30/360
		// = 90, so 990 px is passed to px2dip; multiplying before the integer division keeps the
		// precision.
		int x = DisplayUtil.px2dip(c, width - width * 30 / 360);
		return x;
	}
	
	/**
	 * 计算屏幕宽度（dp）
	 * @return
	 */
	public static int inflaterWidht1(Activity c) {
		WindowManager wm = c.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Same as inflaterWidht but converts the whole display width, with no margin removed.
		int x = DisplayUtil.px2dip(c, width);
		return x;
	}
	
	/**
	 * 设置话题tag
	 * 
	 * @param array
	 * @param view_wordwrap
	 *            最外层的容器
	 * @param context
	 */
	public static void initWord(List<String> array,
			WordWrapView view_wordwrap, Context context) {
		// Clearing first makes repeated calls replace the tags instead of appending to them; one
		// item_tla view is inflated per string, in list order.
		view_wordwrap.removeAllViews();
		for (int i = 0; i < array.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_tla, null);

			TextView txt = (TextView) view.findViewById(R.id.btn);
			txt.setText(array.get(i));
			view_wordwrap.addView(view);
		}
	}
    //第一个标签使用描边背景
	public static void initWordper(List<String> array,
			WordWrapView view_wordwrap, Context context) {
		view_wordwrap.removeAllViews();
		for (int i = 0; i < array.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_grld_details, null);
			TextView txt = (TextView) view.findViewById(R.id.gridview_tename);
			// Only the first tag gets the stroke background; the text is set again below for every
			// index, including 0.
			if (i == 0) {
				txt.setText(array.get(0));
				txt.setBackgroundResource(R.drawable.shape_core_stroke);

			}
			txt.setText(array.get(i));
			view_wordwrap.addView(view);
		}
	}
	
	/**
	 * 设置共同兴趣
	 * 
	 * @param array
	 * @param view_wordwrap
	 *            最外层的容器
	 * @param context
	 */
	public static void initWordCommonInterest(List<CommonInterestBean> array, WordWrapView_commonInterest view_wordwrap, Context context) {
		view_wordwrap.removeAllViews();
		for (int i = 0; i < array.size(); i++) {
			CommonInterestBean cib = array.get(i);
			View view = LayoutInflater.from(context).inflate(R.layout.item_tla_commominterset, null);

			TextView txt = (TextView) view.findViewById(R.id.btn);
			txt.setText(cib.getName());
			// Only a state of exactly "1" enables the tag; any other or null state leaves it in
			// the enabled state the item layout inflates with.
			if(cib.getState() != null && cib.getState().equals("1")){
				txt.setEnabled(true);
			}
			view_wordwrap.addView(view);
		}
	}

	  /**
     * 保存Bitmap到文件中
     * @param bitmap Bitmap
     * @param _file 图片保存路径
     * @throws IOException
     */
    public void saveBitmapToFile(Bitmap bitmap, String _file) throws IOException {
            BufferedOutputStream os = null;
            try {
                    File file = new File(_file);
                    // The parent directory is everything before the last separator, so
                    // "/sdcard/temp_image/a.jpg" gives "/sdcard/temp_image"; a path with no
                    // separator makes lastIndexOf return -1 and substring throw.
                    int end = _file.lastIndexOf(File.separator);
                    String _filePath = _file.substring(0, end);
                    File filePath = new File(_filePath);
                    if (!filePath.exists()) {
                            filePath.mkdirs();
                    }
                    // Deleting first means an old image at this path is replaced by the new file.
                    file.delete();
                    if (!file.exists()) {
                            try {
                                    file.createNewFile();
                            } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "照片创建失败!", Toast.LENGTH_LONG).show();
                                    // If the file cannot be created, a toast is shown and the
                                    // exception is rethrown. os is still null, so
                                    // finally has nothing to close.
                                    throw e;
                            }
                            
                    }
                    os = new BufferedOutputStream(new FileOutputStream(file));
                    // Writes JPEG at quality 100 through the buffered stream; the finally block
                    // below flushes and closes it.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    
            } finally {
            	
                    // A flush or close failure shows a toast and is rethrown. Exceptions
                    // from earlier steps still reach the caller unless one of these replaces them.
                    if (os != null) {
                            try {
                                    try {
                                            os.flush();
                                    } finally {
                                            os.close();
                                    }
                            } catch (IOException e) {
                            	Toast.makeText(context, "保存异常！", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                    throw e;
                            }
                    }
            }
    }
				
public static boolean isMobileNO(String mobiles) {
        
        // Eleven digits: a 1, then 3, 5 or 8, then nine more. "13812345678" matches, while
        // "12812345678" and the ten-digit "1381234567" do not.
        String telRegex = "[1][358]\\d{9}"; 
        
        // Null or empty input returns false without running the regex.
        if (TextUtils.isEmpty(mobiles))
                return false;
        else
                return mobiles.matches(telRegex);
}				

/**
 * Wraps each topic in one pair of '#' and skips the " +  " placeholder entries. "music", "#music"
 * and "#music#" all become "#music#", and the results are concatenated with no separator.
 */
public static String jointopic(List<String> array) {
	
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < array.size(); i++) {
		if (!array.get(i).equals(" +  ")) {
			String arr = array.get(i);
			// Both end characters are read before any stripping, so each kept element must be
			// non-empty. A lone "#" loses its first character, the length check then skips the
			// second removal, and it yields "##".
			char s1 = arr.charAt(0);
			char s2 = arr.charAt(arr.length() - 1);
			if(String.valueOf(s1).equals("#")){
				arr = removeChar(0, arr);
			}
			if(arr.length() > 0 && String.valueOf(s2).equals("#")){
				arr = removeChar(arr.length() - 1, arr);
			}
			sb.append("#" + arr + "#");
		}
	}
	return sb.toString();
	
}
/**
 * 去掉指定字符串的第几个字符
 * @param index
 * @param Str
 * @return
 */
public static String removeChar(int index, String Str) {
	// Drops exactly one character; index must lie in 0..length-1 or substring throws.
	return Str.substring(0, index) + Str.substring(index + 1, Str.length());
}
/**
 * 拼接字符串
 */
	public static String join(List array) {
		// Comma-separated; a null list returns null.
		return join(array, ',');
	}

	/**
	 * 拼接字符串
	 */
	public static String join(List array, char separator) {
		if (array == null) {
			return null;
		}
		return join(array.toArray(), separator);
	}

	/**
	 * <p>
	 * Joins the elements of the provided array into a single String,
	 * separated by the provided separator character.
	 * </p>
	 * 
	 * <p>
	 * Null objects or empty strings within the array are represented by
	 * empty strings.
	 * </p>
	 * 
	 * @param array
	 *            the array of values to join together, may be null
	 * @param separator
	 *            the separator character to use
	 * @return the joined String, <code>null</code> if null array input
	 */
	public static String join(Object[] array, char separator) {
		if (array == null) {
			return null;
		}
		int arraySize = array.length;
		// The initial capacity only estimates the result from the first element: for
		// ["ab","c","d"] it is (2+1)*3 = 9, and a null first element assumes 16 characters. The
		// buffer grows if the estimate is too small.
		int bufSize = (arraySize == 0 ? 0 : (array[0] == null ? 16
				: array[0].toString().length()) + 1)
				* arraySize;
		StringBuffer buf = new StringBuffer(bufSize);

		for (int i = 0; i < arraySize; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			// Null elements add nothing between separators, so [a, null, b] joins to "a,,b".
			if (array[i] != null) {
				buf.append(array[i]);
			}
		}
		return buf.toString();
	}
	/**
	 * 截取字符0~25
	 * @param str
	 * @return
	 */
	public static String set_cutString(String str) {
		String backNick = "";
		// A 30-character string becomes its first 25 characters plus "...", 28 in all; strings of
		// 25 or fewer are returned unchanged, and null input throws.
		if (str.length() > 25) {
			backNick = str.substring(0, 25) + "...";
		} else {
			backNick = str;
		}
		return backNick;
	}
	/**
	 * 截取字符
	 * @param str
	 * @param length
	 * @return
	 */
	public static String set_cutString(String str,int length) {
		String backNick = "";
		// Same rule with a length chosen by the caller; a negative length makes substring throw.
		if (str.length() > length) {
			backNick = str.substring(0, length) + "...";
		} else {
			backNick = str;
		}
		return backNick;
	}
	
	public static String getURL(Context context,String url){
		String userid;
		// The stored user id is used when it is non-empty, otherwise "0"; each new Util starts
		// with an empty cache, so it reads the preferences afresh.
		if (new Util(context.getApplicationContext()).getId()
				.toString() != null
				&& !new Util(context.getApplicationContext()).getId()
						.toString().equals("")) {
			userid = new Util(context.getApplicationContext()).getId()
					.toString();
		} else {
			userid = "0";
		}
		String finalUrl = "";
		if(url.contains("?"))
			finalUrl = url+"&uid="+userid;
		else
			finalUrl = url+"?uid="+userid;
		
		return finalUrl;
	}
}
