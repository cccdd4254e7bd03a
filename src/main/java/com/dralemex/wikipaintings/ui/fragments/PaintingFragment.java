/*
 * Shows one painting on top of PaintingBaseFragment, filling a bold title and a bold-italic
 * subtitle from the displayed item and wiring two tap handlers. A tap on the image fades a details
 * panel in or out, and _detailsVisible records which way the next tap goes. A tap on the options
 * icon builds a PaintingOptionsManager for the current painting and list, with this fragment as
 * its event listener, and opens its popup. allowSwipe lets swiping happen only while the image is
 * not zoomed.
 */
package com.dralemex.wikipaintings.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.ui.PaintingOptionsManager;
import com.dralemex.wikipaintings.ui.TouchImageView;

public class PaintingFragment extends PaintingBaseFragment implements PaintingOptionsManager.EventListener {

    /**
     * Starts false, so the first tap on the image shows the details panel; each later tap flips
     * it.
     */
    private boolean _detailsVisible = false;
    private RelativeLayout _paintingDetails;

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false the layout comes back unattached, and container is used only for
        // its layout parameters.
        return inflater.inflate(R.layout.fragment_painting, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class produced no view there is nothing to wire, so the null is passed on.
        if (rootView == null) return null;

        setHasOptionsMenu(true);

        _paintingDetails = (RelativeLayout) rootView.findViewById(R.id.painting_details);

        ImageView _optionsMenu = (ImageView) rootView.findViewById(R.id.options);
        _optionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A new manager is built on every tap, so it always gets the current display item
               // and list; the item must be a Painting for this cast to hold.
               PaintingOptionsManager _manager = new PaintingOptionsManager(getActivity(), (Painting) _displayItem, getList(), PaintingFragment.this);
               _manager.showPopupMenu(view);
            }
        });

        _imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!_detailsVisible){
                    _paintingDetails.setVisibility(View.VISIBLE);
                    _paintingDetails.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    _detailsVisible = true;
                }
                else {
                    _paintingDetails.startAnimation(AnimationUtils.loadAnimation(getActivity() , R.anim.fade_out));
                    _paintingDetails.setVisibility(View.GONE);
                    _detailsVisible = false;
                }
            }
        });

        TextView _title = (TextView) rootView.findViewById(R.id.title);
        _title.setText(Html.fromHtml("<b>" + _displayItem.getTitle() + "</b>"));
        TextView _subtitle = (TextView) rootView.findViewById(R.id.subtitle);
        _subtitle.setText(Html.fromHtml("<b><i>" + _displayItem.getSubtitle() + "</i></b>"));

        return rootView;
    }

    @Override
    public boolean allowSwipe() {
        TouchImageView _tiv = (TouchImageView) _imageView;
        // Swiping is allowed only at a zoom of exactly 1.0; any other zoom value blocks it. The
        // cast requires the base class's image view to be a TouchImageView.
        return _tiv.getCurrentZoom() == 1.0f;
    }
}
