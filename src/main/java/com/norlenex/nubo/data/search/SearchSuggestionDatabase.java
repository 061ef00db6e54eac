/*
 * Declares the Room database for the SearchSuggestion table at schema version 2 and keeps one
 * shared instance per process. The instance is built on the first getInstance call and reused
 * after that. On a version change without a migration, the data is dropped and recreated, so
 * stored suggestions are lost.
 */
package com.norlenex.nubo.data.search;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.search.SearchSuggestion;
import app.search.SearchSuggestionDao;

/**
 * Provides the interface to search suggestions local storage.
 *
 */
@Database(entities = {SearchSuggestion.class}, version = 2, exportSchema = false)
public abstract class SearchSuggestionDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "search_suggestions.db";
    // getInstance is synchronized, so only the context passed on the first call is used to build
    // the database; later contexts are ignored.
    private static volatile SearchSuggestionDatabase instance;

    /**
     * Returns the Data Access Object to manipulate the search suggestions.
     *
     * @return {@link SearchSuggestionDao}.
     */
    public abstract SearchSuggestionDao searchSuggestionDao();


    private static SearchSuggestionDatabase buildDatabase(Context applicationContext) {
        return Room.databaseBuilder(applicationContext, SearchSuggestionDatabase.class,
            DATABASE_NAME).fallbackToDestructiveMigration()
            .build();
    }

    public static synchronized SearchSuggestionDatabase getInstance(Context applicationContext) {
        if (instance == null) {
            instance = buildDatabase(applicationContext);
        }

        return instance;
    }
}
