/*
 * Wraps a screen's own content in a shared details frame that also holds an empty-state view,
 * refresh and support buttons, and an optional placeholder, and switches which of them is visible.
 * createView builds the frame around the content from the superclass and must run before the other
 * methods, which use the views it looks up. Presenter-driven calls then move the screen between
 * three states: placeholder shown, data loaded with the container shown, or data not loaded with
 * the empty view shown. Refresh and support clicks are passed to the presenter.
 */
package com.elberex.core.screens.details;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.core.R;
import com.elberex.core.services.Notifier;
import com.elberex.screens.android.screen.base.AndroidView;

public abstract class BaseDetailsView<PRESENTER extends BaseDetailsPresenter> extends AndroidView<PRESENTER> {

    /**
     * Protected, unlike the other views, so subclasses can reach the empty-state view directly.
     */
    protected View empty;
    private ViewGroup container;
    private View support;
    private View refresh;
    private ViewGroup frame;
    private ViewGroup placeHolder;
    private String title;
    private View supportText;

    @Override
    public View createView(final Activity activity, final ViewGroup root) {
        final View content = super.createView(activity, root);

        // Inflated with attachToRoot false so the frame is attached only by whoever shows the
        // view returned; the passed root serves just for layout params.
        this.frame = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.screen_details_common, root, false);
        this.container = this.frame.findViewById(R.id.container);
        this.empty = this.frame.findViewById(R.id.empty);
        empty.setVisibility(View.GONE);

        this.support = this.frame.findViewById(R.id.support);
        this.supportText = this.frame.findViewById(R.id.support_text);
        this.support.setOnClickListener(v -> getPresenter().onSupportClick());

        this.refresh = this.frame.findViewById(R.id.refresh);
        this.refresh.setOnClickListener(v -> getPresenter().onRefreshClick());
        this.placeHolder = this.frame.findViewById(R.id.placeholder);

        container.addView(content);
        // A subclass that overrides getPlaceHolderLayoutId opens in the placeholder state, with
        // the content container hidden until onDataLoaded; with 0 the container keeps its layout
        // visibility.
        if (getPlaceHolderLayoutId() != 0) {
            setPlaceHolder(getPlaceHolderLayoutId());
            showPlaceHolder();
        }
        return this.frame;
    }

    /**
     * The common frame once built, so the screen is shown and found by it.
     */
    @Override
    public View getRoot() {
        return frame != null ? frame : super.getRoot();
    }

    /**
     * 0 means no placeholder; subclasses return a layout resource id to have it inflated into the
     * placeholder group.
     */
    public int getPlaceHolderLayoutId() {
        return 0;
    }

    /**
     * Adds the whole frame, not just the content, so the buttons and empty view come along with
     * it.
     */
    public void addToContainer(final ViewGroup container) {
        container.addView(this.frame);
    }

    public void removeFromContainer(final ViewGroup container) {
        container.removeView(this.frame);
    }

    /**
     * Обработать успешную загрузку данных.
     */
    public void onDataLoaded() {
        placeHolder.setVisibility(View.GONE);
        this.empty.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(final String title) {
        // Kept here so getTitle returns the last value set through this view.
        this.title = title;
        super.setTitle(title);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * Обработать неуспешную загрузку данных.
     */
    public void onDataNotLoaded() {
        placeHolder.setVisibility(View.GONE);
        this.empty.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    /**
     * Добавить заголовок "Здесь ничего нет".
     */
    public void setTitleNothingHere() {
        setTitle(getContext().getString(R.string.common_nothing_here_error_text));
    }

    /**
     * Показать только кнопку обновить.
     */
    public void showRefreshButton() {
        this.refresh.setVisibility(View.VISIBLE);
        this.supportText.setVisibility(View.GONE);
        this.support.setVisibility(View.GONE);
    }

    /**
     * Показать только кнопку обратной связи.
     */
    public void showSupportButton() {
        this.refresh.setVisibility(View.GONE);
        this.supportText.setVisibility(View.VISIBLE);
        this.support.setVisibility(View.VISIBLE);
    }

    public void showNoNetworkToast() {
        // Anchored on getRoot, so once the frame exists the message is tied to the frame.
        Notifier.notify(getRoot(),
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG);
    }

    /**
     * Hides both buttons but leaves the support text showing, unlike showRefreshButton, which
     * hides the text too.
     */
    public void hideSupportButtons() {
        this.refresh.setVisibility(View.GONE);
        this.supportText.setVisibility(View.VISIBLE);
        this.support.setVisibility(View.GONE);
    }

    private void setPlaceHolder(int placeholderLayoutId) {
        // The two-argument inflate attaches the inflated layout to the placeholder group;
        // createView calls this once, so the group holds one copy.
        LayoutInflater.from(getActivity()).inflate(placeholderLayoutId, placeHolder);
    }

    public void showPlaceHolder() {
        placeHolder.setVisibility(View.VISIBLE);
        this.empty.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }

    /**
     * Unlike showPlaceHolder, this shows the empty view without touching the container's
     * visibility.
     */
    public void hidePlaceHolder() {
        if (placeHolder != null) {
            placeHolder.setVisibility(View.GONE);
        }
        this.empty.setVisibility(View.VISIBLE);
    }

}
