package com.dralemex.wikipaintings.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Search suggestions: artists of the local database whose name contains the typed text.
 */
public class ArtistSuggestionProvider extends ContentProvider
{
    @Override
    public boolean onCreate()
    {
        // Nothing to open up front; each query builds its own ArtistDatabase.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // searchable.xml sets a suggest selection, so the typed text comes as the first argument
        String typed = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : "";
        // The typed text is wrapped in % on both sides, so "gog" is searched as "%gog%" and
        // matches "Vincent van Gogh". With no arguments it becomes "%%".
        return new ArtistDatabase(getContext()).searchArtists(new String[] { "%" + typed + "%" });
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // The provider only answers queries; insert, delete and update always throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }
}
