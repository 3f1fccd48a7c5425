/*
 * Builds a flat list of AdSubCategory apps once, in the constructor, from the static category
 * lists in AppConfig. Each row then shows an app's name and an icon loaded through Glide. The
 * adapter keeps its own list, so categories that change after it is made show up only in a new
 * adapter. Tapping a row starts ACTION_VIEW on the app's link.
 */
package com.mobile.number.locator.gps.phone.tracker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.number.locator.gps.phone.tracker.model.AdCategory;
import com.mobile.number.locator.gps.phone.tracker.model.AdSubCategory;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of one app-center page: "Home" lists the apps of the home categories, a category name
 * the apps of that app-center category. A row opens the app's link.
 */
public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ItemHolder> {
    private Context context;
    private List<AdSubCategory> apps = new ArrayList<>();

    public ListItemAdapter(Context context, String key) {
        this.context = context;
        // With "Home", every home category adds its apps. Any other key reads the app-center
        // categories and keeps only those whose name equals the key exactly, so an unknown key
        // gives an empty list. Apps keep the order of their categories, one category after
        // another.
        boolean home = "Home".equals(key);
        for (AdCategory category : home ? AppConfig.homeCategories : AppConfig.appCenterCategories) {
            if (home || category.getName().equals(key)) {
                // Each kept category must carry a non-null app list, since addAll reads it
                // directly.
                apps.addAll(category.getSubCategories());
            }
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final AdSubCategory app = apps.get(position);
        holder.appName.setText(app.getName());
        Glide.with(context).load(app.getIcon()).into(holder.appIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is the application's, so the link opens in a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;

        public ItemHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            appName = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }
}
