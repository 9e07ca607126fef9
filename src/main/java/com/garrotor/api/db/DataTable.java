/*
 * Copies an Android Cursor into memory as a list of column descriptors and a list of DataRow maps.
 * The constructor runs initStructure before initData because initData fills each row by walking
 * the columns list, so the reverse order would give empty rows. Column names are lowercased so
 * that DataRow lookups, which lowercase their keys, match. Errors at each level are logged and
 * swallowed, so a table can come back partly filled instead of failing.
 */
package com.garrotor.api.db;

import android.database.Cursor;
import android.util.Log;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

/**
 * 查询得到的数据表
 */

public class DataTable {

	/**
	 * 表数据行集合
	 */
	private ArrayList<DataRow> rows = new ArrayList<DataRow>();
	
	/**
	 * Returns the live list itself, so changes made by a caller change the table.
	 */
	public ArrayList<DataRow> getRows(){
		
		return this.rows;
		
	}
	
	/**
	 * 表结构集合
	 */
	private ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
	
	public ArrayList<DataColumn> getColumns(){
		
		return this.columns;
		
	}
	
	/**
	 * 根据游标初始化数据表
	 * @param cursor
	 * 数据游标
	 */
	public DataTable(Cursor cursor){

		// A null or empty cursor leaves both lists empty, and that is the only sign of it.
		if(cursor != null && cursor.getCount() > 0){
			
			try{   
				
				//初始化表结构信息
				initStructure(cursor);   
			 
				//初始化表数据
				initData(cursor);  
				
			}catch(Exception ex){
				
				Log.e("Error","获取数据失败...\r\n" + ex.toString());
				
				ex.printStackTrace();
				
			}
			
		}
		
	}
	
    /**
     * 初始化表结构信息
     * @param cursor
     * 数据游标
     */
    private void initStructure(Cursor cursor){
    	
    	if(cursor != null && cursor.getColumnCount() > 0){
    		
    		try{
    			
              //定义列数据
              DataColumn column = null;  
              
              //获取游标列数  
              int count = cursor.getColumnCount();  
              
              //逐列初始化列数据  
              for (int i = 0; i < count; i++) {                   
            	  
                  column = new DataColumn();  
                  column.setIndex(i);                     
                  column.setName(cursor.getColumnName(i).toLowerCase());
                  // Every column is recorded as VARCHAR whatever the cursor holds, so initRow's
                  // branch choice rests on how DataColumn reads that type.
                  column.setType(Types.VARCHAR);
                  
                  this.columns.add(column);
                  
              }
              
    		}catch(Exception ex){
    			
    			Log.e("Error","初始化表结构失败...\r\n" + ex.toString());
    			
    			ex.printStackTrace();
    			
    		}

    	}

    }
    
    /**
     * 初始化表数据信息
     * @param cursor
     * 数据游标
     */
    private void initData(Cursor cursor) {
    	
    	if(cursor != null){
    		
    		try{
    			
                //定义DataRow
                DataRow row = null;  
                
                //逐行初始化数据行数据  
                while (cursor.moveToNext()) {  
                	
                    row = new DataRow();  
                    
                    //初始化数据行中相应列的数据
                    for(DataColumn column:columns){
                    	
                    	initRow(cursor, row, column);
                    	
                    }
                    
                    this.rows.add(row);  
                    
                }
                
    		}catch(Exception ex){
    			
    			Log.e("Error","初始化表数据失败...\r\n" + ex.toString());
    			
    			ex.printStackTrace();
    			
    		}
    		
    	}

    }
    
    /**
     * 初始化行数据
     * @param cursor
     * 数据游标
     * @param row
     * 数据行
     * @param column
     * 数据列结构
     */
    private void initRow(Cursor cursor,DataRow row,DataColumn column)
    {
    
    	try{
    		
        //初始化序号  
        int index = cursor.getColumnIndex(column.getName());  
        
        if(column.isInteger()) {  //整数
        	
            row.getData().put(column.getName(),cursor.getInt(index));
            
        }else if(column.isDouble()){//浮点
        	
        	row.getData().put(column.getName(),cursor.getDouble(index));
            
        }else if(column.isString()){//字符串
        	
        	// A database NULL comes back from getString as null and is stored as "" because
        	// Hashtable can't hold null.
        	row.getData().put(column.getName(),(cursor.getString(index) != null ? cursor.getString(index) : ""));
            
        }else if(column.isDate()){//日期
        	
        	String dateValue = cursor.getString(index) != null ? cursor.getString(index) : "";
        	
        	//日期获取转换
        	if(dateValue != null){

            	// An empty or unparseable string makes the legacy Date parser throw; the catch
            	// logs it and the column is left out of the row.
            	row.getData().put(column.getName(),(new Date(dateValue)));
            
        	}
        	
        }
            
    	}catch(Exception ex){
    		
    		Log.e("Error","获取" + column + "列数据失败...\r\n" + ex.toString());
    		
    		ex.printStackTrace();
    		
    	}
        
    }
    
}
