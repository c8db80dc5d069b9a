/*
 * A view group that shows a single child view, or sizes itself from an ad size when that child is
 * missing or gone. The ad listener, size and unit id accessors all forward to the adView field.
 * onMeasure reads the size through getAdSize, and onLayout centres whichever child was measured.
 */
package ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.internal.ads.jj0;
import com.google.android.gms.internal.ads.uv;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

import adsdk.AdListener;
import adsdk.AdSize;

public final class BannerAdView extends ViewGroup {

    @NotOnlyInitialized
    private uv adView;

    @Override
    protected void onLayout (boolean changedSize, int left, int top, int right, int bottom) {
        View child = this.getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centres the child within the parent's own width and height. For example, a parent
            // spanning 0 to 320 with a 300 px child places it at left 10. An odd leftover rounds
            // down.
            int childLeft = (right - left - childWidth) / 2;
            int childTop = (bottom - top - childHeight) / 2;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        View child = this.getChildAt(0);
        int width;
        int height;

        if (child != null && child.getVisibility() != GONE) {
            // The child is measured first so that its measured size drives the parent's size.
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            AdSize adSize = null;

            // With no visible child, the size comes from getAdSize. A NullPointerException there
            // is reported and leaves adSize null, so the view measures 0 by 0 before the minimums
            // below are applied.
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                jj0.d("Unable to retrieve ad size.", e);
            }

            if (adSize != null) {
                Context context = this.getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                width = 0;
                height = 0;
            }
        }

        width = Math.max(width, this.getSuggestedMinimumWidth());
        height = Math.max(height, this.getSuggestedMinimumHeight());
        // resolveSize fits the wanted size to the parent's spec. Under EXACTLY the spec wins, and
        // under AT_MOST the smaller value wins, so 320 wanted against at-most 300 gives 300.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @RecentlyNonNull
    public AdListener getAdListener() {
        return adView.e();
    }

    @RecentlyNullable
    public AdSize getAdSize() {
        return adView.f();
    }

    @RecentlyNonNull
    public String getAdUnitId() {
        return adView.h();
    }

    public void setAdListener(@RecentlyNonNull AdListener adListener) {
        adView.m(adListener);
    }

    public void setAdSize(@RecentlyNonNull AdSize adSize) {
        adView.o(adSize);
    }

    public void setAdUnitId(@RecentlyNonNull String adUnitId) {
        adView.q(adUnitId);
    }

    protected BannerAdView() {
        super(null);
    }
}
