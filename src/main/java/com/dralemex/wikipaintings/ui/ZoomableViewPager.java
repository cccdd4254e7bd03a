/*
 * A ViewPager whose pages are fragments from its hosting PagerBaseActivity, one per item of that
 * activity's list, and any live page can veto swiping. buildAdapter creates and installs the
 * adapter, so it must run before notifyAdapterDataSetChanged. Each fragment the adapter creates is
 * remembered weakly, and onInterceptTouchEvent asks those fragments whether a swipe may start.
 */
package com.dralemex.wikipaintings.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.activities.PagerBaseActivity;
import com.dralemex.wikipaintings.ui.fragments.PagerBaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ZoomableViewPager extends ViewPager
{
    private final PagerBaseActivity _activity;
    private FragmentStatePagerAdapter _adapter;
	/**
	 * Weak references, so that fragments dropped by the state adapter can still be
	 * garbage-collected.
	 */
	private final ArrayList<WeakReference<PagerBaseFragment>> _weakFrags = new ArrayList<>();

	
	public ZoomableViewPager(Context context)
	{
		super(context);
        // The context must be a PagerBaseActivity, or this cast throws.
        _activity = (PagerBaseActivity)context;
	}

	public ZoomableViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        _activity = (PagerBaseActivity)context;
	}

    public void buildAdapter()
    {
        _adapter = new FragmentStatePagerAdapter(_activity.getSupportFragmentManager())
        {
            @Override
            public int getCount()
            {
                return _activity.getList().size();
            }

            @Override
            public PagerBaseFragment getItem(int position)
            {
                PagerBaseFragment f = _activity.getFragment();
                _weakFrags.add(new WeakReference<>(f));

                Bundle args = new Bundle();
                // Each page learns its list position through the ROW_ID argument.
                args.putInt(Global.ROW_ID, position);

                f.setArguments(args);
                return f;
            }
        };

        setAdapter(_adapter);
    }

    public void notifyAdapterDataSetChanged()
    {
        _adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        int i;
        int size = _weakFrags.size();
        // If any live fragment refuses, the pager does not intercept and the touch stays with the
        // page. Collected entries are removed, and i and size are stepped back so that the element
        // shifted into slot i is not skipped.
        for(i=0; i<size; i++)
        {
            PagerBaseFragment pbf = _weakFrags.get(i).get();
            if(pbf!=null)
            {
                if  (!pbf.allowSwipe())return false;
            }
            else
            {
                // drop references to fragments that have been collected
                _weakFrags.remove(i);
                --size;
                --i;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
