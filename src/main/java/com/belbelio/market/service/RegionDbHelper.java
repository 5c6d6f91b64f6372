/*
 * Creates the local SQLite schema for a four-level region hierarchy: province, city, area and
 * street tables with identical columns. The tables are built only in onCreate, when the database
 * file is first made. onUpgrade does nothing, so raising the version keeps existing tables and
 * data unchanged.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RegionDbHelper extends SQLiteOpenHelper {
    public RegionDbHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cid, pid and level are declared not null with a default of 0, so inserts that omit them
        // store 0, while name may be null.
        String province = "create table province (id integer primary key autoincrement,name char(36), cid int(20) not null default '0', pid int(20) not null default '0', level int(20) not null default '0')";
        String city = "create table city (id integer primary key autoincrement,name char(36), cid int(20) not null default '0', pid int(20) not null default '0', level int(20) not null default '0')";
        String area = "create table area (id integer primary key autoincrement,name char(36), cid int(20) not null default '0', pid int(20) not null default '0', level int(20) not null default '0')";
        String street = "create table street (id integer primary key autoincrement,name char(36), cid int(20) not null default '0', pid int(20) not null default '0', level int(20) not null default '0')";
        db.execSQL(province);
        db.execSQL(city);
        db.execSQL(area);
        db.execSQL(street);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
