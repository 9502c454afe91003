/*
 * Shows a header panel made of a title, an image, three count-and-label slots, a date line and an
 * info block. Child views are found in onFinishInflate, so every setter works only after the view
 * has been inflated from a layout that holds all these ids. The centre slot and the image share
 * one spot: setIcon shows the image and hides the centre pair, while setPart with CENTER hides the
 * image and shows the pair, so the later call decides which one is visible. The left and right
 * slots are shown by setPart and removed by hideLeft and hideRight.
 */
package com.elberex.myteam.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elberex.core.data.api.Image;
import com.elberex.core.view.ElberexImageComponentView;
import com.elberex.myteam.R;

public class TeamDetailsView extends RelativeLayout {

    private TextView leftCount;
    private TextView leftText;
    private TextView centerCount;
    private TextView centerText;
    private TextView rightCount;
    private TextView rightText;
    private TextView title;
    private ElberexImageComponentView image;
    private View infoLayout;
    private TextView dateText;


    public TeamDetailsView(Context context) {
        super(context);
    }

    public TeamDetailsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamDetailsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TeamDetailsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftCount = findViewById(R.id.left_count);
        leftText = findViewById(R.id.left_text);
        centerCount = findViewById(R.id.center_count);
        centerText = findViewById(R.id.center_text);
        rightCount = findViewById(R.id.right_count);
        rightText = findViewById(R.id.right_text);
        dateText = findViewById(R.id.last_active_date);
        title = findViewById(R.id.title);
        image = findViewById(R.id.image);
        infoLayout = findViewById(R.id.info_layout);
    }

    /**
     * Gives the bottom edge of the info block in this view's coordinates, for example y 120 plus
     * height 80 yields 200; it is only meaningful after layout, since both values are 0 before
     * then.
     */
    public int getMaximumScrollOffset() {
        return (int) (infoLayout.getY() + infoLayout.getHeight());
    }

    public void setPart(Part part, PartDescription partDescription) {
        switch (part) {
            case LEFT:
                applyPartDescriptionTo(partDescription, leftCount, leftText);
                break;
            case CENTER:
                hideImage();
                showCenterText();
                applyPartDescriptionTo(partDescription, centerCount, centerText);
                break;
            case RIGHT:
                applyPartDescriptionTo(partDescription, rightCount, rightText);
                break;
        }
    }

    /**
     * Both views are made visible on every call, which undoes an earlier hideLeft or hideRight for
     * that slot.
     */
    private void applyPartDescriptionTo(PartDescription partDescription, TextView count, TextView txt) {
        txt.setVisibility(VISIBLE);
        count.setVisibility(VISIBLE);
        count.setText(partDescription.getValue());
        // A null title keeps whatever label text the slot already had.
        if (partDescription.getTitle() != null) {
            txt.setText(partDescription.getTitle());
        }
        // The colour is treated as a colour resource id; 0 or less leaves both texts in their
        // current colours.
        if (partDescription.getColor() > 0) {
            count.setTextColor(ContextCompat.getColor(getContext(), partDescription.getColor()));
            txt.setTextColor(ContextCompat.getColor(getContext(), partDescription.getColor()));
        }
    }

    public void hideImage() {
        image.setVisibility(GONE);
    }

    private void showCenterText() {
        centerText.setVisibility(VISIBLE);
        centerCount.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setIcon(Image img) {
        showImage();
        hideCenterText();
        image.setImage(img);
    }

    public void showImage() {
        image.setVisibility(VISIBLE);
    }

    private void hideCenterText() {
        centerText.setVisibility(GONE);
        centerCount.setVisibility(GONE);
    }

    public ElberexImageComponentView getImage() {
        return image;
    }

    /**
     * Prefixes the date with the best-attempt label and a space, so a date X becomes "label X".
     */
    public void showDate(final String date) {
        dateText.setText(String.format("%s %s", getContext().getString(R.string.myteam_best_attempt_text), date));
        dateText.setVisibility(VISIBLE);
    }

    public void showMaterialDate(final String date) {
        dateText.setText(date);
        dateText.setVisibility(VISIBLE);
        // Removes any compound drawables from the date text; showDate does not touch them.
        dateText.setCompoundDrawables(null, null, null, null);
    }

    public void hideDate() {
        dateText.setVisibility(GONE);
    }

    public void setDateClickListener(final OnClickListener listener) {
        dateText.setOnClickListener(listener);
    }

    /**
     * The placeholder is what the image view uses when setEmptyImage passes a null image.
     */
    public void setImagePlaceHolder(final Drawable drawable) {
        image.setPlaceholder(drawable);
    }

    public void setEmptyImage() {
        image.setImage(null);
    }

    public void hideRight() {
        rightCount.setVisibility(GONE);
        rightText.setVisibility(GONE);
    }

    public void hideLeft() {
        leftCount.setVisibility(GONE);
        leftText.setVisibility(GONE);
    }

    public enum Part {
        LEFT,
        CENTER,
        RIGHT
    }
}
