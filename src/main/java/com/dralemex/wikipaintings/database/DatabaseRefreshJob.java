/*
 * Refreshes local data in the background and is skipped while its busy flag is set.
 * refreshDatabaseData first migrates painting ids from the older PAINTING table in batches through
 * CollectionDatabase. Then, for artists and for categories, it pages updates and deletions from
 * the web service into ArtistDatabase, but only once more than a day has passed since the stored
 * timestamp. Each kind of change has a DatabaseDelegate that builds the call and writes its data,
 * while runLoop handles paging and throttling for all of them. Newly saved artists go to
 * raiseNotifications, which shows a notification if the user preference allows it.
 */
package com.dralemex.wikipaintings.database;

import android.content.Context;
import android.os.AsyncTask;

import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.data.objects.PaintingMap;
import com.dralemex.wikipaintings.notifications.Hermes;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.shared.Chronos;
import com.dralemex.wikipaintings.shared.SharedPrefManager;
import com.dralemex.wikipaintings.website.BaseCall;
import com.dralemex.wikipaintings.website.GetArtistsCall;
import com.dralemex.wikipaintings.website.GetDictionariesCall;
import com.dralemex.wikipaintings.website.MapOldPaintingsCall;
import com.dralemex.wikipaintings.website.SimpleListCall;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import java.util.ArrayList;
import java.util.Date;

public class DatabaseRefreshJob {
    private DatabaseRefreshJob() { }

    /**
     * Set while a refresh runs and cleared at the end of refreshDatabaseData; volatile so a change
     * made on the worker thread is seen by callers on other threads.
     */
    private volatile boolean _isBusy = false;

    private static DatabaseRefreshJob _instance;
    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static DatabaseRefreshJob getInstance() {
        if (_instance == null) {
            _instance = new DatabaseRefreshJob();
        }

        return _instance;
    }

    /**
     * Runs both the refresh and the notification on the calling thread.
     */
    public void execute(Context ctx) {
        if (!_isBusy) {
            ArrayList<Artist> newArtists = refreshDatabaseData(ctx);
            raiseNotifications(ctx, newArtists);
        }
    }

