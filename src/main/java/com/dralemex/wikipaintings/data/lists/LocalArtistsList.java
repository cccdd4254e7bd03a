/*
 * Loads a list of artists from the local artist database on a background thread instead of the
 * network, choosing the query from the list definition's signature. The signature is split on a
 * separator: its second field names the query kind, and for category and id queries the third
 * field carries the argument. The busy flag is set before the work starts, and the result goes to
 * the base list's download-complete handler on the main thread.
 */
package com.dralemex.wikipaintings.data.lists;

import android.content.Context;
import android.os.AsyncTask;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.shared.CallResult;

import java.util.ArrayList;

public class LocalArtistsList extends ArtistsList {


    private static final long serialVersionUID = -7462965238654824174L;

    public LocalArtistsList(Context context, ListDefinition listDefinition) {
        super(context, listDefinition);
    }

    @Override
    public void downloadItems() {
        setBusy(true);
        new AsyncTask<Void, Void, CallResult>() {
            @Override
            protected CallResult doInBackground(Void... voids) {
                ArtistDatabase db = new ArtistDatabase(getContext());
                CallResult cr = new CallResult();
                // The signature needs at least two fields, and three for category and id queries.
                // A kind that matches no case leaves the list empty, so the call is reported as
                // failed.
                String[] sig = getDefinition().getSignature().split(DbSignature.SEPARATOR);
                ArrayList<Artist> artists = new ArrayList<>();
                switch (sig[1]) {
                    case DbSignature.RANDOM:
                        artists = db.getRandomArtists();
                        break;
                    case DbSignature.RECENT:
                        artists = db.getRecentArtists();
                        break;
                    case DbSignature.CATEGORY:
                        artists = db.getArtistsByCategory(sig[2]);
                        break;
                    case DbSignature.IDS:
                        artists = db.getArtistsByIds(sig[2]);
                        break;
                }
                // if there are no items we mark the result as a failure
                cr.setData(artists);
                cr.setSuccess(artists.size() > 0);
                if (!cr.getSuccess()) cr.setMessage(getContext().getString(R.string.msg_generic_error));
                return cr;
            }

            @Override
            protected void onPostExecute(CallResult result) {
                // AsyncTask runs onPostExecute on the main thread, so the parent's completion
                // handler receives the result there.
                LocalArtistsList.super.onDownloadComplete(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
