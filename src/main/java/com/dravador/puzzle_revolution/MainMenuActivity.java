/*
 * Builds the main menu entirely in code, laying out every view on a 320x480 reference grid scaled
 * to the real screen. It shows a paged 4x4 grid of puzzle types that opens ChooseSizeActivity, and
 * sells one in-app product whose purchase hides the buy button. A BillingClient created in
 * onCreate feeds onSkuDetailsResponse, onPurchasesUpdated and handlePurchases, which end in
 * markPurchased. Views are found again later by integer tags, so onCreate must add them before
 * refreshTypeGrid or updateBuyButtonVisibility run. Persistent state lives in the
 * "PREFERENCE_FILE_KEY" preferences file, where the purchase flag, first-launch flag and
 * rating-prompt counters are read and written. A hidden dim overlay and prompt panel are also
 * built, and onResume decides whether to open RateDialogActivity.
 */
package com.dravador.puzzle_revolution;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener because onCreate passes this to setListener, so results of
 * launchBillingFlow arrive at onPurchasesUpdated.
 */
public class MainMenuActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * Stays null until the product query returns a non-empty list; while it is null,
     * launchPurchaseFlow returns without starting a purchase.
     */
    private SkuDetails removeAdDetails;

    /**
     * Assigned once in onCreate and used by the query, purchase and acknowledge calls, and by
     * onDestroy.
     */
    private BillingClient billingClient;

    /**
     * Grid slots take tags 1000..1015 and their labels 2000..2015. The page controls use
     * 3001..3005 and the prompt overlay uses 200..204, so every findViewWithTag lookup matches
     * exactly one view. Tags are boxed Integers and findViewWithTag compares with equals, so an
     * int built as typeButtonTag + 5 still finds the slot tagged 1005.
     */
    final int typeButtonTag = 1000;
    final int typeLabelTag = 2000;
    final int prevButtonTag = 3001;
    final int nextButtonTag = 3002;
    final int prevArrowTag = 3003;
    final int nextArrowTag = 3004;
    final int buyButtonTag = 3005;

    /**
     * Zero-based page shown by the grid, kept in 0..pageCount-1 by nextPage and previousPage.
     */
    int currentPage;
    /**
     * Number of 16-slot pages needed for PuzzleTypes.puzzleCount, set once in onCreate.
     */
    int pageCount;
    /**
     * Mirrors the KEY_HAS_PURCHASED_PREFIX preference: onCreate loads it and markPurchased sets
     * it. It only drives the buy button's visibility.
     */
    boolean hasPurchased;

    /**
     * Callback for the product-details query started in queryPurchases. It keeps the first
     * returned entry for the purchase flow and puts the price text on the buy button.
     */
    private void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Any nonzero b() is logged and dropped, which leaves removeAdDetails null so the buy
        // button stays inert.
        if(billingResult.b() != 0) {
            Log.d("DEBUG", "error when getting sku details, " + billingResult.a());
            return;
        }

        if(skuDetailsList == null) {
            return;
        }

        if(skuDetailsList.size() < 1) {
            return;
        }

        // The query asks for a single product id, so only the first element matters.
        this.removeAdDetails = skuDetailsList.get(0);

        // set the text of the buy button to display the purcharse price, if removeAdDetails has been returned
        if(removeAdDetails != null){
            // The buy_ad string is followed by the a() text in parentheses, giving "<buy_ad>
            // (<a()>)".
            String price = removeAdDetails.a();
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
            // The button is found by buyButtonTag; onCreate adds it before it starts the billing
            // connection that leads here.
            Button btnBuy = (Button) mainLayout.findViewWithTag(buyButtonTag);
            btnBuy.setText(getString(R.string.buy_ad) + " (" + price + ")");
        }
    }

    /**
     * Click handlers bound as lambdas in onCreate; the View argument is not used.
     */
    private void onShareClicked(View view){
        shareApp();
    }

    private void onBuyClicked(View view){
        launchPurchaseFlow();
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> purchases) {
        if(billingResult.b() == 0 && purchases != null) {
            Log.d("DEBUG", "handling purchase");
            handlePurchases(purchases);
        }
        else if (billingResult.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("DEBUG", "user canceled, msg = " + billingResult.a());
        }
        else {
            Log.d("DEBUG", "error purchasing = " + billingResult.a());
            showError(billingResult.a());
        }
    }

    /**
     * The OK button has a null listener, so tapping it only dismisses the dialog.
     */
    void showAlert(String message) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setMessage(message);
        dlgBuilder.setPositiveButton("OK", null);
        Log.d("PR","Showing alert dialog: " + message);
        AlertDialog dlg = dlgBuilder.create();
        dlg.show();
    }

    /**
     * Started from the buy button. Results come back asynchronously through onPurchasesUpdated,
     * not from this call.
     */
    public void launchPurchaseFlow() {

        try {
            // Returns quietly when the product details have not arrived yet, for example if the
            // query failed or billing setup has not finished.
            if(removeAdDetails == null) {
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.b().setSkuDetails(removeAdDetails).a();
            billingClient.launchBillingFlow(this, flowParams);
        }
        catch (Exception ex) {
            // Any exception from building the params or launching the flow is reported as a long
            // Toast with its message instead of propagating.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes the prompt overlay and stores 6 under KEY_PROMPT_NEW_APP_COUNTER. Tags 200 and 204
     * must match the ones given to promptLayout and dimOverlay in onCreate.
     */
    public void dismissPromptOverlay() {
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        int newAppCounter = 6;
        editor.putInt("KEY_PROMPT_NEW_APP_COUNTER", newAppCounter);
        editor.apply();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
        RelativeLayout promptLayout = (RelativeLayout) layout.findViewWithTag(200);
        promptLayout.setVisibility(View.INVISIBLE);
        View dimOverlay = layout.findViewWithTag(204);
        dimOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Always logs. The alert appears only for a non-empty message, so an empty a() text produces a
     * log line but no dialog.
     */
    void showError(String message) {
        Log.e("PR", "**** Error: " + message);
        if (!message.equals(""))
            showAlert("Error: " + message);
    }

    /**
     * Called from onBillingSetupFinished, whatever the setup result was. It fires two independent
     * async requests, whose callbacks may arrive in either order.
     */
    public void queryPurchases() {
        List<String> removeAds = new ArrayList<>();
        // This id must match the one handlePurchases looks for in e(); changing one without the
        // other breaks purchase detection.
        removeAds.add("puzzle_revolution_remove_ad");

        // query for sku details
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.setSkusList(removeAds).setType(BillingClient.SkuType.INAPP);
        // The lambda forwards the result to onSkuDetailsResponse, which stores removeAdDetails and
        // updates the buy button label.
        billingClient.querySkuDetailsAsync(params.a(),
                (billingResult, skuList) -> onSkuDetailsResponse(billingResult, skuList));

        // Restores an earlier purchase, for example after reinstall or cleared data, by running
        // owned purchases through the same handlePurchases path as a new one.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        Log.d("DEBUG", "PurchasesResponseListener...");
                        handlePurchases(purchaseList);
                    }
                });
    }

    /**
     * Returns at once, so taps on the prompt's icon, promo image and install button change
     * nothing.
     */
    public void onPlaceholderClick() {
        return;
    }

    /**
     * Shared by the owned-purchases query and onPurchasesUpdated. A null list is ignored. Every
     * entry whose b() equals PURCHASED and whose e() contains the product id is acknowledged if
     * needed and then marked as purchased.
     */
    public void handlePurchases(List<Purchase> purchaseList) {
        if(purchaseList == null) return;
        for(Purchase purchase : purchaseList) {
            Log.d("DEBUG", "sku = " + purchase.e().toString());
            // Entries in other states, or for other ids, are skipped without any side effect.
            if(purchase.b() == Purchase.PurchaseState.PURCHASED &&
                    purchase.e().contains("puzzle_revolution_remove_ad")) {
                Log.d("DEBUG", "sku is valid...");

                // is purchase acknowledged?
                if(!purchase.f()) {
                    // Acknowledges only when f() is false. The acknowledge params are built from
                    // purchase.c().
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.b()
                            .b(purchase.c())
                            .a();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseAckListener);
                }

                // Runs right after the acknowledge request is sent, without waiting for its
                // answer. Repeated matches just write the same flag and visibility again.
                markPurchased();
            }
        }
    }

    /**
     * Logs the same message whatever the result, so the outcome of an acknowledge call is never
     * inspected.
     */
    AcknowledgePurchaseResponseListener purchaseAckListener = result -> Log.d("DEBUG", "Purchase acknowledged");

    /**
     * Persists the purchase as 1 under KEY_HAS_PURCHASED_PREFIX, which onCreate reads on later
     * launches. It then updates the in-memory flag and hides the buy button.
     */
    public void markPurchased(){
        // mark purchased in local app db
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        int val = 1;
        editor.putInt("KEY_HAS_PURCHASED_PREFIX", val);
        // apply() writes asynchronously, so the UI change below does not wait for the disk write.
        editor.apply();

        this.hasPurchased = true;
        updateBuyButtonVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 records that rating is settled, so onResume stops prompting, then opens the store
        // page for this package.
        if(resultCode == 1) {
            // do not remind me again
            SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            int val = 1;
            editor.putInt("KEY_HAS_RATED_OR_REJECTED_RATING", val);
            editor.apply();

            // launch market for app rating
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                // Devices without an app that handles this URI get a Toast instead of a crash.
                Toast.makeText(this,
                        R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
            }
        }
        else if(resultCode == 2){
            // do not remind me again
            SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            int val = 1;
            editor.putInt("KEY_HAS_RATED_OR_REJECTED_RATING", val);
            editor.apply();
        }
        else {

            // remind me again
            SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            int val = 0;
            editor.putInt("KEY_RATING_COUNTER", val);
            editor.apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        this.currentPage = 0;
        // Ceiling division into 16-slot pages; a puzzleCount of 20 would give ceil(1.25) = 2
        // pages.
        this.pageCount = (int) Math.ceil(PuzzleTypes.puzzleCount / 16.0);
        this.hasPurchased = false;

        SharedPreferences sharedPref = getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first run writes 1 and later runs see the key as set.
        boolean isFirstLaunch = sharedPref.getInt("FIRST_LAUNCH_KEY", 0) == 0; // 1 mean not first launch; 0 means first launch
        if (isFirstLaunch) {
            SharedPreferences.Editor editor = sharedPref.edit();
            int val = 1;
            editor.putInt("FIRST_LAUNCH_KEY", val);
            editor.apply();
        }

        // Raw display pixels. Every position below scales a 320-wide, 480-tall reference value
        // with integer math, as in screenWidth*80/320.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();  // deprecated
        int screenHeight = display.getHeight();  // deprecated

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout); //mainLayout is from activity_main_menu.xml

        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Arial Rounded Bold.ttf");

        // draw app title
        TextView lblTitle = new TextView(this);
        lblTitle.setText(R.string.app_name);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth, screenHeight*25/480);
        titleLayoutParams.leftMargin = 0;
        titleLayoutParams.topMargin = 0;
        lblTitle.setLayoutParams(titleLayoutParams);
        lblTitle.setGravity(Gravity.CENTER);
        lblTitle.setTypeface(tf);
        lblTitle.setTextColor(Color.BLACK);
        // The text size is derived from the strip height in pixels. At a height of 1280, the strip
        // is 1280*25/480 = 66.67 px and the text is 18*66.67/42 ≈ 28.6 px.
        lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)18*((float) screenHeight*(float)25/(float)480)/(float)42);
        lblTitle.setShadowLayer(0.01f, 2.0f, 2.0f, Color.LTGRAY);
        layout.addView(lblTitle);

        // draw version
        TextView lblVersion = new TextView(this);
        RelativeLayout.LayoutParams versionLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth*64/320, screenHeight*21/480);
        // The label sits in the top-right area, at reference x 236..300 and y 20..41.
        versionLayoutParams.leftMargin = screenWidth*236/320;
        versionLayoutParams.topMargin = screenHeight*20/480;
        lblVersion.setLayoutParams(versionLayoutParams);
        lblVersion.setGravity(Gravity.CENTER);
        lblVersion.setTextColor(Color.BLACK);
        lblVersion.setText("");
        lblVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getDimension(R.dimen.font_option_item_small));
        // The label starts empty and stays empty if the package lookup fails, since the exception
        // is only printed.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            lblVersion.setText("ver " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        layout.addView(lblVersion);

        // draw share button
        Button btnShare = new Button(this);
        RelativeLayout.LayoutParams shareBtnLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth*80/320, screenHeight*30/480);
        shareBtnLayoutParams.leftMargin = screenWidth*20/320;
        shareBtnLayoutParams.topMargin = screenHeight*20/480;
        btnShare.setLayoutParams(shareBtnLayoutParams);
        btnShare.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.level_bgn_1)
        }));
        btnShare.setOnClickListener(view -> onShareClicked(view));
        layout.addView(btnShare);

        // draw share icon
        ImageView imgShare = new ImageView(this);
        // The icon is a square whose side is the smaller of the width-scaled and height-scaled 30,
        // so it keeps its shape on any aspect ratio.
        int shareIconSize = screenWidth*30/320;
        RelativeLayout.LayoutParams shareIconLayoutParams = new RelativeLayout.LayoutParams(
                Math.min(shareIconSize, screenHeight*30/480),
                Math.min(shareIconSize, screenHeight*30/480));
        shareIconLayoutParams.leftMargin = screenWidth*25/320;
        shareIconLayoutParams.topMargin = screenHeight*22/480;
        imgShare.setLayoutParams(shareIconLayoutParams);
        imgShare.setImageResource((R.drawable.share_clear));
        layout.addView(imgShare);

        TextView lblShare = new TextView(this);
        lblShare.setText(getString(R.string.share));
        lblShare.setTextColor(Color.BLACK);
        lblShare.setTypeface(null, Typeface.BOLD);
        lblShare.setGravity(Gravity.CENTER);
        lblShare.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getDimension(R.dimen.font_option_item_small));
        RelativeLayout.LayoutParams shareLblLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 40 / 320, screenHeight * 30 / 480);
        shareLblLayoutParams.leftMargin = screenWidth*55/320;
        shareLblLayoutParams.topMargin = screenHeight*20/480;
        lblShare.setLayoutParams(shareLblLayoutParams);
        layout.addView((lblShare));

        // draw buy button
        Button btnBuy = new Button(this);
        RelativeLayout.LayoutParams buyBtnLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 170 / 320, screenHeight * 30 / 480);
        buyBtnLayoutParams.leftMargin = screenWidth *75 / 320;
        buyBtnLayoutParams.topMargin = screenHeight * 370 / 480;
        // This tag is how onSkuDetailsResponse and updateBuyButtonVisibility find the button
        // later.
        btnBuy.setTag(buyButtonTag);
        btnBuy.setTextColor(Color.BLACK);
        btnBuy.setText(getString(R.string.buy_ad));
        btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getDimension(R.dimen.font_option_item_small));
        btnBuy.setTypeface(null, Typeface.BOLD);
        btnBuy.setLayoutParams(buyBtnLayoutParams);
        btnBuy.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.level_bgn_1)
        }));
        btnBuy.setOnClickListener(view -> onBuyClicked(view));
        layout.addView(btnBuy);

        // draw prev button
        Button btnPrev = new Button(this);
        // The prev and next buttons share the buy button's row at reference y 370, at x 10 and x
        // 250. Their arrows are separate ImageViews inset 15 reference units and toggled together
        // with them.
        btnPrev.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth * 60 / 320, screenHeight * 30 / 480));
        ((RelativeLayout.LayoutParams) btnPrev.getLayoutParams()).leftMargin = screenWidth * 10 / 320;
        ((RelativeLayout.LayoutParams) btnPrev.getLayoutParams()).topMargin = screenHeight * 370 / 480;
        btnPrev.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.level_bgn_1)
        }));
        btnPrev.setTag(prevButtonTag);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previousPage();
            }
        });
        layout.addView(btnPrev);

        // draw prev arrow
        ImageView imgPrev = new ImageView(this);
        imgPrev.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth * 30 / 320, screenHeight * 30 / 480));
        ((RelativeLayout.LayoutParams) imgPrev.getLayoutParams()).leftMargin = screenWidth * 25 / 320;
        ((RelativeLayout.LayoutParams) imgPrev.getLayoutParams()).topMargin = screenHeight * 370 / 480;

        // The arrow gets its own tag so refreshTypeGrid can hide it together with the button on
        // the first page.
        imgPrev.setImageResource(R.drawable.arrow_5);
        imgPrev.setTag(prevArrowTag);
        layout.addView(imgPrev);

        // draw next button
        Button btnNext = new Button(this);
        btnNext.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth * 60 / 320, screenHeight * 30 / 480));
        ((RelativeLayout.LayoutParams) btnNext.getLayoutParams()).leftMargin = screenWidth * 250 / 320;
        ((RelativeLayout.LayoutParams) btnNext.getLayoutParams()).topMargin = screenHeight * 370 / 480;
        btnNext.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.level_bgn_1)
        }));
        btnNext.setTag(nextButtonTag);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextPage();
            }
        });
        layout.addView(btnNext);

        // draw next arrow
        ImageView imgNext = new ImageView(this);
        imgNext.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth * 30 / 320, screenHeight * 30 / 480));
        ((RelativeLayout.LayoutParams) imgNext.getLayoutParams()).leftMargin = screenWidth * 265 / 320;
        ((RelativeLayout.LayoutParams) imgNext.getLayoutParams()).topMargin = screenHeight * 370 / 480;
        imgNext.setImageResource(R.drawable.arrow_1);
        imgNext.setTag(nextArrowTag);
        layout.addView(imgNext);

        Button privacyPolicySignButton = new Button(this);
        // Unlike the rest of the layout, this button scales its width and left margin against 100
        // (50% and 5%) rather than against 320.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 50 / 100, screenHeight * 25 / 480);
        layoutParams.leftMargin = screenWidth * 5 / 100;
        layoutParams.topMargin = screenHeight * 415 /480;
        privacyPolicySignButton.setLayoutParams(layoutParams);
        privacyPolicySignButton.setIncludeFontPadding(false);
        privacyPolicySignButton.setPadding(0, 0, 0, 0);
        privacyPolicySignButton.setText(R.string.privacy_policy);
        privacyPolicySignButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (float)12*((float)screenHeight*(float)30/(float)480)/(float)42);
        privacyPolicySignButton.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.level_bgn_2)
        }));
        privacyPolicySignButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });

        //draw privacy policy
        layout.addView(privacyPolicySignButton);

        // Creates 16 reusable slots, each a button plus a label, once. refreshTypeGrid fills them
        // for the current page instead of rebuilding views.
        for(int row = 0; row < 4; row ++){
            for(int col = 0; col < 4; col++){
                int type = row * 4 + col;

                // Square buttons sized to the tighter axis, with equal gaps across the row. For a
                // 720x1280 screen, size = min(123, 146) = 123 and padding = (720 - 492)/5 = 45, so
                // column 2 starts at 45 + 168*2 = 381.
                int buttonSize = Math.min(screenWidth*55/320, screenHeight*55/480);
                int padding = (screenWidth - buttonSize * 4) / 5;

                Button btn = new Button(this);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                buttonParams.leftMargin = padding + (padding + buttonSize) * col;
                // Rows are spaced 80 reference units apart starting at 55; row 1 on a 1280-tall
                // screen sits at 1280*135/480 = 360.
                buttonParams.topMargin = screenHeight*(55 + row * 80)/480;
                btn.setLayoutParams(buttonParams);

                btn.setTag(typeButtonTag + type);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The tag gives the slot index 0..15 and currentPage is read at click
                        // time. Tag 1005 clicked on page 1 opens puzzle 5 + 16 = 21.
                        int localIndex = ((int) v.getTag() - typeButtonTag);
                        int absoluteIndex = localIndex + currentPage * 16;
                        openPuzzleType(absoluteIndex);
                    }
                });
                layout.addView(btn);


                TextView lblType = new TextView(this);
                // The label is as wide as its button and sits directly below it.
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(buttonSize, screenHeight * 30 / 480);
                labelParams.leftMargin = buttonParams.leftMargin;
                labelParams.topMargin = buttonParams.topMargin + buttonSize;
                lblType.setLayoutParams(labelParams);

                lblType.setTextColor(Color.BLACK);
                lblType.setTypeface(null, Typeface.BOLD);
                lblType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        getResources().getDimension(R.dimen.font_type_name_small));
                lblType.setTag(typeLabelTag + type);
                layout.addView(lblType);
            }
        }

        // Must run after the slots and the prev/next views exist, since it finds them by tag; it
        // shows page 0.
        refreshTypeGrid();

        // The client reports purchase updates to this activity through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .b()
                .setListener(this)
                .a();

        // Connection is async. Both product and purchase queries wait for onBillingSetupFinished,
        // so nothing billing-related is loaded until then.
        billingClient.startConnection(
            new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    if(billingResult.b() == 0) {
                        Log.d("DEBUG", "billing setup result is OK");
                    }
                    else{
                        Log.d("DEBUG", "billing setup result is NOT OK");
                        showError(billingResult.a());
                    }

                    // Runs on success and on failure alike, after any error alert has been shown.
                    queryPurchases();
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });

        // ad setup
        MobileAds.initialize(this,
        new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Overrides the false set earlier with the stored flag, so a previous purchase hides the
        // buy button right away, before billing answers.
        hasPurchased = sharedPref.getInt("KEY_HAS_PURCHASED_PREFIX", 0) == 1;
        updateBuyButtonVisibility();

        /**
         * ==============================
         * Prompt overlay
         */

        // create prompt contaienr
        View dimOverlay = new View(this);
        RelativeLayout.LayoutParams dimOverlayLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth, screenHeight);
        dimOverlayLayoutParams.leftMargin = 0;
        dimOverlayLayoutParams.topMargin = 0;
        dimOverlay.setTag(204);
        dimOverlay.setLayoutParams(dimOverlayLayoutParams);
        dimOverlay.setBackgroundColor(Color.parseColor("#80000000"));
        dimOverlay.setVisibility(View.INVISIBLE);
        dimOverlay.setClickable(true);
        layout.addView(dimOverlay);

        // Container for the prompt panel, 94% of the screen with a 3% margin on each side, so it
        // is centered. Its children are positioned relative to promptLayoutWidth and
        // promptLayoutHeight.
        RelativeLayout promptLayout = new RelativeLayout(this);
        promptLayout.setTag(200);
        promptLayout.setBackgroundColor(Color.TRANSPARENT);
        promptLayout.setVisibility(View.INVISIBLE);
        int promptLayoutWidth = screenWidth*94/100;
        int promptLayoutHeight = screenHeight*94/100;
        RelativeLayout.LayoutParams promptLayoutParams = new RelativeLayout.LayoutParams(
                promptLayoutWidth, promptLayoutHeight);
        promptLayoutParams.leftMargin = screenWidth*3/100;
        promptLayoutParams.topMargin = screenHeight*3/100;
        layout.addView(promptLayout, promptLayoutParams);

        // create prompt background
        View promptBackground = new View(this);
        RelativeLayout.LayoutParams promptBackgroundLayoutParams = new RelativeLayout.LayoutParams(
                promptLayoutWidth*90/100, promptLayoutHeight*90/100);
        promptBackgroundLayoutParams.leftMargin = promptLayoutWidth*5/100;
        promptBackgroundLayoutParams.topMargin = promptLayoutHeight*5/100;
        promptBackground.setBackground(getResources().getDrawable(R.drawable.my_rect));
        promptLayout.addView(promptBackground, promptBackgroundLayoutParams);

        // add close button to dialog
        Button closeButton = new Button(this);
        // A square sized to the smaller of 12% of the width and 8% of the height, pinned to the
        // container's top-right corner.
        int closeButtonSize = Math.min(screenWidth*12/100, screenHeight*8/100);
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
        closeButtonLayoutParams.leftMargin = promptLayoutWidth - closeButtonSize;
        closeButtonLayoutParams.topMargin = 0;
        closeButton.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.circle_cross)
        }));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPromptOverlay();
            }
        });
        promptLayout.addView(closeButton, closeButtonLayoutParams);

        // create icon image
        ImageView iconImage = new ImageView(this);
        // Tags 201..203 mark the icon, message and promo views so they can be found inside the
        // prompt.
        iconImage.setTag(201);
        RelativeLayout.LayoutParams iconImageLayoutParams = new RelativeLayout.LayoutParams(promptLayoutWidth*20/100, promptLayoutHeight*10/100);
        iconImageLayoutParams.leftMargin = promptLayoutWidth*5/100;
        iconImageLayoutParams.topMargin = promptLayoutHeight*7/100;
        iconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaceholderClick();
            }
        });
        promptLayout.addView(iconImage, iconImageLayoutParams);

        // create promot image
        ImageButton promoImage = new ImageButton(this);
        promoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        promoImage.setTag(203);
        // The promo image fills 80% x 70% of the panel, starting 25% down, below the icon and
        // install button.
        RelativeLayout.LayoutParams promoImageLayoutParams = new RelativeLayout.LayoutParams(promptLayoutWidth*80/100, promptLayoutHeight*70/100);
        promoImageLayoutParams.leftMargin = promptLayoutWidth*10/100;
        promoImageLayoutParams.topMargin = promptLayoutHeight*25/100;
        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaceholderClick();
            }
        });
        promptLayout.addView(promoImage, promoImageLayoutParams);

        // create install button
        Button installButton = new Button(this);
        installButton.setText(R.string.install);
        RelativeLayout.LayoutParams installButtonLayoutParams = new RelativeLayout.LayoutParams(promptLayoutWidth*20/100, promptLayoutHeight*6/100);
        installButtonLayoutParams.leftMargin = promptLayoutWidth*6/100;
        installButtonLayoutParams.topMargin = promptLayoutHeight*18/100;
        installButton.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.level_bgn_2)
        }));
        installButton.setPadding(0,0,0,0);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaceholderClick();
            }
        });
        installButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        promptLayout.addView(installButton, installButtonLayoutParams);

        // create additionalMessageText
        TextView additionalMessageText = new TextView(this);
        additionalMessageText.setTag(202);
        RelativeLayout.LayoutParams additionalMessageTextLayoutParams = new RelativeLayout.LayoutParams(
                promptLayoutWidth*65/100, installButtonLayoutParams.topMargin);
        additionalMessageTextLayoutParams.leftMargin = promptLayoutWidth*28/100;
        additionalMessageTextLayoutParams.topMargin = iconImageLayoutParams.topMargin;
        additionalMessageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.font_level_icon));
        additionalMessageText.setGravity(Gravity.CENTER);
        additionalMessageText.setTextColor(Color.BLACK);
        additionalMessageText.setText(getString(R.string.please_download_1) + " " +
                "\"____\"" + " :) " +
                getString(R.string.thank_you) +
                "!!!");
        promptLayout.addView(additionalMessageText, additionalMessageTextLayoutParams);

        // keep the overlay above the other views: elevation on API 21+, bringToFront() below
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dimOverlay.setElevation(10);
            promptLayout.setElevation(11);
        }
        else{
            dimOverlay.bringToFront();
            promptLayout.bringToFront();
            layout.requestLayout();
            layout.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        billingClient.b();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPrefs = getSharedPreferences("PREFERENCE_FILE_KEY", MODE_PRIVATE);
        int hasRated = sharedPrefs.getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0);
        int finishedCounter = sharedPrefs.getInt("KEY_RATING_COUNTER", 0);
        System.out.println("finishedCounter = " + finishedCounter);
        if (hasRated == 0 && finishedCounter >= 10){
            Intent i2 = new Intent(this, RateDialogActivity.class);
            // Request code 1, although onActivityResult dispatches on resultCode alone.
            startActivityForResult(i2, 1);
        }
    }// END onResume()

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void nextPage(){
        // The bound check keeps currentPage at or below pageCount - 1; at the last page the call
        // does nothing.
        if(this.currentPage < this.pageCount - 1) {
            this.currentPage++;
            refreshTypeGrid();
        }
    }

    public void openPrivacyPolicy(){
        // Opens a fixed web page with ACTION_VIEW through whatever browser handles it.
        Intent browserintent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://studio.example/privacy-policy/"));
        startActivity(browserintent);
    }

    public void previousPage(){
        // Stops at page 0, where refreshTypeGrid has already hidden the prev controls.
        if(this.currentPage > 0) {
            this.currentPage--;
            refreshTypeGrid();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the button keeps its place in the layout. Called from
     * onCreate and markPurchased.
     */
    public void updateBuyButtonVisibility(){
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        Button btnBuy = (Button) mainLayout.findViewWithTag(buyButtonTag);
        btnBuy.setVisibility(hasPurchased ? Button.INVISIBLE : Button.VISIBLE);
    }

    /**
     * Maps the 16 fixed slots onto puzzle indices currentPage*16 .. currentPage*16+15. Slots at or
     * past puzzleCount are hidden, and prev/next are hidden at the first and last page.
     */
    public void refreshTypeGrid(){

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // draw level grid
        for(int type = 0; type < 16; type++) {
            Button btnLevel = (Button) mainLayout.findViewWithTag(typeButtonTag + type);
            TextView lblLevel = (TextView) mainLayout.findViewWithTag(typeLabelTag + type);

            // set button image, name, type
            if(currentPage * 16 + type < PuzzleTypes.puzzleCount) {
                PuzzleTypes.PuzzleType lvlType = PuzzleTypes.getTypeByIndex(currentPage * 16 + type);
                // Each refresh builds a new background drawable from the type's icon resource,
                // replacing the previous page's image in the same button.
                btnLevel.setBackgroundDrawable(new PressTintLayerDrawable(new Drawable[]{
                        getResources().getDrawable(PuzzleTypes.getIconRes(lvlType))
                }));
                lblLevel.setText(getString(PuzzleTypes.getTypeNameRes(lvlType)));
                btnLevel.setVisibility(Button.VISIBLE);
                lblLevel.setVisibility(TextView.VISIBLE);
            }
            else{
                btnLevel.setVisibility(Button.INVISIBLE);
                lblLevel.setVisibility(TextView.INVISIBLE);
            }
        }

        // draw prev and next buttons
        Button btnPrev = (Button) mainLayout.findViewWithTag(prevButtonTag);
        ImageView imgPrevArrow = (ImageView) mainLayout.findViewWithTag(prevArrowTag);
        btnPrev.setVisibility(currentPage == 0 ?
                Button.INVISIBLE : Button.VISIBLE);
        imgPrevArrow.setVisibility(currentPage == 0 ?
                ImageView.INVISIBLE : ImageView.VISIBLE);

        Button btnNext = (Button) mainLayout.findViewWithTag(nextButtonTag);
        ImageView imgNextArrow = (ImageView) mainLayout.findViewWithTag(nextArrowTag);
        // Next is hidden when currentPage equals pageCount - 1; with one page, both prev and next
        // are hidden.
        btnNext.setVisibility(currentPage == pageCount - 1?
                Button.INVISIBLE : Button.VISIBLE);
        imgNextArrow.setVisibility(currentPage == pageCount - 1 ?
                ImageView.INVISIBLE : ImageView.VISIBLE);
    }

    // open level
    public void openPuzzleType(int levelType){

        // pass the level type to ChooseSizeActivity
        Intent i2 = new Intent(this, ChooseSizeActivity.class);
        // The absolute puzzle index computed in the grid click handler is passed under the key
        // "type".
        i2.putExtra("type", levelType);
        startActivity(i2);

    }

    // share app
    public void shareApp()
    {
        // The subject is the app name. The body adds the share strings and a store link built from
        // getPackageName().
        String appName  = getString(R.string.app_name);
        try
        {
            Intent i=new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT,appName );
            String shareText = "\n" + getString(R.string.share_playing) + " '" + appName + "'" +
                    getString(R.string.share_text1) + "\n\n";
            shareText = shareText + "https://play.google.com/store/apps/details?id=" +
                    getPackageName() + " \n\n";
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            // The chooser lets the user pick any app that accepts plain text. Exceptions from
            // starting it are caught and ignored, so a failed share does nothing visible.
            startActivity(Intent.createChooser(i,"choose one"));
        }
        catch(Exception e)
        {
        }
    }
}
