/*
 * Gives read access to a penalty table shipped as a prebuilt SQLite file in the app assets. The
 * constructor copies that file into the app's database folder when it is not there yet, so later
 * getReadableDatabase calls open the copied file. getAllPenalties then reads every row of
 * table_penalty into PenaltyInfo objects. onCreate and onUpgrade do nothing, so the schema and
 * rows come only from the asset.
 */
package com.jalsavan.amdtrafficechallan.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalsavan.amdtrafficechallan.object.PenaltyInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    Context context;
    public static String DB_PATH = "/data/data/com.jalsavan.amdtrafficechallan/databases/";
    private static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "EChallanCenter.db";
    public static final String DATABASE_TABLE = "table_penalty";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // The copy must happen before any getReadableDatabase call, or the helper would create a
        // new, empty database at that path.
        copyDatabaseFromAssets();
    }

    /**
     * The database ships ready-made in the assets; it is copied into the app's database folder
     * the first time, before anything opens it.
     */
    private void copyDatabaseFromAssets() {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        // An existing file is never overwritten, so a changed asset reaches only installs that
        // lack the file.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each chunk is written with
            // its actual length, so the final partial buffer adds no stray bytes.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A failed copy is only printed, and the constructor still completes.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<PenaltyInfo> getAllPenalties() {
        List<PenaltyInfo> list = new ArrayList<PenaltyInfo>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE;

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    PenaltyInfo penaltyInfo = new PenaltyInfo();
                    // Columns are read by index (1, 2, 4, 5, 6, 7), so this depends on the column
                    // order of the shipped table. Columns 0 and 3 are not read.
                    penaltyInfo.vehicleType = cursor.getInt(1);
                    penaltyInfo.offence = cursor.getString(2);
                    penaltyInfo.firstTime= cursor.getInt(4);
                    penaltyInfo.onwards= cursor.getInt(5);
                    penaltyInfo.actId= cursor.getInt(6);
                    penaltyInfo.actName= cursor.getString(7);
                    list.add(penaltyInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            // On any error, the rows read so far are returned, possibly none.
            Log.e("Error Select", e.getMessage());
        }
        return list;
    }
}
