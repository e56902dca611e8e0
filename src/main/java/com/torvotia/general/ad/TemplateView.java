/*
 * A FrameLayout that inflates a native-ad template layout into itself and keeps references to the
 * template's child views for filling in later. The layout comes from a styled attribute, and the
 * child lookups happen once inflation from XML has finished.
 */
package com.torvotia.general.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.stickman.physics.ragdoll.dismounting.turbo.bestfalls.funny.R;

class TemplateView  extends FrameLayout
{
    public int layoutRes;
    public NativeTemplateStyle styles;
    public NativeAdView nativeAdView;
    public TextView primaryView;
    public TextView secondaryView;
    public TextView bodyView;
    public ImageView iconView;
    public Button ctaButton;

    public MediaView mediaView;
    public ConstraintLayout backgroundLayout;

    public TemplateView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray attributes =
                context.getTheme().obtainStyledAttributes(attributeSet, com.torvotia.general.R.styleable.TemplateView, 0, 0);
        try {
            // Falls back to the medium template when the attribute is not set. The attributes are
            // recycled in finally even if the lookup throws.
            layoutRes = attributes.getResourceId(com.torvotia.general.R.styleable.TemplateView_gnt_template_type, R.layout.gnt_medium_template_view);
        } finally {
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The template is inflated with this view as its parent, so its views become children of
        // the TemplateView.
        inflater.inflate(layoutRes, this);
    }

    @Override
    public void onFinishInflate() {
        // Runs only when this view is inflated from XML. If it is built in code, these fields stay
        // null.
        super.onFinishInflate();

        nativeAdView = findViewById(R.id.native_ad_view);

        primaryView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        bodyView = findViewById(R.id.body);

        RatingBar ratingBar = findViewById(R.id.rating_bar);
        // The rating bar is disabled so it only displays a rating.
        ratingBar.setEnabled(false);

        ctaButton = findViewById(R.id.cta);
        iconView = findViewById(androidx.media.R.id.icon);

        mediaView = findViewById(R.id.media_view);
        backgroundLayout = findViewById(R.id.background);
    }

}
