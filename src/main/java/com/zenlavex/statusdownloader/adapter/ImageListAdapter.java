/*
 * Shows image files as rows with a thumbnail and a set of action buttons, and opens a full-screen
 * gallery when a row is tapped. Each bind loads the thumbnail with Glide and wires share, delete
 * and save buttons to the bound position. Deleting asks for confirmation, removes the file through
 * a FileProvider content URI and then drops the row from both lists. Saving copies the file into
 * Utils.folder_saved_path and asks the media scanner to index the copy. The Activity and both
 * lists come from the caller, and the caller sees every removal.
 */
package com.zenlavex.statusdownloader.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.activity.ImageGalleryActivity;
import com.zenlavex.statusdownloader.comman.Utils;
import com.zenlavex.statusdownloader.model.VideoGalleryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Image rows built on the video row layout. imageList drives the rows, imagePaths is handed whole
 * to ImageGalleryActivity, and sourceType picks the buttons shown.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {
    public Activity activity;
    /**
     * Stored by reference like imageList, and confirmDelete removes from both by the same index.
     */
    public ArrayList<String> imagePaths;
    public String sourceType;
    public List<VideoGalleryData> imageList;

    /**
     * Both callbacks are empty, so the scans started with this client have no follow-up when they
     * connect or finish.
     */
    public static class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
        @Override
        public void onMediaScannerConnected() {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    public ImageListAdapter(Activity activity, List<VideoGalleryData> imageList, ArrayList<String> imagePaths, String sourceType) {
        this.imageList = imageList;
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.sourceType = sourceType;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not reused across positions.
        return position;
    }

    public final void openGallery(int position) {
        Intent intent = new Intent(this.activity, ImageGalleryActivity.class);
        // The full path list goes along, not only this row's path.
        intent.putStringArrayListExtra("image_path", this.imagePaths);
        // The position travels as a String and indexes imagePaths in the gallery. It only matches
        // this row while imagePaths and imageList hold the same files in the same order.
        intent.putExtra("position", String.valueOf(position));
        this.activity.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The play overlay from the shared video layout is hidden on every image row.
        viewHolder.playButton.setVisibility(View.GONE);
        // The thumbnail is loaded from the path in imageList, not from imagePaths.
        Glide.with(this.activity).load(this.imageList.get(position).getPath()).into(viewHolder.thumbnailView);
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageListAdapter.this.openGallery(position);
            }
        });
        // Which action buttons are shown depends on the list type
        // The comparison is exact and case-sensitive. "Status" shows share and download,
        // "Favorite" shows share only, and null, empty or any other value shows share and delete.
        if (this.sourceType == null || this.sourceType.isEmpty() || !this.sourceType.equals("Status")) {
            if (this.sourceType == null || this.sourceType.isEmpty() || !this.sourceType.equals("Favorite")) {
                viewHolder.favoriteButton.setVisibility(View.GONE);
                viewHolder.shareButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
            } else {
                viewHolder.favoriteButton.setVisibility(View.GONE);
                viewHolder.shareButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.GONE);
            }
        } else {
            viewHolder.favoriteButton.setVisibility(View.GONE);
            viewHolder.shareButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
        }
        // All three listeners are set on every bind, including on hidden buttons, and each
        // captures the bind-time position.
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageListAdapter.this.shareImage(position);
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageListAdapter.this.confirmDelete(position);
            }
        });
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageListAdapter.this.saveImage(position);
            }
        });
    }

    public void shareImage(int position) {
        Uri uri = Uri.fromFile(new File(this.imageList.get(position).getPath()));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", uri);
        this.activity.startActivity(intent);
    }

    /**
     * The dialog is cancellable, so Back closes it without deleting; only Yes runs the delete.
     */
    public void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to delete this File?");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The path is read from imageList when Yes is pressed, at the position captured
                // when the dialog was built.
                File file = new File(ImageListAdapter.this.imageList.get(position).getPath());
                try {
                    // A file that no longer exists only closes the dialog and leaves the row in
                    // place.
                    if (file.exists()) {
                        // The authority is the package name plus ".provider"; FileProvider throws
                        // IllegalArgumentException for a file outside its configured paths, and
                        // the catch below then only prints it and closes the dialog.
                        Uri uriForFile = FileProvider.getUriForFile(ImageListAdapter.this.activity, ImageListAdapter.this.activity.getApplicationContext().getPackageName() + ".provider", file);
                        // A delete that removes nothing leaves the row and shows no message.
                        if (ImageListAdapter.this.activity.getContentResolver().delete(uriForFile, null, null) == 0) {
                            dialogInterface.dismiss();
                            return;
                        }
                        // The path is listed twice, paired first with image/jpg and then with
                        // video/mp4, and the listener ignores the results.
                        MediaScannerConnection.scanFile(ImageListAdapter.this.activity, new String[]{ImageListAdapter.this.imageList.get(position).getPath(), ImageListAdapter.this.imageList.get(position).getPath()}, new String[]{"image/jpg", "video/mp4"}, new MediaScanListener());
                        // The row is removed only after delete() has removed the file, from
                        // both lists so that they stay index-parallel for the gallery.
                        ImageListAdapter.this.imageList.remove(position);
                        ImageListAdapter.this.imagePaths.remove(position);
                        // notifyItemRemoved animates the row out, the range call rebinds the rows
                        // after it so their captured positions shift, and notifyDataSetChanged
                        // then rebinds every row; for example, deleting position 2 of 5 leaves 4
                        // rows and the former row 3 rebinds as row 2.
                        ImageListAdapter.this.notifyItemRemoved(position);
                        ImageListAdapter.this.notifyItemRangeChanged(position, ImageListAdapter.this.imageList.size());
                        ImageListAdapter.this.notifyDataSetChanged();
                        Toast.makeText(ImageListAdapter.this.activity, "File was Deleted", Toast.LENGTH_SHORT).show();
                    }
                    dialogInterface.dismiss();
                } catch (Exception e) {
                    // Any failure in the steps above only prints the error and closes the dialog;
                    // if it happens before the removals, both lists stay unchanged.
                    e.printStackTrace();
                    dialogInterface.dismiss();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public void saveImage(int position) {
        // Without write permission nothing is copied and only the permission-denied message is
        // shown.
        if (Utils.checkWritePermission(this.activity)) {
            try {
                // The target name is the text after the last '/', for example "/x/y/IMG_1.jpg"
                // gives "IMG_1.jpg" inside Utils.folder_saved_path; a path with no '/' is used
                // whole, because lastIndexOf returns -1.
                File file = new File(Utils.folder_saved_path + "/" + this.imageList.get(position).getPath().substring(this.imageList.get(position).getPath().lastIndexOf("/") + 1));
                // A same-named file already in the save folder counts as saved, and the contents
                // are not compared.
                if (file.exists()) {
                    Toast.makeText(this.activity, "File already saved", Toast.LENGTH_SHORT).show();
                } else {
                    // The destination is built again in the same way as the existence check above.
                    copyFile(new File(this.imageList.get(position).getPath()), new File(Utils.folder_saved_path + "/" + this.imageList.get(position).getPath().substring(this.imageList.get(position).getPath().lastIndexOf("/") + 1)));
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "Image could not be saved.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    // Copies the file and always closes the channels. Only a finished copy shows the message and asks the media scanner to index it; a failed one leaves no file behind.
    public final void copyFile(File src, File dst) throws IOException {
        // Missing parent folders are created first; if that fails, createNewFile or the output
        // stream below throws IOException to the caller.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists()) {
            // An empty destination is created before the copy, and FileOutputStream then opens it
            // for writing from offset 0.
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // Requests inChannel.size() bytes from the source, written from offset 0 of the
            // destination, in one transferFrom call.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            // The exception is rethrown after the partial file is removed, so saveImage's catch
            // shows the failure toast.
            dst.delete();
            throw e;
        } finally {
            // Each channel is null-checked because either open may have thrown before it was
            // assigned.
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        Toast.makeText(this.activity, "Image saved successfully in your storage.", Toast.LENGTH_SHORT).show();
        // Indexing is requested twice, once through the scan-file broadcast and once directly
        // through MediaScannerConnection.
        this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dst)));
        MediaScannerConnection.scanFile(this.activity, new String[]{dst.getAbsolutePath(), dst.getAbsolutePath()}, new String[]{"image/jpg", "video/mp4"}, new MediaScanListener());
    }

    @Override
    public int getItemCount() {
        // The row count comes from imageList alone, so imagePaths must hold the same entries in
        // the same order for the gallery positions to line up.
        return this.imageList.size();
    }

    /**
     * Looks up every row view once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public ImageView downloadButton;
        public ImageView favoriteButton;
        public ImageView playButton;
        public LinearLayout rowLayout;
        public ImageView shareButton;
        public ImageView thumbnailView;

        public ViewHolder(View view) {
            super(view);
            // The IDs come from row_video; favoriteButton is found here, but every bind hides it.
            this.rowLayout = view.findViewById(R.id.lyt_video);
            this.thumbnailView = view.findViewById(R.id.img_video_thumb);
            this.playButton = view.findViewById(R.id.img_play);
            this.favoriteButton = view.findViewById(R.id.img_favorite);
            this.shareButton = view.findViewById(R.id.img_share);
            this.deleteButton = view.findViewById(R.id.img_delete);
            this.downloadButton = view.findViewById(R.id.img_download);
        }
    }
}
