/*
 * Shows a list of apps as tappable rows, each with a name label, an icon loaded through Glide and
 * a background that Utils.setColor produces from the row position. The Activity given at
 * construction is used to inflate rows, load images, show toasts and start intents. Every bind and
 * click reads the AppData entry at that index from appList. A tap goes through onRowClick to
 * openApp, which opens the entry's app_url with a VIEW intent.
 */
package com.zenlavex.statusdownloader.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.AppData;

import java.util.List;

public class AppDataAdapter extends RecyclerView.Adapter<AppDataAdapter.ViewHolder> {
    /**
     * Stored by reference, not copied, and read on every bind and click, so a caller that changes
     * it must tell the adapter through a notify call.
     */
    public List<AppData> appList;
    public Activity activity;

    public AppDataAdapter(Activity activity, List<AppData> list) {
        this.appList = list;
        this.activity = activity;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, as RecyclerView requires; viewType is not
        // used.
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_more_app, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder bound at one
        // position is not reused for a different position.
        return position;
    }

    private void onRowClick(int position, View view) {
        openApp(position);
    }

    // Opens the app's store link; shows a message when no app can handle it.
    public final void openApp(int position) {
        // The VIEW action lets the system pick whichever installed app handles the URL; if none
        // does, the catch below shows a toast instead of crashing.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.appList.get(position).getApp_url()));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return this.appList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Only an empty name hides the label; the name is dereferenced directly, so a null name
        // throws here.
        if (this.appList.get(position).getApp_name().isEmpty()) {
            viewHolder.appNameView.setVisibility(View.GONE);
        } else {
            viewHolder.appNameView.setVisibility(View.VISIBLE);
        }
        // Utils.setColor receives the activity and the row position, and its result becomes the
        // row background.
        viewHolder.rowLayout.setBackground(Utils.setColor(this.activity, position));
        viewHolder.appNameView.setText(this.appList.get(position).getApp_name());
        // A null or empty icon URL skips the load entirely; Glide's error drawable applies only
        // when a load is attempted and fails.
        if (!(this.appList.get(position).getApp_icon() == null || this.appList.get(position).getApp_icon().isEmpty())) {
            Glide.with(this.activity).load(this.appList.get(position).getApp_icon()).error(R.drawable.ic_launcher).into(viewHolder.appIconView);
        }
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one at the time of binding.
                AppDataAdapter.this.onRowClick(position, view);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView appNameView;
        public ImageView appIconView;
        public LinearLayout rowLayout;

        public ViewHolder(View view) {
            super(view);
            // The row views are looked up once per holder, so binding does not search the view
            // tree again.
            this.rowLayout = view.findViewById(R.id.lyt_app_list);
            this.appNameView = view.findViewById(R.id.txt_app_name);
            this.appIconView = view.findViewById(R.id.img_app_icon);
        }
    }
}
