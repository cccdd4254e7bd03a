/*
 * Shows one artist's details page inside the pager: header fields, category links grouped by type,
 * and links to the artist's paintings, related artists, biography and Wikipedia profile. The base
 * class's onCreateView runs first and calls assignVariables, which either loads the artist named
 * by an ARTIST_ID argument or takes the pager row's item. onCreateView then builds the rest of the
 * page from that artist. The image arrives later through the task from getImageDeliveryTask, whose
 * result goes to handleImageResult.
 */
package com.dralemex.wikipaintings.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.ImageArgs;
import com.dralemex.wikipaintings.data.ImageDeliveryTask;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.data.objects.Category;
import com.dralemex.wikipaintings.data.objects.CategoryType;
import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.DescriptionField;
import com.dralemex.wikipaintings.ui.FlowLayout;
import com.dralemex.wikipaintings.ui.OrientationEvaluator;
import com.dralemex.wikipaintings.ui.activities.MainActivity;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistFragment extends PagerBaseFragment {

    /**
     * Set only when the fragment is opened by artist id; then it is both the displayed item and
     * the detailed record.
     */
    private Artist _artistWithDetails;

    /**
     * Header rows passed to DescriptionField.displayFields, in display order: each pairs an Artist
     * field name with the string resource used as its caption.
     */
    private final DescriptionField[] _fields = new DescriptionField[] {
            new DescriptionField("ArtistName", R.string.painting_artist_name),
            new DescriptionField("OriginalName", R.string.artist_original_name),
            new DescriptionField("DateOfBirth", R.string.artist_dob),
            new DescriptionField("DateOfDeath", R.string.artist_dod),
            new DescriptionField("ActiveYears", R.string.artist_active_years)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, reads the arguments and starts the image download; a
        // null result means the arguments were unusable and the activity is already finishing.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) return null;

        final Context ctx = getActivity();
        final Artist artist;
        // A list item from the pager may lack categories, biography and links, so the full record
        // is read from the database by its id unless assignVariables already did so.
        if (_artistWithDetails != null)
            artist = _artistWithDetails;
        else
            artist = getArtistWithDetails(((Artist)_displayItem).ArtistId);

        LinearLayout textArea = (LinearLayout)rootView.findViewById(R.id.text_area);
        DescriptionField.displayFields(getActivity(), _fields, artist, textArea);

        ViewGroup layoutParent = null;
        // Maps each category type to the FlowLayout holding its links, so every category of one
        // type joins a single captioned row.
        HashMap<CategoryType, ViewGroup> dict = new HashMap<>();
        TextView tvCaption;
        // The same gap serves as the caption's top margin and as the top and right padding of each
        // link, so links line up with their caption and stay apart from one another.
        final int margin = ctx.getResources().getDimensionPixelSize(R.dimen.large_gap);
        for (Category c : artist.Categories) {

            // Surname and Century categories are never shown as links; continue moves on to the
            // next category.
            switch (c.CategoryType)
            {
                case Surname:
                case Century:
                    continue;
            }

            // Example: Style "Impressionism", Genre "portrait", Style "Realism" gives two rows;
            // the first Style creates the row, and "Realism" is added to the same FlowLayout
            // beside "Impressionism".
            if (dict.containsKey(c.CategoryType))
                layoutParent = dict.get(c.CategoryType);
            else {

                // Row

                LinearLayout rowLayout = new LinearLayout(ctx);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                textArea.addView(rowLayout);

                // Caption

                tvCaption = new TextView(ctx);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, margin, 0, 0);
                tvCaption.setLayoutParams(lp);
                tvCaption.setTextIsSelectable(false);
                tvCaption.setText(Html.fromHtml("<b>" + ctx.getString(c.CategoryType.getStringId()) + ": </b>"));

                rowLayout.addView(tvCaption);

                // Data

                FlowLayout dataLayout = new FlowLayout(ctx);
                dataLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                dataLayout.setOrientation(LinearLayout.HORIZONTAL);

                rowLayout.addView(dataLayout);
                dict.put(c.CategoryType, layoutParent = dataLayout);
            }

            TextView tvData = new TextView(ctx);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);
            tvData.setPadding(0, margin, margin, 0);
            tvData.setLayoutParams(lp);
            tvData.setTextIsSelectable(false);
            tvData.setTextColor(ContextCompat.getColor(ctx, R.color.blue));
            tvData.setText(Html.fromHtml("<u>" + c.Title + "</u>"));
            // The category rides on the view's tag, so the shared click handler below can find
            // which category was tapped.
            tvData.setTag(c);

            layoutParent.addView(tvData);

            tvData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the listing for the tapped category, built by
                    // Global.getCategoriesIntent.
                    ctx.startActivity(Global.getCategoriesIntent(
                            ctx, (Category)(v.getTag())
                    ));
                }
            });
        }

        View paintingsByArtist = rootView.findViewById(R.id.paintings_by_artist);
        paintingsByArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, MainActivity.class);
                // The artist's name becomes the title of the new MainActivity.
                intent.putExtra(Global.ACTIVITY_TITLE, artist.ArtistName);
                // A paintings list, shown in MainFragment's grid layout.
                intent.putExtra(Global.LIST_DEFINITION, new ListDefinition(
                        ListDefinition.PAINTINGS_LIST,
                        WikiArtUrl.getPaintingsByArtistUrl(artist.ArtistId)
                ));
                getActivity().startActivity(intent);
            }
        });

        View relatedArtists = rootView.findViewById(R.id.related_artists);
        // With no related artists the link is hidden rather than left leading to an empty list.
        if (artist.RelatedArtists != null && artist.RelatedArtists.size() > 0)
            relatedArtists.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, MainActivity.class);
                    // The list is built from a database signature over the related artist ids, not
                    // from a web address; no title is passed here.
                    intent.putExtra(Global.LIST_DEFINITION,
                            new ListDefinition(ListDefinition.ARTISTS_LIST,
                                    DbSignature.getArtistsByIds(artist.RelatedArtists))
                    );
                    getActivity().startActivity(intent);
                }
            });
        else
            relatedArtists.setVisibility(View.GONE);

        TextView biography = (TextView)rootView.findViewById(R.id.biography);
        // Hidden when null or when it holds no word character at all; (?s) lets . cross line
        // breaks, so "\n  \n" is hidden while "\nBorn 1840" is shown.
        if (artist.Biography == null || !artist.Biography.matches("(?s).*\\w.*"))
            biography.setVisibility(View.GONE);
        else
            biography.setText(artist.Biography);

        TextView wikipediaProfile = (TextView)rootView.findViewById(R.id.wikipedia_profile);
        // A null or empty address hides the profile link; otherwise it is drawn blue and
        // underlined and opens the address in whatever app handles ACTION_VIEW.
        if (artist.WikipediaUrl == null || artist.WikipediaUrl.length() <= 0)
            wikipediaProfile.setVisibility(View.GONE);
        else {
            wikipediaProfile.setTextColor(ContextCompat.getColor(ctx, R.color.blue));
            wikipediaProfile.setText(Html.fromHtml("<u>" + ctx.getString(R.string.artist_wikipedia_profile) + "</u>"));
            wikipediaProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(artist.WikipediaUrl)));
                }
            });
        }

        return rootView;
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        OrientationEvaluator oe = new OrientationEvaluator(getActivity());
        return oe.isPortrait() ?
                inflater.inflate(R.layout.fragment_artist_v, container, false) :
                inflater.inflate(R.layout.fragment_artist_h, container, false);
    }

    @Override
    protected ImageDeliveryTask getImageDeliveryTask() {
        return new ImageDeliveryTask(getActivity()) {
            @Override
            protected void onPostExecute(ImageArgs result) {
                super.onPostExecute(result);
                handleImageResult(result);
            }
        };
    }

    @Override
    protected boolean assignVariables(Bundle bundle) {
        if (bundle.containsKey(Global.ARTIST_ID)) {
            _artistWithDetails = getArtistWithDetails(bundle.getString(Global.ARTIST_ID));
            _displayItem = _artistWithDetails;
            return true;
        }
        return super.assignVariables(bundle);
    }

    private Artist getArtistWithDetails(String artistId) {
        ArtistDatabase db = new ArtistDatabase(getActivity());
        Artist artist = db.getSingleArtist(artistId);
        if (artist == null) {
            artist = new Artist();
            artist.ArtistId = artistId;
            artist.ArtistName = getActivity().getString(R.string.msg_artist_details_not_found);
            artist.Categories = new ArrayList<>();
        }
        return artist;
    }

    @Override
    protected void handleImageResult(ImageArgs result) {
        try {
            if (result.Image != null)
                _imageView.setImageBitmap(result.Image);
        }
        catch (Exception ex) {
        }
    }
}
