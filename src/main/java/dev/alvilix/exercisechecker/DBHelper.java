/*
 * Creates and upgrades the app's SQLite database with three tables: menu holds exercises with a
 * category and METs value, and myList and history share the same columns for a tab, name, METs,
 * time and time lock. SQLiteOpenHelper calls onCreate when the database file is first made and
 * onUpgrade when DB_VERSION goes up.
 */
package dev.alvilix.exercisechecker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	static final String DB_NAME = "exchecker.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	static final int DB_VERSION = 1;
	static final String DB_TABLE_MENU = "menu";
	static final String DB_TABLE_MYLIST = "myList";
	static final String DB_TABLE_HISTORY = "history";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//エクササイズメニューデータベースの作成
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists " + DB_TABLE_MENU + "(");
		sb.append("id integer primary key autoincrement, ");
		sb.append("category text not null, ");
		sb.append("name text, ");
		sb.append("mets float not null)");

		db.execSQL(sb.toString());
		//マイリストデータベースの作成
		sb = new StringBuilder();
		sb.append("create table if not exists " + DB_TABLE_MYLIST + "(");
		sb.append("id integer primary key autoincrement, ");
		sb.append("tab int not null, ");
		sb.append("name text not null, ");
		sb.append("mets float not null, ");
		sb.append("time int, ");
		sb.append("timelock int)");
		db.execSQL(sb.toString());
		//履歴データベース作成
		sb = new StringBuilder();
		sb.append("create table if not exists " + DB_TABLE_HISTORY + "(");
		sb.append("id integer primary key autoincrement, ");
		sb.append("tab int not null, ");
		sb.append("name text not null, ");
		sb.append("mets float not null, ");
		sb.append("time int, ");
		sb.append("timelock int)");


		db.execSQL(sb.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only menu and myList are dropped; history survives, and the "if not exists" in onCreate
		// leaves it as it was while the other two are rebuilt empty.
		db.execSQL("drop table if exists " + DB_TABLE_MENU);
		db.execSQL("drop table if exists " + DB_TABLE_MYLIST);
		onCreate(db);
	}

}
