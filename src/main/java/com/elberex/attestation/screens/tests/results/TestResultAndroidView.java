/*
 * Shows a test's result screen. Its widgets are looked up once in bindView and then shown, hidden
 * or filled by setters that TestResultPresenter calls. Taps on the three buttons and on links
 * inside the markdown description are passed on to the presenter, so the view makes no result
 * decisions itself. Every setter uses fields assigned in bindView, so they work only after
 * binding. The points and thresholdPassage labels are shared by several display modes (percent,
 * points, thanks), so whichever setter runs last decides what they show.
 */
package com.elberex.attestation.screens.tests.results;

import android.view.View;
import android.widget.TextView;

import com.elberex.attestation.R;
import com.elberex.core.ExtensionsKt;
import com.elberex.core.view.ElberexButtonView;
import com.elberex.core.view.ExtendedLinkMovementMethod;
import com.elberex.screens.android.screen.base.AndroidView;

/**
 * Implements both click interfaces so this one object can listen to the buttons and to links in
 * the description text.
 */
public class TestResultAndroidView extends AndroidView<TestResultPresenter> implements View.OnClickListener, ExtendedLinkMovementMethod.OnClickListener {

    private TextView description;
    private TextView points;
    private TextView thresholdPassage;
    private TextView timeOver;
    private ElberexButtonView again;
    private ElberexButtonView details;
    private TextView userId;
    private TextView dateEndFinalTest;
    private TextView syncText;
    private TextView attempts;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected void bindView(View rootView) {
        details = rootView.findViewById(R.id.test_details);
        again = rootView.findViewById(R.id.test_again);
        points = rootView.findViewById(R.id.percent);
        description = rootView.findViewById(R.id.test_description);
        timeOver = rootView.findViewById(R.id.test_time_over);
        userId = rootView.findViewById(R.id.user_id);
        syncText = rootView.findViewById(R.id.sync_statistic_please);
        attempts = rootView.findViewById(R.id.attempts);
        thresholdPassage = rootView.findViewById(R.id.dialog_threshold_passage);
        dateEndFinalTest = rootView.findViewById(R.id.date_end_final_test);
        // Link taps in the description go through ExtendedLinkMovementMethod, which calls back
        // into onLinkClick on this view.
        description.setMovementMethod(new ExtendedLinkMovementMethod(this));

        details.setOnClickListener(this);
        again.setOnClickListener(this);

        // The end button is not kept in a field because the view never shows or hides it; it only
        // needs its click listener.
        rootView.findViewById(R.id.test_end).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_test_result;
    }

    @Override
    public void onClick(View v) {
        // One listener serves three buttons, so the button is told apart by view id; clicks from
        // any other id do nothing.
        int id = v.getId();
        if (id == R.id.test_details) {
            getPresenter().onDetailsClick();
        } else if (id == R.id.test_again) {
            getPresenter().onAgainClick();
        } else if (id == R.id.test_end) {
            getPresenter().onEndClick();
        }
    }

    public void showTimeOverText() {
        timeOver.setVisibility(View.VISIBLE);
    }

    public void hideTimeOverText() {
        timeOver.setVisibility(View.GONE);
    }

    public void hideAgain() {
        again.setVisibility(View.GONE);
    }

    public void showAgain() {
        again.setVisibility(View.VISIBLE);
    }

    public void setPercentResult(int mark) {
        points.setVisibility(View.VISIBLE);
        // The mark is put into the resource string with String.format, so that resource has to
        // hold a matching integer placeholder. The label is made visible first because hidePoints
        // may have hidden it earlier.
        points.setText(String.format(getContext().getString(R.string.tests_test_result_title), mark));
    }

    public void showPercent(int threshold) {
        // A percent sign is appended before formatting, so a threshold of 70 is passed as the
        // string "70%".
        thresholdPassage.setText(getContext().getString(R.string.common_from_d_to_pass_text, threshold + "%"));
        thresholdPassage.setVisibility(View.VISIBLE);
    }

    public void showPoints(int threshold) {
        // Joins two resources with a space. Unlike showPercent, the threshold here is a plain
        // point count with no percent sign.
        thresholdPassage.setText(getContext().getString(R.string.common_from_text) + " " + getContext().getString(R.string.common_d_to_pass_text, threshold));
        thresholdPassage.setVisibility(View.VISIBLE);
    }

    public void showResultText(String resultText, int limitAttempts, int numberSendAttempts) {
        ExtensionsKt.toMarkDown(description, resultText, null);
        // Attempts left is the limit minus the attempts used. For example, a limit of 3 with 1
        // used gives 2, which picks the plural form and is also the number shown. When the used
        // count reaches or passes the limit, a fixed string is shown instead, so a zero or
        // negative count never reaches getQuantityString.
        if (numberSendAttempts < limitAttempts) {
            this.attempts.setText(getContext()
                    .getResources()
                    .getQuantityString(R.plurals.common_d_attempts_left_text, limitAttempts - numberSendAttempts, limitAttempts - numberSendAttempts));
        } else {
            this.attempts.setText(getContext().getString(R.string.common_no_attempts_left_text));
        }
        this.attempts.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
    }

    public void setLastCompleteDateAndUserId(int userId, String dateTimeLastResult) {
        this.userId.setText("#" + userId);
        dateEndFinalTest.setText(dateTimeLastResult);
    }

    public void hideDetails() {
        details.setVisibility(View.GONE);
    }

    public void showDetails() {
        details.setVisibility(View.VISIBLE);
    }

    public void hideResultText() {
        description.setVisibility(View.GONE);
    }

    public void hidePoints() {
        points.setVisibility(View.GONE);
    }

    public void setPointResult(int scores) {
        points.setVisibility(View.VISIBLE);
        // scores is passed twice: once as the quantity that picks the plural form and once as the
        // number inserted into the text.
        points.setText(getContext().getResources().getQuantityString(R.plurals.common_point_number_text, scores, scores));
    }

    @Override
    public void onLinkClick() {
        getPresenter().onLinkClick();
    }

    public void showSyncText() {
        syncText.setVisibility(View.VISIBLE);
        syncText.setText(R.string.common_no_internet_to_update_data_error_long_text);
    }

    /**
     * Uses the same syncText label as showSyncText but with the message for unsent open-question
     * answers; whichever is called last wins.
     */
    public void showOpenQuestionSyncText() {
        syncText.setVisibility(View.VISIBLE);
        syncText.setText(R.string.tests_results_not_sent_connect_internet_error_text);
    }

    public void setThanksResult() {
        points.setVisibility(View.VISIBLE);
        points.setText(R.string.common_thank_you_title_text);
    }

    public void showOpenQuestionResultText() {
        // Replaces the description with plain text and leaves its visibility unchanged, so the
        // label appears only if it is already visible.
        description.setText(R.string.tests_answers_requires_check_will_let_know_text);
    }
}
