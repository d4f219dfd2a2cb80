/*
 * Defines the SQLite table for customization records (个性化需求): the table name, the column names
 * grouped by goods, receiver, pickup, delivery and order data, and a createTable method that joins
 * them into one CREATE TABLE statement. Code that reads or writes this table through these Column
 * constants stays in step with the schema built here.
 */
package com.kp56.c.db.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 *
 * 个性化需求表
 */
public class CustomizationTable {
    /**
     * Table name used in the CREATE statement; other code naming this table should use this
     * constant so that it matches.
     */
    public static final String TABLENAME = "cstmization";

    /**
     * Column keys. A stored name can differ from its constant's name; for example, RECEIVEER_NAME
     * is stored as recvName.
     */
    public static class Column {
        public static final String ID                 = "id";             // 序号
        // 货物信息
        public static final String GOODS_NAME         = "goodsName";      // 货物名称
        public static final String PRICE              = "price";          //价格
        // 收货人信息
        public static final String RECEIVEER_NAME     = "recvName";       // 收货人姓名
        public static final String RECEIVEER_PHONE    = "recvPhone";      // 收货人手机号码
        // 取货信息
        public static final String START_ADDR_NAME    = "startAddrName";  // 取货地点名称
        public static final String START_ADDR         = "startAddr";      // 取货地址
        public static final String START_LNG          = "startLng";       // 取货地点经度
        public static final String START_LAT          = "startLat";       // 取货地点纬度
        // 送货信息
        public static final String END_ADDR_NAME      = "endAddrName";    // 送货地点名称
        public static final String END_ADDR           = "endAddr";        // 送货地点
        public static final String END_LNG            = "endLng";         // 送货地点经度
        public static final String END_LAT            = "endLat";         // 送货地点纬度

        // 订单信息
        public static final String DISTANCE           = "distance";       // 距离
        public static final String CARTYPE_ID         = "carTypeId";      //车型
        public static final String GO_LOAD            = "goLoad";         //去程
        public static final String GO_WEIGHT          = "goWeight";       //去程重量
        public static final String BACK_FLAG          = "backFlag";       //返程标志
        public static final String BACK_LOAD          = "backLoad";       //返程
        public static final String BACK_WEIGHT        = "backWeight";       //返程重量

    }    
    /**
     * Creates the table on the given database, which the caller must supply open and writable.
     */
    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a second call a no-op, so a column added here will not reach a table
        // that already exists. INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so an
        // insert without an id is given one.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLENAME + " (" +
                   
        		   Column.ID + " INTEGER PRIMARY KEY," +
                   Column.GOODS_NAME + " TEXT," +
                   Column.PRICE + " DOUBLE," +
                   Column.RECEIVEER_NAME + " TEXT," +
                   Column.RECEIVEER_PHONE + " TEXT," +
                   Column.START_ADDR_NAME + " TEXT," +
                   Column.START_ADDR + " TEXT," +
                   Column.START_LNG + " DOUBLE," +
                   Column.START_LAT  + " DOUBLE," +
                   Column.END_ADDR_NAME + " TEXT," +
                   Column.END_ADDR + " TEXT," +
                   Column.END_LNG  + " DOUBLE," +
                   Column.END_LAT  + " DOUBLE," +                                                     
                   Column.DISTANCE + " DOUBLE," +
                   Column.CARTYPE_ID  + " INTEGER," +
                   Column.GO_LOAD + " INTEGER," +
                   Column.GO_WEIGHT  + " DOUBLE," +
                   Column.BACK_FLAG  + " INTEGER," +
                   Column.BACK_LOAD + " INTEGER," +
                   Column.BACK_WEIGHT + " DOUBLE);";  
        
        // execSQL throws SQLException on an invalid statement; it is not caught here and reaches
        // the caller.
        db.execSQL(sql);
    }
}
