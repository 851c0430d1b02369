/*
 * Supplies ViewPager pages that each show one image file in a TouchImageView. instantiateItem
 * inflates a page, decodes the file at that index, adds the page to the container and returns the
 * page itself as its key. isViewFromObject matches by that identity and destroyItem removes the
 * same page.
 */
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

public class ImageGalleryPagerAdapter extends PagerAdapter {
    public Context context;
    public List<String> imagePaths;
    public LayoutInflater inflater;

    public ImageGalleryPagerAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires row_full_image's root to be a LinearLayout; any other root throws
        // ClassCastException here and in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = this.inflater.inflate(R.layout.row_full_image, container, false);
        TouchImageView imageView = page.findViewById(R.id.large_img);
        try {
            // An undecodable file gives a null bitmap and an empty page; an exception is only
            // printed, and the page is still added.
            imageView.setImageBitmap(BitmapFactory.decodeFile(new File(this.imagePaths.get(position)).getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(page);
        return page;
    }
}
