/*
 * View for the product details screen. It binds the layout, fills in a product from the presenter
 * and exposes show and hide calls for stock, date, hit badge, page indicator, cart buttons and the
 * content or empty state. Clicks go back to the presenter by view id. Images sit in a list whose
 * adapter is created lazily and paired with a page indicator and snap helper. When a
 * StoreMenuDelegate is set, menu and cart-count calls go to it instead of the base view. On
 * tablets the inherited status view is hidden and titles are ignored.
 */
package com.elberex.gift_store.screens.details;

import android.text.Spannable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.ExtensionsKt;
import com.elberex.core.data.api.Image;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.utils.DeepLinkHandler;
import com.elberex.core.view.ElberexImageComponentView;
import com.elberex.core.view.page_indicator.IndicatorSnapHelper;
import com.elberex.core.view.page_indicator.RecyclerViewIndicator;
import com.elberex.gift_store.R;
import com.elberex.gift_store.data.dtos.ProductDetailsDto;
import com.elberex.gift_store.screens.GiftStoreModuleDescription;
import com.elberex.gift_store.screens.common.GiftsCommonAndroidView;
import com.elberex.gift_store.screens.main.StoreMenuDelegate;

import javax.inject.Inject;

public class ProductDetailsAndroidView extends GiftsCommonAndroidView<ProductDetailsPresenter> implements View.OnClickListener {

    private final boolean isTablet;
    private final GiftStoreModuleDescription moduleDescription;

    private TextView title;
    private TextView description;
    private TextView availableTill;
    private TextView availableCount;

    private View addToCartButton;

    private ElberexImageComponentView imageStub;
    private RecyclerView imagesRecyclerView;
    private ProductImagesAdapter imagesAdapter;
    private RecyclerViewIndicator pageIndicator;
    private TextView article;
    private View goCartLayout;
    private TextView goCart;
    private View hit;
    private TextView price;

    /**
     * Stays null until setMenuDelegate is called; while it is null, each menu and cart-count call
     * falls back to the base view.
     */
    private StoreMenuDelegate menuDelegate;
    private View content;
    private View empty;
    private DeepLinkHandler deepLinkHandler;

    @Inject
    public ProductDetailsAndroidView(@IsTablet boolean isTablet,
                                     GiftStoreModuleDescription moduleDescription,
                                     DeepLinkHandler deepLinkHandler) {
        this.isTablet = isTablet;
        this.moduleDescription = moduleDescription;
        this.deepLinkHandler = deepLinkHandler;
    }

