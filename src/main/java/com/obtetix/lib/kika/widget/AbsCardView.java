/*
 * Builds a card in code: a centre-cropped picture filling all but a 32dp strip at the bottom, a
 * single-line title in that strip, and an ad tag laid over both. Subclasses fill the picture
 * through loadImage, which loads the address with Glide. The tag's visibility and corner can be
 * changed at any time. On API 21 and up the whole card is clipped to a rounded outline whose
 * radius setRadius can change; below that the corners stay square.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.utils.ViewUtils;

/**
 * Base of the library's cards: a picture with its name below it, rounded corners and an optional
 * "AD" tag at one corner.
 */
public abstract class AbsCardView extends FrameLayout {
    protected final ImageView mImage;
    protected final TextView mTitle;
    private final TextView mAdTag;
    /**
     * Corner radius in pixels, 8dp at first; the outline provider reads it each time the outline
     * is rebuilt.
     */
    private int mRadius;

    public AbsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp times density: at density 3 the radius is 24px, the padding 18px and the
        // title strip 96px.
        mRadius = (int) (8 * density);
        int padding = (int) (6 * density);
        setBackgroundColor(Color.WHITE);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves the bottom 32dp for the title, so the picture ends where the title begins instead
        // of sitting under it.
        imageParams.bottomMargin = (int) (32 * density);
        addView(mImage, imageParams);
        mTitle = new TextView(context);
        mTitle.setSingleLine();
        mTitle.setTextColor(Color.DKGRAY);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setPadding(padding, 0, padding, 0);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (32 * density), Gravity.BOTTOM));
        mAdTag = new TextView(context);
        mAdTag.setText(R.string.card_ad_tag);
        mAdTag.setTextColor(Color.WHITE);
        mAdTag.setBackgroundColor(0x99000000);
        mAdTag.setPadding(padding, 0, padding, 0);
        // Added last so it is drawn above both the picture and the title.
        addView(mAdTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Called only after addView, because updateAdTagPosition casts the tag's existing layout
        // params and they are null before it is added.
        updateAdTagPosition(ViewUtils.AdTagPosition.BOTTOM_RIGHT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Takes the view's current size each time, so the rounded clip follows the
                    // card when it is resized.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                }
            });
            setClipToOutline(true);
        }
    }

    public void setDisableAdTag(boolean disable) {
        mAdTag.setVisibility(disable ? GONE : VISIBLE);
    }

    public void updateAdTagPosition(ViewUtils.AdTagPosition position) {
        // The cast holds because the tag was added to this FrameLayout with FrameLayout params in
        // the constructor.
        LayoutParams params = (LayoutParams) mAdTag.getLayoutParams();
        switch (position) {
            case TOP_LEFT:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case TOP_RIGHT:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case BOTTOM_LEFT:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            // Any value not listed above, BOTTOM_RIGHT included, puts the tag at the bottom right.
            default:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        mAdTag.setLayoutParams(params);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Makes the provider run again with the new mRadius; below API 21 the value is stored
            // but changes nothing on screen.
            invalidateOutline();
        }
    }

    /**
     * Shows the picture at url; the listener, if any, gets it once loaded.
     */
    protected void loadImage(String url, @Nullable final ResourceReadyListener listener) {
        // The placeholder colour shows until the load ends; loading into mImage replaces any
        // earlier Glide request for the same view.
        Glide.with(getContext())
                .load(url)
                .placeholder(R.color.image_place_holder)
                .centerCrop()
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // Runs before Glide sets the picture; returning false lets Glide still put
                        // it into mImage, and load failures are only logged by ImeRequestListener.
                        if (listener != null) {
                            listener.onResourceReady(resource);
                        }
                        return false;
                    }
                })
                .into(mImage);
    }

    public interface ResourceReadyListener {
        void onResourceReady(Drawable drawable);
    }
}
