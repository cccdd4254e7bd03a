/*
 * Loads one group of categories from the local ArtistDatabase on a background thread and passes
 * the result to BaseList as a single page. The group number is read from the list's signature.
 */
package com.dralemex.wikipaintings.data.lists;

import android.content.Context;
import android.os.AsyncTask;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.Category;
import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.shared.CallResult;

import java.util.ArrayList;

public class CategoriesList extends BaseList<Category>
{
    public CategoriesList(Context ctx, ListDefinition definition)
    {
        super(ctx, definition);
    }

    private static final long serialVersionUID = 3858418341476392550L;


    @Override
    public void downloadItems()
    {
        // Only marks the list busy; unlike BaseList.downloadItems, it does not reset the stored
        // message.
        super.setBusy(true);

        AsyncTask<Void,Void, CallResult> task = new AsyncTask<Void,Void, CallResult>()
        {
            @Override
            protected CallResult doInBackground(Void... params)
            {
                ArtistDatabase _db = new ArtistDatabase(getContext());

                CallResult result = new CallResult();

                // The signature must hold the numeric group ID after the first separator;
                // Integer.parseInt throws NumberFormatException if that part is not a number.
                String[] parts = getDefinition().getSignature().split(DbSignature.SEPARATOR);
                ArrayList<Category> categories =_db.getCategoriesByGroup(Integer.parseInt(parts[1]));

                result.setData(categories);
                // An empty group counts as a failure and reports the generic error message.
                result.setSuccess(categories.size() > 0);

                if (!result.getSuccess()) {
                    result.setMessage(getContext().getString(R.string.msg_generic_error));
                }

                return result;
            }
            @Override
            protected void onPostExecute(CallResult result) {
                // onPostExecute runs on the main thread, so items are appended and listeners
                // notified there.
                onDownloadComplete(result);
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
