package com.ixlato.flu.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlato.flu.data.scoopit.Post;

import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * The app's database: one table per Cupboard entity, named by the @Column annotations.
 */
public class FluSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "flu.db";
    private static final int DATABASE_VERSION = 1;

    static {
        // The column names used in SQL (remote_id, curation_date, ...) come from @Column, which
        // Cupboard reads only when built with annotations.
        CupboardFactory.setCupboard(new CupboardBuilder().useAnnotations().build());
        cupboard().register(Post.class);
    }

    public FluSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }
}