    public void executeAsync(final Context ctx) {
        if (!_isBusy) {
            // set here, so that a second call before the task runs is skipped too
            _isBusy = true;
            new AsyncTask<Void, Void, ArrayList<Artist>>() {
                @Override
                protected ArrayList<Artist> doInBackground(Void... params) {
                    return refreshDatabaseData(ctx);
                }

                @Override
                protected void onPostExecute(ArrayList<Artist> result) {
                    // onPostExecute runs on the main thread, so the notification is raised there.
                    raiseNotifications(ctx, result);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private ArrayList<Artist> refreshDatabaseData(Context ctx) {
        _isBusy = true;
        // A one-element array lets each runLoop call increment the same counter, so throttling
        // counts calls across all four loops.
        int[] runs = new int[] { 0 };   //call counter used for throttling
        ArrayList<Artist> newArtists;

        ArtistDatabase db = new ArtistDatabase(ctx);
        CollectionDatabase dbC = new CollectionDatabase(ctx);
        SharedPrefManager spm = SharedPrefManager.getInstance(ctx);

        boolean needsNotification = false;

        int[] oldPaintingIds;
        // Each pass handles up to 30 old ids. Every id in the batch is deleted afterwards, mapped
        // or not, so the next query returns the next batch. The loop ends when no ids are left or
        // a mapping call fails.
        while ((oldPaintingIds = dbC.getOldPaintingIds()).length > 0) {
            needsNotification = true;
            MapOldPaintingsCall call = new MapOldPaintingsCall(ctx, oldPaintingIds);
            CallResult result = call.executeDirect();

            if (!result.getSuccess()) {
                break;
            }

            ArrayList<PaintingMap> data = (ArrayList<PaintingMap>) result.getData();
            for (PaintingMap pm : data) {
                dbC.updateOldPainting(pm.OldId, pm.NewPainting);
            }
            dbC.deleteOldPaintings(oldPaintingIds);
        }

        // Listeners are told once, after all batches, and only if at least one batch was found.
        if (needsNotification) {
            Zeus.getInstance().notifyCollectionListUpgraded();
        }



        long time = spm.getLastArtistUpdateDate();
        newArtists = new ArrayList<Artist>();
        // Runs only when the day lapse since the last artist update exceeds 1; the time saved
        // afterwards becomes the starting point of the next check's URLs.
        if (Chronos.getDayLapse(time) > 1) {
            newArtists = runLoop(ctx, runs, WikiArtUrl.getUpdatedArtistsUrl(time), db, new SaveArtistsDelegate());
            // This loop's result is discarded; only the save loop returns new artists.
            runLoop(ctx, runs, WikiArtUrl.getDeletedArtistsUrl(time), db, new DeleteArtistsDelegate());
            spm.setLastArtistUpdateDate(new Date().getTime());
        }

        time = spm.getLastCategoriesUpdateDate();
        if (Chronos.getDayLapse(time) > 1) {
            runLoop(ctx, runs, WikiArtUrl.getUpdatedDictionariesUrl(time), db, new SaveCategoriesDelegate());
            runLoop(ctx, runs, WikiArtUrl.getDeletedDictionariesUrl(time), db, new DeleteCategoriesDelegate());
            spm.setLastCategoriesUpdateDate(new Date().getTime());
        }

        _isBusy = false;

        return newArtists;
    }

    private void raiseNotifications(Context ctx, ArrayList<Artist> artists) {
        // Nothing is raised for a null list, which comes from a delegate that returns no data, or
        // for an empty one.
        if (artists != null && artists.size() != 0) {
            if (SharedPrefManager.getInstance(ctx).getNotifyNewArtists()) {
                Hermes.raiseNewArtistsNotification(ctx, artists);
            }
        }
    }

    /**
     * get builds the web call for a url, save writes that call's data to ArtistDatabase and may
     * return newly saved artists, and returnsData tells runLoop whether to keep them.
     */
    private interface DatabaseDelegate {
        BaseCall get(Context ctx, String url);
        ArrayList<Artist> save(ArtistDatabase db, Object data);
        boolean returnsData();
    }

    private class SaveArtistsDelegate implements DatabaseDelegate {
        public boolean returnsData() { return true; }
        public BaseCall get(Context ctx, String url) { return new GetArtistsCall(ctx, url); }
        public ArrayList<Artist> save(ArtistDatabase db, Object data) { return db.saveArtists((ArrayList<Artist>) data); }
    }

    private class DeleteArtistsDelegate implements DatabaseDelegate {
        public boolean returnsData() { return false; }
        public BaseCall get(Context ctx, String url) { return new SimpleListCall(ctx, url); }
        public ArrayList<Artist> save(ArtistDatabase db, Object data) { db.deleteArtists((String[]) data); return null; }
    }

    private class SaveCategoriesDelegate implements DatabaseDelegate {
        public boolean returnsData() { return false; }
        public BaseCall get(Context ctx, String url) { return new GetDictionariesCall(ctx, url); }
        public ArrayList<Artist> save(ArtistDatabase db, Object data) { db.saveCategories((ArrayList) data); return null; }
    }

    private class DeleteCategoriesDelegate implements DatabaseDelegate {
        public boolean returnsData() { return false; }
        public BaseCall get(Context ctx, String url) { return new SimpleListCall(ctx, url); }
        public ArrayList<Artist> save(ArtistDatabase db, Object data) { db.deleteCategories((String[]) data); return null; }
    }

    /**
     * Each successful call sets hasMore, and the next url is built from baseUrl plus the returned
     * pagination token, so tokens never pile up. A failed call ends the loop with whatever was
     * gathered so far.
     */
    private ArrayList<Artist> runLoop(Context ctx, int[] runs, String baseUrl, ArtistDatabase db, DatabaseDelegate del) {
        boolean hasMore = true;
        ArrayList<Artist> newArtists = new ArrayList<Artist>();
        String url = baseUrl;

        while (hasMore) {
            //pause before every fifth call, starting with the first one
            if (runs[0]++ % 5 == 0) {
                try {
                    // The pause is 2.5 s. Since the counter is shared, values 0, 5 and 10 pause,
                    // so a later loop's first call sleeps only when the count lands on a multiple
                    // of 5.
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    //ignored
                }
            }

            CallResult result = del.get(ctx, url).executeDirect();
            if (result.getSuccess()) {
                hasMore = result.getHasMore();
                url = BaseCall.appendToken(baseUrl, result.getPaginationToken());
                ArrayList<Artist> data = del.save(db, result.getData());
                if (data != null) {
                    for (Artist a: data) {
                        newArtists.add(a);
                    }
                }
            } else {
                hasMore = false;
            }
        }


        // For delegates that return no data, the result becomes null rather than an empty list.
        if (!del.returnsData()) {
            newArtists = null;
        }
        return newArtists;
    }
}
