package com.zenlavex.statusdownloader.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.zenlavex.statusdownloader.R;
import com.zenlavex.statusdownloader.comman.TouchImageView;

import java.io.File;
import java.util.List;

/**
 * One pager page per entry in imagePaths. Each page is inflated fresh from row_full_image.
 */
public class ImageGalleryPagerAdapter extends PagerAdapter {
    public Context context;
    public List<String> imagePaths;
    public LayoutInflater inflater;

    public ImageGalleryPagerAdapter(Context context2, List<String> list) {
        this.context = context2;
        this.imagePaths = list;
        this.inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This works because instantiateItem returns the page view itself as its key. The layout
        // root must be a LinearLayout, or the cast fails.
        return view == ((LinearLayout) obj);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((LinearLayout) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.row_full_image, viewGroup, false);
        TouchImageView imageView = (TouchImageView) inflate.findViewById(R.id.large_img);
        try {
            // decodeFile returns null for a missing or undecodable file, which leaves that page
            // empty. Any other error is only logged.
            imageView.setImageBitmap(BitmapFactory.decodeFile(new File(this.imagePaths.get(i)).getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewGroup.addView(inflate);
        return inflate;
    }
}
