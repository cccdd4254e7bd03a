/*
 * Shows one painting's image beside its descriptive fields in the painting pager, laying the two
 * out side by side or stacked by orientation. If the painting already holds its details the fields
 * appear at once; otherwise a PaintingDescriptionTask fetches them in the background and fills the
 * text area when it finishes. Tapping the image opens PaintingActivity for the same row and list.
 * Image loading, the progress spinner and the options menu come from PaintingBaseFragment.
 */
package com.dralemex.wikipaintings.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.DescriptionField;
import com.dralemex.wikipaintings.ui.OrientationEvaluator;
import com.dralemex.wikipaintings.ui.PaintingOptionsManager;
import com.dralemex.wikipaintings.ui.activities.PaintingActivity;
import com.dralemex.wikipaintings.website.PaintingDescriptionTask;

public class DescriptionFragment extends PaintingBaseFragment
        implements PaintingOptionsManager.EventListener {

    /**
     * Fields passed to DescriptionField.displayFields, in display order: each pairs a Painting
     * field name with its caption string.
     */
    private final DescriptionField[] _fields = new DescriptionField[] {
            new DescriptionField("Title", R.string.painting_title),
            new DescriptionField("ArtistName", R.string.painting_artist_name),
            new DescriptionField("Style", R.string.painting_style),
            new DescriptionField("CompletionYear", R.string.painting_completion_year),
            new DescriptionField("Period", R.string.painting_period),
            new DescriptionField("Location", R.string.painting_location),
            new DescriptionField("Galleries", R.string.painting_galleries),
            new DescriptionField("Genre", R.string.painting_genre),
            new DescriptionField("Series", R.string.painting_series),
            new DescriptionField("Media", R.string.painting_media),
            new DescriptionField("Description", R.string.painting_description)
    };

    /**
     * The running description fetch, kept so a later view creation can cancel it before starting
     * another.
     */
    private PaintingDescriptionTask _descriptionTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) return null;

        // Safe to cast because this fragment is only used over painting lists; _displayItem was
        // set by the base class during super.onCreateView.
        final Painting painting = (Painting)_displayItem;

        final ProgressBar progressBarDescr = (ProgressBar)rootView.findViewById(R.id.progress_bar_descr);
        final LinearLayout textArea = (LinearLayout)rootView.findViewById(R.id.text_area);


        _imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Context ctx = getActivity();

                // The same row id and list definition let PaintingActivity open on this painting;
                // finishing this activity afterwards stops it from remaining beneath the new one.
                Intent intent = new Intent(ctx, PaintingActivity.class);
                intent.putExtra(Global.ROW_ID, _rowID);
                intent.putExtra(Global.LIST_DEFINITION, getList().getDefinition());

                ctx.startActivity(intent);
                getActivity().finish();
            }
        });

        if (painting.hasDetails()) {
            progressBarDescr.setVisibility(View.GONE);
            DescriptionField.displayFields(getActivity(), _fields, painting, textArea);
        }
        else {
            progressBarDescr.setVisibility(View.VISIBLE);
            // Clears views left from an earlier fill so the fields are not listed twice once the
            // fetch completes.
            textArea.removeAllViews();

            // cancel description task
            if (_descriptionTask != null) _descriptionTask.cancel(true);

            _descriptionTask = new PaintingDescriptionTask(getActivity(), painting) {
                @Override
                protected void onPostExecute(CallResult result) {
                    // The painting object is passed to the task, so on success its details are
                    // present and displayFields can read them.
                    super.onPostExecute(result);
                    // Once the page's view is gone the painting keeps the details for its next view.
                    if (getView() == null) return;

                    // On failure the text area stays empty; the spinner is hidden in both cases.
                    if (result.getSuccess())
                        DescriptionField.displayFields(DescriptionFragment.this.getActivity(), _fields, painting, textArea);

                    progressBarDescr.setVisibility(View.GONE);
                }
            };
            // The thread pool lets this fetch run alongside the image download instead of waiting
            // behind it on the serial executor.
            _descriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Needed for the menu built in PaintingBaseFragment.onCreateOptionsMenu to be requested.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        OrientationEvaluator oe = new OrientationEvaluator(getActivity());
        // Two gaps are subtracted from half the screen so image and text share the screen.
        // Example: portrait height 1920 with a 16 px gap gives an image height of 960 - 32 = 928.
        int gapSize = getActivity().getResources().getDimensionPixelSize(R.dimen.large_gap);

        View rootView;
        if (oe.isPortrait()) {
            rootView = inflater.inflate(R.layout.fragment_descr_v, container, false);
            // _imageView is set here to size it; the base class looks up the same id again after
            // this method returns.
            _imageView = (ImageView)rootView.findViewById(R.id.image);
            _imageView.getLayoutParams().height = oe.getHeight() / 2 - gapSize * 2;
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_descr_h, container, false);
            _imageView = (ImageView)rootView.findViewById(R.id.image);
            _imageView.getLayoutParams().width = oe.getWidth() / 2 - gapSize * 2;
        }

        return rootView;
    }
}
