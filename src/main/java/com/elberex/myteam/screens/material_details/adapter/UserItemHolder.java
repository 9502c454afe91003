/*
 * Binds one employee row of a material's details list. refreshState is the only entry point: it
 * casts the bound object to MaterialDetailEmployeeBean and picks the scores text by material type,
 * then the text colour and dimming by status, then the avatar, the optional info label and a click
 * handler that sends the bean to the presenter. Views are looked up once in the constructor and
 * reused for every row the holder is bound to, so each call must set or reset every view state
 * that can differ between rows.
 */
package com.elberex.myteam.screens.material_details.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;
import com.elberex.core.view.ElberexImageComponentView;
import com.elberex.myteam.R;
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean;
import com.elberex.myteam.screens.material_details.MaterialDetailsPresenter;

public class UserItemHolder extends ExpandableViewHolder<MaterialDetailsPresenter> {

    private ElberexImageComponentView img;
    private TextView name;
    private TextView scores;
    private View content;
    private TextView bestTurnDate;
    private TextView percent;

    /**
     * The layout passed in must contain all six ids, because every field is dereferenced on each
     * bind without a null check.
     */
    public UserItemHolder(View itemView, MaterialDetailsPresenter presenter) {
        super(itemView, presenter);
        content = itemView.findViewById(R.id.content);
        img = itemView.findViewById(R.id.user_item_img);
        name = itemView.findViewById(R.id.user_item_name);
        scores = itemView.findViewById(R.id.user_item_scores);
        bestTurnDate = itemView.findViewById(R.id.best_turn_date);
        percent = itemView.findViewById(R.id.user_item_tries);
    }

    @Override
    public void refreshState(Object data) {
        // The data must be a MaterialDetailEmployeeBean with a non-null materialType, because the
        // casts and equals calls below would otherwise throw.
        final MaterialDetailEmployeeBean bean = (MaterialDetailEmployeeBean) data;

        name.setText(bean.name);
        img.setPlaceholderRes(R.drawable.ic_avatar_stub);

        if (bean.materialType.equals("interviews")) {
            scores.setText(itemView.getContext().getResources().getQuantityString(
                    R.plurals.common_details_question_count,
                    bean.turnsCount,
                    bean.turnsCount
            ));
        } else if (bean.materialType.equals("events")) {
            setupEventType(bean.eventStatus);
        } else if (bean.materialType.equals("tests") && bean.isChecking) {
            scores.setText(itemView.getContext().getText(R.string.common_test_results_under_check_text));
        } else if (bean.materialType.equals("learning_programs")) {
            if (bean.maxPoints > 0) {
                // With percent 75, currentPoints 6 and maxPoints 8 this shows "75%, 6/8"; when
                // maxPoints is 0 only "75%" is shown.
                scores.setText(getPercentFrom(bean.percent) + String.format(", %d/%d", bean.currentPoints, bean.maxPoints));
            } else {
                scores.setText(getPercentFrom(bean.percent));
            }
        } else {
            scores.setText(getPassedFrom(bean.currentTurn, bean.turnsCount));
        }

        // Opacity is restored first, because only NOT_STARTED dims the content again and a reused
        // holder would otherwise keep an earlier row's dimming.
        content.setAlpha(1f);
        switch (bean.status) {
            case NOT_STARTED:
                // Learning programs that have not started keep full opacity and only get the
                // medium-emphasis colour.
                if(!bean.materialType.equals("learning_programs")){
                    setMask();
                }
                scores.setTextColor(getColor(R.color.mediumEmphasis));
                break;
            case SUCCESS:
                scores.setTextColor(getColor(R.color.correct));
                break;
            case FAIL:
                scores.setTextColor(getColor(R.color.wrong));
                break;
        }

        // With no image the placeholder is shown, so a reused holder drops the previous row's image.
        if (bean.image != null) {
            img.setBackgroundDrawable(null);
            img.setImage(bean.image);
        } else {
            img.setImage(null);
        }
        if (bean.infoLabel != null) {
            bestTurnDate.setText(bean.infoLabel);
            bestTurnDate.setVisibility(View.VISIBLE);
        } else {
            bestTurnDate.setVisibility(View.GONE);
        }
        // The listener captures this bind's bean, so each rebind replaces the handler and a click
        // reports the row currently shown.
        itemView.setOnClickListener(v -> {
            getPresenter().onUserClick(bean);
        });
    }

    private void setMask() {
        content.setAlpha(0.4f);
    }

    private Drawable getDrawable(@DrawableRes int res) {
        return ContextCompat.getDrawable(itemView.getContext(), res);
    }

    /**
     * The plural form is chosen by need, not passed: passed 2 and need 3 selects the quantity form
     * for 3 and formats both numbers into it.
     */
    private String getPassedFrom(int passed, int need) {
        return itemView.getContext().getResources()
                .getQuantityString(R.plurals.common_attempt_number_fraction_text, need, passed, need);
    }

    private String getPercentFrom(int percent) {
        return percent + "%";
    }

    private int getColor(@ColorRes int colorRes) {
        return itemView.getContext().getResources().getColor(colorRes);
    }

    /**
     * Each code from 0 to 6 selects its own event status string; any other value sets no text.
     */
    private void setupEventType(int eventStatus) {
        switch (eventStatus) {
            case 0:
                scores.setText(R.string.myteam_events_no_application_text);
                break;
            case 1:
                scores.setText(R.string.myteam_events_under_consideration_text);
                break;
            case 2:
                scores.setText(R.string.myteam_events_approved_text);
                break;
            case 3:
                scores.setText(R.string.myteam_events_waiting_for_attendance_confirmation_text);
                break;
            case 4:
                scores.setText(R.string.myteam_events_participated_text);
                break;
            case 5:
                scores.setText(R.string.myteam_events_declined_text);
                break;
            case 6:
                scores.setText(R.string.myteam_events_missed_text);
                break;
        }
    }
}
