/*
 * Base fragment that hosts a ViewPager from the item_pager layout and remembers which page was
 * last selected. onPageSelected records the position, onSaveInstanceState writes it to the bundle
 * and onCreateView reads it back, and when the base loader stops loading the pager scrolls back to
 * that page. getViewPager looks the pager up in getView, so setAdapter needs the view to exist.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ls.erota.R;

public abstract class PagerFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener {

    private static final String PAGE_POSITION = "page.position";

    private int pagePosition;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            pagePosition = savedInstanceState.getInt(PAGE_POSITION);
        }

        return inflater.inflate(R.layout.item_pager, container, false);
    }

    protected ViewPager getViewPager() {
        return getView().findViewById(R.id.pager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager vp = view.findViewById(R.id.pager);
        // Fails as soon as the view is created if the layout lacks R.id.pager, since every later
        // getViewPager call relies on that id.
        if (vp == null) {
            throw new IllegalArgumentException("Pager view is missing");
        }
        vp.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.pagePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setAdapter(PagerAdapter adapter) {
        getViewPager().setAdapter(adapter);
    }

    public void setCurrentItem(int position) {
        // Skips the scroll when there is no view, for instance before onCreateView or after the
        // view is destroyed.
        if (getView() != null) {
            getViewPager().setCurrentItem(position, true);
        }
    }

    @Override
    protected void onBaseLoaderStopLoading() {
        super.onBaseLoaderStopLoading();
        // Returns to the remembered page, restored from saved state if there was one, with an
        // animated scroll.
        setCurrentItem(pagePosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGE_POSITION, pagePosition);
    }

    public int getPagePosition(){
        return pagePosition;
    }
}
