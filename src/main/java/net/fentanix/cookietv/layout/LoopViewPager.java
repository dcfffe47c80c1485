/*
 * Pages go round by wrapping the app's adapter in LoopAdapter, which maps positions both ways with
 * toReal and toInner. The pager converts positions in setCurrentItem and getCurrentItem. One
 * internal listener, loopListener, converts positions for the app's listener and makes the jump
 * off an extra page once scrolling stops. innerPaging marks calls in which the base pager passes
 * its own positions, so they are not shifted twice.
 */
package net.fentanix.cookietv.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages go round: swiping past the last page shows the first, and before the first
 * the last. With more than one page the adapter is wrapped with one extra page at each end (a copy
 * of the other end); when the pager settles on an extra page it jumps, without animation, to the
 * real one. Positions given to and reported by this pager are the adapter's own.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;
    private OnPageChangeListener pageChangeListener;
    /**
     * Last real position reported as selected; -1 means none yet, so the first selection after
     * setAdapter is always reported.
     */
    private int lastSelected = -1;
    // true while the base pager pages itself and passes inner positions to setCurrentItem
    private boolean innerPaging;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Added through super, so it sees inner positions; setOnPageChangeListener below only stores
     * the app's listener for it to call.
     */
    private void init() {
        super.addOnPageChangeListener(loopListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        // Resets the last selection so the first page of the new adapter is reported even if it
        // has the same real position as before.
        lastSelected = -1;
        super.setAdapter(loopAdapter);
        // Goes through the overridden setCurrentItem, so with more than one page the pager starts
        // on inner page 1, the real first page, and not on the extra page before it.
        setCurrentItem(0, false);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // An app position is shifted by one when looping, so real 2 becomes inner 3; while
        // innerPaging is set the base pager already passes inner positions.
        super.setCurrentItem(loopAdapter == null || innerPaging ? item : loopAdapter.toInner(item), smoothScroll);
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        // The previous flag value is restored in finally, so nested calls keep the outer state and
        // an exception cannot leave the flag set.
        boolean was = innerPaging;
        innerPaging = true;
        try {
            return super.executeKeyEvent(event);
        } finally {
            innerPaging = was;
        }
    }

    @Override
    public boolean arrowScroll(int direction) {
        boolean was = innerPaging;
        innerPaging = true;
        try {
            return super.arrowScroll(direction);
        } finally {
            innerPaging = was;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        boolean was = innerPaging;
        innerPaging = true;
        try {
            return super.performAccessibilityAction(action, arguments);
        } finally {
            innerPaging = was;
        }
    }

    @Override
    public int getCurrentItem() {
        // Turns the base pager's inner position back into the app's, so inner 0 of three pages
        // reads as 2.
        return loopAdapter == null ? super.getCurrentItem() : loopAdapter.toReal(super.getCurrentItem());
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only this listener gets real positions; it is called from loopListener rather than
        // registered with the base pager.
        pageChangeListener = listener;
    }

    private final OnPageChangeListener loopListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                int real = loopAdapter == null ? position : loopAdapter.toReal(position);
                pageChangeListener.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int real = loopAdapter == null ? position : loopAdapter.toReal(position);
            // the jump from an extra page to its real twin selects the same page again
            if (real != lastSelected) {
                lastSelected = real;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(real);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only on IDLE, so the jump never cuts into a swipe or the settle animation.
            if (state == SCROLL_STATE_IDLE && loopAdapter != null && loopAdapter.isLooping()) {
                int inner = LoopViewPager.super.getCurrentItem();
                if (inner == 0 || inner == loopAdapter.getCount() - 1) {
                    // With three pages, inner 4 maps to real 0 and then inner 1, and inner 0 maps
                    // to real 2 and then inner 3; the listener hears IDLE after the jump.
                    LoopViewPager.super.setCurrentItem(loopAdapter.toInner(loopAdapter.toReal(inner)), false);
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * The app's adapter with an extra page at each end; inner position 1 is real position 0.
     */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Passes the app adapter's data changes on, so getCount and the pages are read again.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isLooping() {
            return adapter.getCount() > 1;
        }

        int toReal(int inner) {
            int count = adapter.getCount();
            if (!isLooping()) {
                return inner;
            }
            // The added count keeps the remainder positive for inner 0: with three pages,
            // ((0-1)%3+3)%3 is 2, and inner 4 gives (3%3+3)%3, which is 0.
            return ((inner - 1) % count + count) % count;
        }

        int toInner(int real) {
            return isLooping() ? real + 1 : real;
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            // Zero or one page gets no extra pages, so positions then pass through unchanged.
            return count > 1 ? count + 2 : count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return adapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return adapter.getItemPosition(object);
        }
    }
}
