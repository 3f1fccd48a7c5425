/*
 * Shows a list of promoted apps. Each row has a name and a thumbnail that Glide loads and scales.
 * Tapping the image opens the app's link through an ACTION_VIEW intent. Rows come from the list
 * given to the constructor, and the row count follows that list's size.
 */
package com.mobile.number.locator.gps.phone.tracker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mobile.number.locator.gps.phone.tracker.model.AdApp;
import com.vbappsthree.locate.number.R;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter {
    Context context;
    List<AdApp> ads = new ArrayList<>();
    public AdAdapter(Context context,List<AdApp> ads){
        this.context = context;
        this.ads = ads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAd((AdHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    public AdHolder createHolder(ViewGroup parent, int viewtype){
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_ad_data,parent,false);
        return new AdHolder(view);
    }

    public void bindAd(final AdHolder holder, final int position){
        // Each holder has a Glide target pending that writes into it later. Keeping holders from
        // being recycled stops a late image from landing on a row that now shows another app, and
        // keeps the captured position valid for the click listener.
        holder.setIsRecyclable(false);

        holder.appName.setText(ads.get(position).getName());
        Glide.with(context).load(ads.get(position).getThumbImage())
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Scale the image to a width of 512 px, keeping its aspect ratio
                int targetWidth = 512;
                // Scale factor is 512 divided by the source width, and the height is multiplied by
                // it. For example, 1024 x 768 gives 0.5 and 512 x 384; 256 x 128 gives 2.0 and 512
                // x 256.
                double scale = targetWidth / (double) resource.getWidth();
                int targetHeight = (int) (resource.getHeight() * scale);
                Bitmap result = Bitmap.createScaledBitmap(resource, targetWidth, targetHeight, true);
                holder.adImage.setImageBitmap(result);
                // The spinner is hidden and the name shown only on success. On failure, the
                // progress bar stays on screen and the image stays empty.
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.appName.setVisibility(View.VISIBLE);
            }


            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);

            }
        });

        holder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the stored app link for this row's position. The link string is turned
                // into a Uri, and the system picks the app that handles it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getAppLink())));
            }
        });
    }


    public class AdHolder extends RecyclerView.ViewHolder {
        ImageView adImage;
        ProgressBar progressBar;
        TextView appName;
        LinearLayout container;
        public AdHolder(View view){
          super(view);
            adImage = (ImageView)view.findViewById(R.id.iv_ad_image);
            progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            appName = (TextView)view.findViewById(R.id.tv_app_name);
            container = (LinearLayout)view.findViewById(R.id.sfl_main);

        }
    }
}
