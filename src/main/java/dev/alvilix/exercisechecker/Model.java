/*
 * Wraps one writable SQLite database that the constructor opens, and serves two tables through it:
 * myList, whose saved entries are read, written, updated and deleted per tab, and menu, which
 * writeMenu rebuilds from the built-in table in getMets. getMets pairs each row of that table with
 * the category at the same index in getCategoryAry, so the two lists must stay in the same order.
 * Most methods catch and print their own exceptions, so callers get an empty list, zero or false
 * instead of an error. The static helpers turn METs, body weight and minutes into calories and
 * back.
 */
package dev.alvilix.exercisechecker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

/**
 * Handles database access for the exercise checker: reading and writing the saved list and
 * the menu table, plus calorie and exercise-time calculations.
 */
public class Model {

    /**
     * Shared by every method; opened once in the constructor and never closed here.
     */
    SQLiteDatabase db;

    public Model(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public int getMyListSize() {
        int size = 0;
        String sql = "select * from myList;";
        Cursor c = null;

        try {
            c = db.rawQuery(sql, null);
            // The count is read only after moveToFirst finds a row, so an empty table or a failed
            // query gives 0.
            boolean hasRow = c.moveToFirst();

            if (hasRow) {
                size = c.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return size;

    }

    public boolean writeMylist(Menu menu, int tab) {
        boolean writingIsSuccessful = false;
        // The insert is committed only if setTransactionSuccessful is reached; on an exception
        // endTransaction rolls it back and the method returns false.
        db.beginTransaction();
        SQLiteStatement stmt = null;

        try {
            stmt = db.compileStatement("insert into myList values (?,?,?,?,?,?);");
            // Position 1 is never bound, so SQLite inserts NULL into the first column.
            stmt.bindLong(2, tab);
            stmt.bindString(3, menu.name);
            stmt.bindDouble(4, menu.mets);
            stmt.bindLong(5, menu.time);
            stmt.bindLong(6, menu.timeLock);
            stmt.executeInsert();
            db.setTransactionSuccessful();
            writingIsSuccessful = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            db.endTransaction();
        }

        return writingIsSuccessful;
    }

    public void updateMyList(Menu menu, int tab) {
        // The row id is written into the SQL text while the other values are bound; the call
        // returns nothing, so a failed or zero-row update goes unnoticed.
        String sql = "update myList set tab = ?, name = ?, mets = ?, time = ?, timelock = ? where id = " + menu.id + ";";
        SQLiteStatement stmt = null;

        try {
            stmt = db.compileStatement(sql);
            stmt.bindLong(1, tab);
            stmt.bindString(2, menu.name);
            stmt.bindDouble(3, menu.mets);
            stmt.bindLong(4, menu.time);
            stmt.bindLong(5, menu.timeLock);

            stmt.execute();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public void deleteMyList(int id) {
        String execSql = "delete from myList where id = " + id + ";";
        // An id with no matching row deletes nothing and raises no error.
        db.execSQL(execSql);
    }

    public ArrayList<Menu> getMyList(int tab) {
        ArrayList<Menu> ary = new ArrayList<Menu>();
        String sql = "select * from myList where tab = " + tab + " order by id;";
        Cursor c = null;

        try {
            c = db.rawQuery(sql, null);
            boolean hasRow = c.moveToFirst();
            Log.d("", "hasRow" + hasRow);

            while (hasRow) {
                // Columns are read by position: 0 as the id, then 2 to 5; column 1, the tab, is
                // skipped because the query already filters on it, and an empty string goes in the
                // second slot.
                ary.add(new Menu(c.getInt(0), "", c.getString(2), c.getFloat(3), c.getInt(4), c.getInt(5)));
                hasRow = c.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ary;
    }

    public ArrayList<Menu> getMenus(String category) {
        ArrayList<Menu> ary = new ArrayList<Menu>();
        String sql = "select * from menu where category = ? order by id;";
        Cursor c = null;

        try {
            // The category is passed as a bound argument, so any text is matched literally.
            c = db.rawQuery(sql, new String[]{category});
            boolean hasRow = c.moveToFirst();
            Log.d("", "category:" + category);
            Log.d("", "hasRow:" + hasRow);

            while (hasRow) {
                // Reads columns 1 to 3, which are category, name and mets in the menu table that
                // writeMenu creates.
                ary.add(new Menu(c.getString(1), c.getString(2), c.getFloat(3)));
                hasRow = c.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ary;
    }

    public ArrayList<String> getCategoryAry() {
        // Index i of this list becomes the category of rows[i] in getMets, so reordering, adding
        // or removing an entry shifts or breaks that mapping.
        ArrayList<String> ary = new ArrayList<String>();
        ary.add("歩く");
        ary.add("走る");
        ary.add("自転車");
        ary.add("水上・水中");
        ary.add("スポーツ");
        ary.add("トレーニング");
        ary.add("ダンス");
        ary.add("冬季活動");
        ary.add("家事");
        ary.add("DIY");
        ary.add("庭仕事");
        ary.add("子供・動物");
        ary.add("職業");
        ary.add("運転・乗車");
        ary.add("音楽活動");
        ary.add("セルフケア");
        ary.add("低強度活動");
        ary.add("性行動");
        return ary;
    }

    // Calories: 1.05 x (METs - 1) x hours x body weight
    static int getCal(float mets, float weight, int time) {
        // Example: 3.0 METs, 60 kg and 30 minutes give 1.05 × 2 × 0.5 × 60 = 63. An input below 1
        // MET gives a negative result.
        double cal = 1.05 * (mets - 1f) * (time / 60.0) * weight;
        return (int) Math.round(cal);
    }

    // Minutes of exercise needed to burn the given calories
    static int getExTime(float mets, float weight, int cal) {
        // At exactly 1 MET the divisor below would be zero, so 0 minutes is returned instead.
        if (mets == 1f) {
            return 0;
        }
        else {
            // This is the inverse of getCal: 63 kcal at 3.0 METs and 60 kg gives 63 / 126 = 0.5
            // hours, or 30 minutes.
            return Math.round((cal / (1.05f * (mets - 1f) * weight)) * 60f);
        }
    }

    // dp to pixels by the display density
    static int dpToPx(Context context, int dp) {
        // Example: at a density of 1.5, 15 dp is 22.5 and rounds to 23 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // The exercise table written into the menu table on the first start. METs values follow the
    // Compendium of Physical Activities.
    public ArrayList<Menu> getMets() {
        // Each row alternates a name and its METs as text, so every row needs an even length.
        String[][] rows = {
                {"ゆっくり歩く（3.2km/h）", "2.8", "普通に歩く（4.0km/h）", "3.0", "やや速く歩く（4.8km/h）", "3.5",
                        "速く歩く（5.6km/h）", "4.3", "とても速く歩く（6.4km/h）", "5.0", "階段を上る（ゆっくり）", "4.0", "ハイキング", "6.0"},
                {"ジョギング", "7.0", "ランニング（8.0km/h）", "8.3", "ランニング（9.7km/h）", "9.8",
                        "ランニング（11.3km/h）", "11.0", "ランニング（12.9km/h）", "11.8"},
                {"サイクリング（16km/h未満）", "4.0", "サイクリング（16〜19km/h）", "6.8", "サイクリング（19〜22km/h）", "8.0",
                        "マウンテンバイク", "8.5", "エアロバイク（普通）", "6.8"},
                {"水泳（ゆったり）", "6.0", "クロール（普通）", "5.8", "クロール（速い）", "9.8", "平泳ぎ", "5.3",
                        "背泳ぎ", "4.8", "バタフライ", "13.8", "水中ウォーキング", "4.5", "水中エアロビクス", "5.3", "カヌー（レジャー）", "2.8"},
                {"ゴルフ", "4.8", "テニス", "7.3", "バスケットボール", "6.5", "サッカー（遊び）", "7.0", "バレーボール", "3.0",
                        "バドミントン", "5.5", "卓球", "4.0", "野球・ソフトボール", "5.0", "ボウリング", "3.8"},
                {"ストレッチ・ヨガ", "2.5", "軽い体操", "3.8", "筋力トレーニング（普通）", "3.5", "筋力トレーニング（きつい）", "6.0",
                        "腕立て伏せ・腹筋（きつい）", "8.0", "サーキットトレーニング", "8.0", "ローイングマシン（普通）", "7.0",
                        "縄跳び", "11.8", "エアロビクス（低強度）", "5.0"},
                {"社交ダンス（ゆっくり）", "3.0", "社交ダンス（速い）", "5.5", "バレエ・ジャズダンス", "5.0", "エアロビックダンス", "7.3"},
                {"スキー（滑降・普通）", "5.3", "クロスカントリースキー", "9.0", "アイススケート", "7.0", "スノーボード", "5.3",
                        "スノーシュー", "5.3", "雪かき", "5.3"},
                {"料理", "2.0", "皿洗い", "1.8", "洗濯物をたたむ", "2.0", "アイロンがけ", "1.8", "掃除機をかける", "3.3",
                        "床のモップがけ", "3.5", "買い物（カートを押す）", "2.3"},
                {"大工仕事", "3.0", "ペンキ塗り", "3.3", "配線・配管の作業", "3.0", "屋根の修理", "6.0"},
                {"芝刈り（手押しの動力式）", "5.5", "落ち葉かき", "4.0", "庭いじり", "3.8", "草むしり", "3.5", "水まき", "1.5"},
                {"子供と遊ぶ（軽い）", "2.2", "子供と遊ぶ（普通）", "3.5", "犬の散歩", "3.0", "犬を洗う", "3.5", "子供を抱いて歩く", "3.0"},
                {"座ってするデスクワーク", "1.5", "立ってする軽作業", "2.3", "建設作業", "4.0", "農作業", "5.5", "重い荷物を運ぶ", "8.0"},
                {"車の運転", "2.5", "電車・バスに座って乗る", "1.3", "オートバイの運転", "3.5"},
                {"ピアノ", "2.3", "ギター（座って）", "2.0", "ドラム", "3.8", "バイオリン", "2.5"},
                {"食事", "1.5", "シャワー", "2.0", "着替え", "2.5", "身支度", "2.0"},
                {"座ってテレビを見る", "1.0", "横になって休む", "1.0", "座って読書", "1.3", "静かに立つ", "1.3"},
                {"性行動（軽い）", "1.3", "性行動（普通）", "1.8", "性行動（活発）", "2.8"},
        };
        ArrayList<String> categories = getCategoryAry();
        ArrayList<Menu> ary = new ArrayList<Menu>();
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length; j += 2) {
                // Row i takes its category from index i, and j + 1 is that name's value; a row
                // with an odd length would throw here.
                ary.add(new Menu(categories.get(i), rows[i][j], Float.parseFloat(rows[i][j + 1])));
            }
        }
        return ary;
    }

    public void writeMenu() {
        ArrayList<Menu> ary = getMets();

        db.beginTransaction();
        // The drop, the create and the inserts all run inside one transaction, so a failure in the
        // insert loop rolls back the drop as well and leaves the old table in place.
        db.execSQL("drop table if exists menu;");
        String sql = "create table if not exists menu"
                + "(id integer primary key autoincrement, category text not null, name text not null, mets float not null)";

        db.execSQL(sql);

        SQLiteStatement stmt = null;

        try {
            // Position 1 is left unbound, so the autoincrement primary key assigns each id.
            stmt = db.compileStatement("insert into menu values (?,?,?,?);");

            for (Menu m : ary) {
                // The one compiled statement is reused for every row, and each pass overwrites the
                // three bindings before it executes.
                stmt.bindString(2, m.category);
                stmt.bindString(3, m.name);
                stmt.bindDouble(4, m.mets);
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (stmt != null) {
                stmt.close();
            }
            db.endTransaction();
        }
    }

}
