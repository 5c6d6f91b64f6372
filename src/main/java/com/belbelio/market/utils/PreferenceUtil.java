/*
 * Stores and reads simple settings, counters, a JSON string, a timestamp and Java-serialized
 * objects in one private SharedPreferences file. Each writer opens that file, takes an editor,
 * puts one value and calls commit(). Each reader returns a fixed default when the key is absent.
 * All methods share the single key namespace of that file, so clearLocalValues wipes everything
 * the other methods stored.
 */
package com.belbelio.market.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class PreferenceUtil {
	/**
	 * Every method opens this same file name, so keys written by different methods live together
	 * and one method can overwrite another's value under the same key.
	 */
	private static final String PREFERENCE_FILE_NAME = "setting_preferneces";
	
	public static void saveString(Context context, String key,String value) {  
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so each save blocks the calling thread until the file is
        // written; its boolean result is ignored here and in the other writers.
        editor.commit();
    }
    public static void clearLocalValues(Context context)
    {    	
    	SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the file, including the visit and brand counters, the advert JSON,
        // the stored timestamp and any serialized objects written by the other methods.
        editor.clear();
        editor.commit();
    }
    public static void saveInt(Context context, String key,int value) {  
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }  
    
    public static void saveLong(Context context, String key,long value) {  
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    } 
    
    /**
     * value is unboxed for putBoolean, so a null Boolean throws NullPointerException instead of
     * being stored.
     */
    public static void saveBoolean(Context context, String key,Boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    } 
    
    public static String getStringValue(Context context, String key)
    {
    	SharedPreferences pref=context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        // Null is returned when the key is missing, so callers must check before using the string.
        return pref.getString(key, null);
    }
    public static boolean getBooleanValue(Context context, String key)
    {
    	SharedPreferences pref=context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        return pref.getBoolean(key, false);
    }
    public static int getIntValue(Context context, String key)
    {
    	SharedPreferences pref=context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        // An absent key yields -1, so a stored -1 cannot be told apart from a missing value.
        return pref.getInt(key, -1);
    }
    
    public static long getLongValue(Context context, String key)
    {
    	SharedPreferences pref=context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        // Same -1 default as getIntValue, widened to long.
        return pref.getLong(key, -1);
    }
    
    /** 
     * 保存对象
     */  
    public static void saveObject(Context context, String key,Object object) {  
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit();  
        SharedPreferences.Editor editor = pref.edit();
        // The object is written with Java serialization into memory, and the bytes are turned into
        // Base64 text so they fit in a string preference; the object and everything it references
        // must be Serializable for writeObject to succeed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT is used here and in getObject, so the text written now is decoded with
        // the same flag later.
        String objectBase64 = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));  
        editor.putString(key, objectBase64);  
        editor.commit();
    }  
    
    /** 
     * 获取保存的对象
     */  
    public static Object getObject(Context context, String key) {  
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        // A missing key gives an empty string rather than null, so the decode below never receives
        // null.
        String personBase64 = pref.getString(key, "");  
  
        Object obj = null;  
        byte[] base64Bytes = Base64.decode(personBase64.getBytes(), Base64.DEFAULT);  
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);  
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            // Any failure to decode or deserialize, including a stored class form that no longer
            // matches the current class, is swallowed and leaves obj null, so callers get null
            // instead of an exception.
            obj = ois.readObject();
        } catch (StreamCorruptedException e) {
        } catch (Exception e) {
        } 
        return obj;  
    }
    
    public static int getProductDetailCount(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to 1, not 0, when no count has been saved; saveProductDetailCount writes the
		// same key.
		return pref.getInt("product_visit_count", 1);
	}
    
    public static void saveProductDetailCount(Context context,int count) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("product_visit_count", count);
        editor.commit();
    } 
    
    public static int getBrandCount(Context context,String brandId) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// brandId is used directly as the key, so brand counts share the namespace with the fixed
		// keys in this file; a brand with no saved count reads as 1.
		return pref.getInt(brandId, 1);
	}
    
    public static void saveBrandCount(Context context,String brandId,int count) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(brandId, count);
        editor.commit();
    } 
    
    public static int getGoodsCount(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to 1 like the other counters; saveGoodsCount writes the same key.
		return pref.getInt("goods_count", 1);
	}
   
    public static void saveGoodsCount(Context context,int count) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("goods_count", count);
        editor.commit();
    } 
    
    public static String getAdvertFullViewJson(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no advert JSON has been saved.
		return pref.getString("advert_full_view", "");
	}
   
    public static void saveAdvertFullViewJson(Context context,String json) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("advert_full_view", json);
        editor.commit();
    } 
    
    public static void saveUnionPayType(Context context,String str) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("union_type", str);
        editor.commit();
    } 
    
    public static String getUnionPayType(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// When nothing has been saved the literal "00" is returned.
		return pref.getString("union_type", "00");
	}
   
    
    public static void saveProductTimeMillis(Context context,long timeMillis) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);  
        pref.edit(); 
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("product_detail_last_time", timeMillis);
        editor.commit();
    } 
    public static long getProductTimeMillis(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to 0 when no time was saved, so on first use the current time minus this value
		// equals the whole current time.
		return pref.getLong("product_detail_last_time", 0l);
	}
    
}
