/*
 * Hosts a ViewPager of cards inside a wider frame, so neighbouring cards show beside the current
 * one. Touches on the frame are shifted and forwarded to the pager, and a tap that lands on a
 * neighbouring card becomes a direct page change. Each page selection can reset the pager's
 * gravity through the provider passed to a(AssetGroup, ...).
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

class PagedScrollableContainer extends NativeV2ScrollableContainer implements ViewPager.OnPageChangeListener
{
    private static final String a = PagedScrollableContainer.class.getSimpleName();

    private ViewPager b;
    /**
     * True while the pager is dragging or settling, so that scroll callbacks redraw the frame.
     */
    private boolean e;

    @Nullable
    private NativeV2ScrollableContainer.a g;

    /**
     * c is the frame centre, set in onSizeChanged; d is the last touch-down point.
     */
    private Point c = new Point();
    private Point d = new Point();
    private boolean f = false;

    public PagedScrollableContainer(Context context, NativeV2ScrollableContainer.TYPE type)
    {
        super(context, type);

        // Children may draw outside their bounds, so the pager's side pages stay visible beyond
        // its edges.
        this.setClipChildren(false);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        b = new ViewPager(this.getContext());
        b.addOnPageChangeListener(this);
        addView(b);
    }

    /**
     * Drops the gravity provider, so later page selections leave the gravity unchanged.
     */
    void a()
    {
        g = null;
    }

    @Override
    public void a(@NonNull AssetGroup assetGroup, @NonNull CardRenderer renderer, int position, int gravity, @NonNull NativeV2ScrollableContainer.a gravityProvider)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) NativeStrandViewFactory.a(assetGroup.b(0), this);
        // Margins of 20 on each side narrow the pager inside its slot, leaving a gap where
        // neighbouring pages can show.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            params.setMarginStart(20);
            params.setMarginEnd(20);
        }
        else
        {
            params.setMargins(20, 0, 20, 0);
        }
        params.gravity = gravity;

        b.setLayoutParams(params);

        b.setAdapter((CardPagerAdapter) renderer);
        // Two pages on each side stay built, so the neighbours are already laid out when they peek
        // in.
        b.setOffscreenPageLimit(2);
        b.setPageMargin(16);
        b.setCurrentItem(position);

        this.g = gravityProvider;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        c.x = w / 2;
        c.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event)
    {
        // ACTION_DOWN has no break and falls into default, so the down point is both recorded and
        // shifted. Every event is moved by (centre - down), so the gesture appears to start at the
        // frame's centre while keeping its relative motion.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                d.x = (int) event.getX();
                d.y = (int) event.getY();
            }
            default:
            {
                event.offsetLocation(c.x - d.x, c.y - d.y);
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                // On release, a tap on a neighbour outside the pager changes the page directly.
                // The event becomes a cancel, so the pager does not also act on the release.
                int offset = a(d.x, event.getX());
                if (offset != 0)
                {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    b.setCurrentItem(offset + b.getCurrentItem());
                }
                event.offsetLocation(c.x - d.x, c.y - d.y);
                break;
            }
        }

        return b.dispatchTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1)
    {
        // While scrolling, the frame is redrawn on every scroll step so that content drawn outside
        // the pager's bounds keeps up.
        if (e)
        {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int i)
    {
        Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.decode("") + i);

        // Takes the new page's gravity from the provider; requestLayout applies it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b.getLayoutParams();
        if (g != null)
        {
            layoutParams.gravity = g.a(i);
            b.requestLayout();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        e = i != ViewPager.SCROLL_STATE_IDLE;
    }

    // Number of pages to move when a tap lands on a neighbouring page outside the pager.
    private int a(float downX, float upX)
    {
        int pageOffset = 0;

        int current = b.getCurrentItem();
        int count = b.getAdapter().getCount();
        int pagerWidth = b.getWidth();
        int containerWidth = this.getWidth();

        // The decrement turns count into the last index. The first and last pages share one
        // threshold, containerWidth - pagerWidth, while middle pages use two centred ones. For
        // example, with a container width of 1080 and a pager of 1000 on a middle page, the
        // thresholds are 40 and 1040, and a down and up at 1060 give ceil(20 / 1000) = 1, one page
        // forward.
        if (current == 0 || --count == current)
        {
            int intercept = 0;
            if (current == 0)
            {
                intercept = containerWidth - pagerWidth;
                // Both the down and the up must lie past the threshold, so a drag that starts
                // inside that region and ends outside it never counts.
                if (downX > intercept && upX > intercept)
                {
                    pageOffset = (int) Math.ceil((upX - intercept) / pagerWidth);
                }
            }
            else
            {
                intercept = containerWidth - pagerWidth;
                if (downX < intercept && upX < intercept)
                {
                    pageOffset = -(int) Math.ceil((intercept - upX) / pagerWidth);
                }
            }
        }
        else
        {
            int leftIntercept = (containerWidth - pagerWidth) / 2;
            if (downX < leftIntercept && upX < leftIntercept)
            {
                pageOffset = -(int) Math.ceil((leftIntercept - upX) / pagerWidth);
            }
            else
            {
                int rightIntercept = (containerWidth + pagerWidth) / 2;
                if (downX > rightIntercept && upX > rightIntercept)
                {
                    pageOffset = (int) Math.ceil((upX - rightIntercept) / pagerWidth);
                }
            }
        }

        return pageOffset;
    }
}