    @Override
    protected void bindView(View container) {
        // The base view binds first; storeStatusView, hidden below on tablets, comes from the base
        // class.
        super.bindView(container);
        imageStub = container.findViewById(R.id.stub_image);
        imagesRecyclerView = container.findViewById(R.id.image_list);
        // The adapter is attached before any product arrives; bindItem later fills the same lazily
        // created instance.
        imagesRecyclerView.setAdapter(getImagesAdapter());

        title = container.findViewById(R.id.title);
        description = container.findViewById(R.id.description);
        article = container.findViewById(R.id.art);

        availableTill = container.findViewById(R.id.available_till);
        availableCount = container.findViewById(R.id.available_count);
        price = container.findViewById(R.id.price);
        empty = container.findViewById(R.id.empty);
        content = container.findViewById(R.id.content);

        addToCartButton = container.findViewById(R.id.add_to_cart);
        addToCartButton.setOnClickListener(this);
        goCartLayout = container.findViewById(R.id.go_cart_layout);
        goCart = container.findViewById(R.id.go_cart);
        goCart.setOnClickListener(this);
        // The secondary add button has no field and triggers the same presenter call as the main
        // one.
        container.findViewById(R.id.add_to_cart_additional).setOnClickListener(this);
        hit = container.findViewById(R.id.hit);

        pageIndicator = container.findViewById(R.id.page_indicator);

        // The indicator is bound to the image list, and the snap helper built around the indicator
        // is attached to the same list.
        pageIndicator.setRecyclerView(imagesRecyclerView);
        IndicatorSnapHelper snapHelper = new IndicatorSnapHelper(pageIndicator);
        snapHelper.attachToRecyclerView(imagesRecyclerView);

        View closeButton = container.findViewById(R.id.close);
        // The close button may be absent from the layout, so it is wired only when found.
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        if (isTablet) {
            storeStatusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_product_details;
    }

    @Override
    public int getMenuResourceId() {
        // Uses the delegate's menu when one is set, otherwise the screen's own product details
        // menu.
        if (menuDelegate != null) {
            return menuDelegate.getMenuResourceId();
        } else {
            return R.menu.menu_product_details;
        }
    }

    @Override
    public void prepareMenu(Menu menu) {
        if (menuDelegate != null) {
            menuDelegate.prepareMenu(menu);
        } else {
            super.prepareMenu(menu);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (menuDelegate != null) {
            return menuDelegate.onMenuItemSelected(item);
        } else {
            return super.onMenuItemSelected(item);
        }
    }

    /**
     * Created on first use with the presenter, so getPresenter must already return it when
     * bindView runs.
     */
    private ProductImagesAdapter getImagesAdapter() {
        if (imagesAdapter == null) {
            imagesAdapter = new ProductImagesAdapter(getPresenter());
        }
        return imagesAdapter;
    }

    /**
     * Expects a non-null images list. An empty list switches to the stub with a blank Image;
     * otherwise the list is shown and receives the images. The description is converted from HTML
     * and given, together with the description view, to the deep link handler rather than set
     * directly.
     */
    public void bindItem(ProductDetailsDto product) {
        if (!product.images.isEmpty()) {
            imageStub.setVisibility(View.GONE);
            imagesRecyclerView.setVisibility(View.VISIBLE);
            getImagesAdapter().setItems(product.images);
        } else {
            imagesRecyclerView.setVisibility(View.GONE);
            imageStub.setVisibility(View.VISIBLE);
            imageStub.setImage(new Image());
        }
        title.setText(product.name);
        Spannable spanned = ExtensionsKt.toHtml(product.description);
        deepLinkHandler.handle(description, spanned, null);
        article.setText(product.sku);

        // The price cast to int picks the plural form, and the price itself is the format
        // argument; for a price of 5, quantity 5 selects the form and 5 is printed.
        price.setText(getContext().getResources().getQuantityString(R.plurals.common_point_number_text,
                (int) product.price, product.price));

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by id, so a new clickable view needs both a listener in bindView and a
        // branch here.
        int id = v.getId();
        if (id == R.id.add_to_cart) {
            getPresenter().onAddToCartClick();
        } else if (id == R.id.close) {
            getPresenter().onCloseClick();
        } else if (id == R.id.go_cart) {
            getPresenter().onCartClick();
        } else if (id == R.id.add_to_cart_additional) {
            getPresenter().onAddToCartClick();
        }
    }

    public void hideAvailableTill() {
        availableTill.setVisibility(View.GONE);
    }

    public void showAvailableTill(String date) {
        availableTill.setVisibility(View.VISIBLE);

        // The label and the presenter's formatted date are joined with a single space.
        availableTill.setText(String.format("%s %s", getContext().getString(R.string.giftstore_available_till_text), date));
    }

    public void hidePageIndicator() {
        pageIndicator.setVisibility(View.GONE);
    }

    public void showPageIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);
        // The forced recount makes the indicator match images just set into the adapter.
        pageIndicator.forceUpdateItemCount();
    }

    public void showAvailableCount(long count) {
        availableCount.setVisibility(View.VISIBLE);
        availableCount.setText(getContext().getString(R.string.giftstore_items_left_text, count));
    }

    public void hideAvailableCount() {
        availableCount.setVisibility(View.GONE);
    }

    /**
     * Reuses the count view, so this text and the items-left text replace each other.
     */
    public void showOutOfStock() {
        availableCount.setVisibility(View.VISIBLE);
        availableCount.setText(getContext().getString(R.string.giftstore_not_available_text));
    }

    public void showHit() {
        // The hit badge may be missing from the layout, so both toggles check for null.
        if (hit != null) {
            hit.setVisibility(View.VISIBLE);
        }
    }

    public void hideHit() {
        if (hit != null) {
            hit.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        content.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    public void showEmpty() {
        empty.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    @Override
    public void setCartCount(int cartCount) {
        // The cart count goes to the delegate's menu when a delegate is set, otherwise to the base
        // implementation.
        if (menuDelegate != null) {
            menuDelegate.setCartCount(cartCount);
        } else {
            super.setCartCount(cartCount);
        }
    }

    public void setMenuDelegate(StoreMenuDelegate menuDelegate) {
        this.menuDelegate = menuDelegate;
    }

    @Override
    public String getTitle() {
        return moduleDescription.getTitle();
    }

    @Override
    public void setTitle(String title) {
        // On tablets every title is ignored, including the product name set after loading.
        if (!isTablet) {
            super.setTitle(title);
        }
    }

    public void showGoCartButton(int inCartCount) {
        // Replaces the add button with the go-to-cart row, whose text includes inCartCount.
        addToCartButton.setVisibility(View.GONE);
        goCartLayout.setVisibility(View.VISIBLE);
        goCart.setText(getContext().getString(R.string.giftstore_go_to_cart_button_text,
                inCartCount));
    }

    public void showAddToCartButton() {
        goCartLayout.setVisibility(View.GONE);
        addToCartButton.setVisibility(View.VISIBLE);
    }
}
