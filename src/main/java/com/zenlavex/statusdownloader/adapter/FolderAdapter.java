/*
 * Lists video folders as rows that show a tinted folder icon and the folder name with its file
 * count, and opens VideoListActivity when a row is tapped. Each bind reads the FolderData at that
 * index from folderList. A click calls openFolder with the position captured at bind time, and
 * openFolder sends that folder's name, path and count as String extras. The Activity supplied at
 * construction both inflates the rows and starts the next screen.
 */
package com.zenlavex.statusdownloader.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.activity.VideoListActivity;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.FolderData;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    public Activity activity;
    /**
     * Held by reference and read on every bind and click; its size is the row count.
     */
    public List<FolderData> folderList;

    public FolderAdapter(Activity activity, List<FolderData> list) {
        this.folderList = list;
        this.activity = activity;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_folder, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Utils.changeDrawableColor gets the icon view and the position, so the tint can differ
        // from row to row.
        Utils.changeDrawableColor(this.activity, viewHolder.folderIconView, position);
        // The count is appended in parentheses, for example name "Camera" and count "3" give
        // "Camera(3)"; a null count is concatenated as the text "null".
        viewHolder.folderNameView.setText(this.folderList.get(position).getFolder_name() + "(" + this.folderList.get(position).getFolder_total_file() + ")");
        // The separate count label is hidden on every bind, so the count the user sees comes from
        // the title above; the text set below does not show while it stays hidden.
        viewHolder.totalVideosView.setVisibility(View.GONE);
        // Singular or plural label depending on the video count
        if (this.folderList.get(position).getFolder_total_file() == null || this.folderList.get(position).getFolder_total_file().isEmpty() || Integer.parseInt(this.folderList.get(position).getFolder_total_file()) <= 1) {
            // Null, empty, "0" and "1" all land here, for example "1" gives "(1 Video)"; the null
            // and empty checks run first so parseInt only sees non-empty text, and non-numeric
            // text makes parseInt throw NumberFormatException.
            viewHolder.totalVideosView.setText("(" + this.folderList.get(position).getFolder_total_file() + " Video)");
        } else {
            // Any count above 1, for example "3", gives "(3 Videos)".
            viewHolder.totalVideosView.setText("(" + this.folderList.get(position).getFolder_total_file() + " Videos)");
        }
        viewHolder.folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the bind-time index, so it opens the folder this row showed when it was
                // bound.
                FolderAdapter.this.openFolder(position);
            }
        });
    }

    public final void openFolder(int position) {
        // The name, path and count all travel as String extras under folder_name, folder_path and
        // total_video; the count is passed as its raw text, not parsed.
        Intent intent = new Intent(this.activity, VideoListActivity.class);
        intent.putExtra("folder_name", this.folderList.get(position).getFolder_name());
        intent.putExtra("folder_path", this.folderList.get(position).getFolder_path());
        intent.putExtra("total_video", this.folderList.get(position).getFolder_total_file());
        this.activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return this.folderList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView folderIconView;
        public LinearLayout folderLayout;
        public TextView folderNameView;
        public TextView totalVideosView;

        public ViewHolder(View view) {
            super(view);
            // All four views are found once here and reused by every bind of this holder.
            this.folderLayout = view.findViewById(R.id.lyt_folder);
            this.folderIconView = view.findViewById(R.id.img_folder);
            this.folderNameView = view.findViewById(R.id.txt_folder_name);
            this.totalVideosView = view.findViewById(R.id.txt_total_video);
        }
    }
}
