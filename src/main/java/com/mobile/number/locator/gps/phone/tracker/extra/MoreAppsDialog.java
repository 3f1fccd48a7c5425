/*
 * Shows a dialog without a title bar, sized from the stored screen dimensions. It holds a
 * three-column grid of promoted apps taken from AppConfig.splashAds, plus exit, cancel and
 * more-apps controls. onCreate sets the content view and binds the views before setListeners and
 * setupSizes run, because both of those use the bound fields. AppAdapter loads each app's
 * thumbnail with Glide and opens the app's link when its row is tapped. Exit also finishes the
 * host activity, and every click ends with the dialog dismissed.
 */
package com.mobile.number.locator.gps.phone.tracker.extra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.number.locator.gps.phone.tracker.model.AdApp;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsDialog extends Dialog implements
        View.OnClickListener {

    public Button exitButton, cancelButton;
    /**
     * The host activity. It supplies the context for the grid's layout manager and adapter, and
     * the exit button finishes it.
     */
    public Activity activity;
    private RecyclerView adRecycler;
    private CardView cardView;
    private ImageView moreAppsIcon;

    public MoreAppsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        bindViews();
        setListeners();
        setupSizes();
    }


    private void bindViews() {
        adRecycler = (RecyclerView) findViewById(R.id.rv_load_ads);
        cardView = (CardView) findViewById(R.id.card_view);
        moreAppsIcon = (ImageView) findViewById(R.id.iv_more_apps);
        exitButton = (Button) findViewById(R.id.btn_exit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    private void setListeners() {
        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        moreAppsIcon.setOnClickListener(this);
    }

    private void setupSizes() {
        // The card takes 75% of the screen height and 90% of the width. On a 1080 by 1920 screen
        // it becomes 972 wide and 1440 high, and the int casts drop any fraction.
        double height1 = AppConstants.screenHeight * 0.75;
        double width1 = AppConstants.screenWidth * 0.9;

        cardView.getLayoutParams().height = (int) height1;
        cardView.getLayoutParams().width = (int) width1;
        // Three apps per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        adRecycler.setLayoutManager(layoutManager);

        List<AdApp> apps = new ArrayList<>();
        // Copied in reverse, so the last app in AppConfig.splashAds shows first. An empty list gives
        // an empty grid.
        for (int i = AppConfig.splashAds.size() - 1; i >= 0; i--) {
            apps.add(AppConfig.splashAds.get(i));
        }
        AppAdapter appAdapter = new AppAdapter(activity, apps);
        adRecycler.setAdapter(appAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                dismiss();
                activity.finish();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.iv_more_apps:

                AdHelper.openMoreApps(getContext());

                break;
            default:
                break;
        }
        // This runs after every case, so each click closes the dialog, including a tap on the
        // more-apps icon after AdHelper.openMoreApps has been called.
        dismiss();
    }

    /**
     * Binds each AdApp to a row inflated from dialog_row_ad_data. The list passed to the
     * constructor replaces the empty default list.
     */
    public class AppAdapter extends RecyclerView.Adapter {
        List<AdApp> apps = new ArrayList<>();
        Context context;

        public AppAdapter(Context context, List<AdApp> apps) {
            super();
            this.context = context;
            this.apps = apps;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAd((AppViewHolder) holder, position);
        }

        public AppViewHolder createHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_row_ad_data, parent, false);
            return new AppViewHolder(view);
        }

        public void bindAd(final AppViewHolder holder, final int i) {

            // Marks the holder as not recyclable, so RecyclerView does not rebind it to another
            // position while Glide is still loading an image into it.
            holder.setIsRecyclable(false);
            // The icon is a square and the label has the same width, 23% of the screen width. On a
            // 1080-wide screen that is 248 pixels, since 248.4 is truncated.
            int size = (int) (AppConstants.screenWidth * 0.23);
            ViewGroup.LayoutParams text = holder.downloadText.getLayoutParams();
            ViewGroup.LayoutParams imgParams = holder.icon.getLayoutParams();
            holder.icon.getLayoutParams().width = size;
            imgParams.height = size;

            text.width = size;
            // The thumbnail is decoded as a bitmap into a plain target. The progress bar is hidden
            // only in onResourceReady, so it stays visible when a load fails.
            Glide.with(context).
                    load(apps.get(i).getThumbImage())
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {

                            Log.e("bmp size", " Height => " + resource.getHeight() + " Width => " + resource.getWidth());
                            holder.icon.setImageBitmap(resource);
                            holder.progressBar.setVisibility(View.GONE);

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the app's link with a generic VIEW intent, started from the adapter's
                    // context, which is the host activity.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(apps.get(i).getAppLink())));
                }
            });


        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        /**
         * Caches the row's icon, label and progress bar so bindAd need not look them up again.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView downloadText;
            ProgressBar progressBar;

            public AppViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                downloadText = (TextView) itemView.findViewById(R.id.tv_download);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }
        }

    }
}
