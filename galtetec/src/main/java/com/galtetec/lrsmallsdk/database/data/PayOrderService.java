/*
 * Keeps pending order ids in one SQLite table in a file on external storage. Each public method
 * opens the database, creating the folder and table when absent, runs its query, insert or
 * deletes, and closes it again, so no connection is held between calls. insertAll records an id
 * with the current uid, state 0 and a Unix time string; getOrderList reads the ids back and
 * deleteOrder removes them.
 */
package com.galtetec.lrsmallsdk.database.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local order store: orders whose product is being delivered, in a SQLite file under the
 * SDK's external folder (qdsdk/db).
 */
public class PayOrderService {

    private static final String TABLE = "pay_order";

    private static SQLiteDatabase open(Context context) {
        File dir = new File(FileUtils.getSDCardPath(Constant.FILENAME_BASE + Constant.FILENAME_USER_DB));
        // The folder must exist before openOrCreateDatabase; mkdirs does nothing when it already
        // does.
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "order.db"), null);
        // The order id is the primary key, which lets insertAll replace a row instead of adding a
        // duplicate.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + Constant.DB_ORDER_ID + " TEXT PRIMARY KEY, "
                + Constant.DB_PRODUCT_ID + " TEXT, " + Constant.DB_UID + " TEXT, "
                + Constant.DB_ORDER_STATE + " INTEGER, " + Constant.DB_TIME + " TEXT)");
        return db;
    }

    public static List<String> getOrderList(Context context) {
        List<String> orders = new ArrayList<>();
        SQLiteDatabase db = open(context);
        // Rows come back unsorted, and an empty table gives an empty list.
        try (Cursor cursor = db.query(TABLE, new String[]{Constant.DB_ORDER_ID}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                orders.add(cursor.getString(0));
            }
        } finally {
            db.close();
        }
        return orders;
    }

    public static void insertAll(Context context, String orderId) {
        ContentValues values = new ContentValues();
        values.put(Constant.DB_ORDER_ID, orderId);
        values.put(Constant.DB_UID, SmallManager.getInstance().getUid());
        values.put(Constant.DB_ORDER_STATE, 0);
        values.put(Constant.DB_TIME, TimeUtil.unixTimeString());
        SQLiteDatabase db = open(context);
        try {
            // Inserting an id already stored overwrites its uid, state and time, so the table
            // keeps one row per order.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    public static void deleteOrder(Context context, List<String> orderIds) {
        SQLiteDatabase db = open(context);
        try {
            for (String orderId : orderIds) {
                // One delete per id. Ids not in the table match no row, and an empty list only
                // opens and closes the file.
                db.delete(TABLE, Constant.DB_ORDER_ID + " = ?", new String[]{orderId});
            }
        } finally {
            db.close();
        }
    }
}
