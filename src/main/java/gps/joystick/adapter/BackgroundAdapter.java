/*
 * Supplies a list or grid view with one image tile per asset file name, each loaded from the
 * assets "Background" folder through the caller's Universal Image Loader. The constructor copies
 * the names into its own list and works out one fixed tile size from the screen width. getView
 * inflates or recycles a tile, keeps its child views in a ViewHolder stored as the tag, and starts
 * an asynchronous image load. notifyData replaces the whole list and tells the attached view to
 * redraw.
 */
package gps.joystick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import gps.joystick.fidgetspinner.threedlockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<String> photoartList = new ArrayList<>();
    private Context mContext;
    ImageLoader imgLoader;

    int width, height;

    public BackgroundAdapter(Context c, List<String> photoartList, ImageLoader imgLoader) {

        mInflater = LayoutInflater.from(c);
        // The names are copied, so later changes to the caller's list do not reach the adapter;
        // only notifyData replaces them.
        this.photoartList.addAll(photoartList);
        mContext = c;

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;

        // The tile is half the screen width minus 10 px and 300 px taller than it is wide, so a
        // 1080 px wide screen gives 530 x 830 px tiles; these values are set once here and never
        // recomputed.
        width = (screen_width / 2) - 10;
        height = width + 300;
        this.imgLoader = imgLoader;

    }

    @Override
    public int getCount() {
        return photoartList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = mInflater.inflate(
                    R.layout.sub_background_imge_raw, null);
            // The fixed size is applied only when a tile is first inflated; recycled tiles already
            // carry it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
            holder.mylin = (LinearLayout) convertView.findViewById(R.id.mylin);
            convertView.setTag(holder);

        } else {
            // A recycled tile reuses the holder from its tag, so findViewById runs only once per
            // inflated view.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayImageOptions options;

        // The options are built again on every call: a placeholder while loading or for an empty
        // URI, memory and disk caching, power-of-two downsampling, RGB_565 at 2 bytes per pixel
        // instead of 4, and a 100 ms delay before loading.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.sticker_bg).cacheInMemory(true).showImageOnLoading(R.drawable.sticker_bg)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer())
                .build();

        imgLoader.displayImage("assets://Background/" + photoartList.get(position), holder.icon, options);

        // The file name is stored on the ImageView, so it can be read back from the view without
        // knowing the position.
        holder.icon.setTag(photoartList.get(position));
        return convertView;
    }

    class ViewHolder {

        TextView title;
        ImageView icon;
        LinearLayout mylin;

    }

    /**
     * Clears the copy, refills it, then notifies; like other adapter changes, this should run on
     * the UI thread.
     */
    public void notifyData(ArrayList<String> updateframeList) {
        photoartList.clear();
        photoartList.addAll(updateframeList);
        notifyDataSetChanged();
    }

}
