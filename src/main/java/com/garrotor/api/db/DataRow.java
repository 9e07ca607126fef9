/*
 * Holds one query result row as a map from lowercase column name to value, and reads it back as
 * typed values. Each getter lowercases the key to match how names are stored, and returns a fixed
 * fallback when the column is absent or won't convert: an empty string, Integer.MIN_VALUE,
 * -Double.MAX_VALUE or null.
 */
package com.garrotor.api.db;

import android.util.Log;

import java.util.Date;
import java.util.Hashtable;

/**
 * 查询到的数据行记录
 */

public class DataRow {
	
	/**
	 * Keyed by lowercase column name. Hashtable rejects null values, so a key that is present
	 * always gives a non-null value for toString.
	 */
	private Hashtable data = new Hashtable();
	
	public Hashtable getData(){
		return data;
	}
	
	/**
	 * 获取字符串数据
	 * @param key
	 * 数据列名
	 * @return String 
	 * 数据列列值
	 */
	public String getString(String key){
		
		if(data.size() > 0){
			
			// A null key throws from toLowerCase here rather than returning the empty fallback.
			if(data.containsKey(key.toLowerCase())){
			
				return data.get(key.toLowerCase()).toString();
				
			}else{
				
				return "";
				
			}	
			
		}else{
			
			return "";
			
		}
		
	}
	
	/**
	 * 获取整型数据
	 * @param key
	 * 数据列名
	 * @return int 
	 * 数据列列值
	 */
	public int getInt(String key){

		if(data.size() > 0){
			
			if(data.containsKey(key.toLowerCase())){
				
				try{
					
					// A stored value such as "12.5" or "" fails parseInt, and the method returns
					// MIN_VALUE, which callers can't tell apart from a stored MIN_VALUE.
					return Integer.parseInt(data.get(key.toLowerCase()).toString());
					
				}catch(Exception ex){
					
					Log.e("Error","获取整型数据出错，列名：" + key + "\r\n" + ex.toString());
					
					ex.printStackTrace();
					
				}
				
			}
			
		}

		return Integer.MIN_VALUE;
		
	}
	
	/**
	 * 获取双精度型数据
	 * @param key
	 * 数据列名
	 * @return Double
	 * 数据列列值
	 */
	public double getDouble(String key){
		
		if(data.size() > 0){
			
			if(data.containsKey(key.toLowerCase())){
				
				try{
					
					return Double.parseDouble(data.get(key.toLowerCase()).toString());
					
				}catch(Exception ex){
					
					Log.e("Error","获取双精度数据出错，列名:" + key + "\r\n" + ex.toString());
					
					ex.printStackTrace();
					
				}
				
			}
			
		}
		
		return -Double.MAX_VALUE;
		
	}
	
	/**
	 * 获取日期数据
	 * @param key
	 * 数据列名
	 * @return Date 
	 * 数据列列值
	 */
	public Date getDate(String key){
		
		if(data.size() > 0){
			
			if(data.containsKey(key.toLowerCase())){
				
				try{
					
					// The legacy Date(String) parser throws on text it can't read, and the method
					// then falls through to null.
					return new Date(data.get(key.toLowerCase()).toString()); 
					
				}catch(Exception ex){
					
					Log.e("Error","获取日期数据出错，列名：" + key + "\r\n" + ex.toString());
					
					ex.printStackTrace();
					
				}
				
			}
			
		}
		
		return null;
		
	}
	
}
