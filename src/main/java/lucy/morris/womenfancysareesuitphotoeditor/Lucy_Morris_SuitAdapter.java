/*
 * Supplies the suit grid with one fixed-size cell per model entry, showing each entry's image
 * through the image loader passed in and sending taps to the hosting grid activity by position.
 * The adapter keeps its own copy of the list, which only notifyData replaces. Cell size is worked
 * out once, in the constructor, from the screen width. Each getView call also decodes the item's
 * image through the content resolver into a static bitmap on the utils class, so that field is
 * shared with the other screens.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Lucy_Morris_SuitAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    int width, height;
    /**
     * A private copy: changes to the caller's list are not seen until notifyData is called.
     */
    ArrayList<Lucy_Morris_SuitModel> SuitList = new ArrayList<>();
    ImageLoader imgLoader;

    public Lucy_Morris_SuitAdapter(Context c, ArrayList<Lucy_Morris_SuitModel> suitList, ImageLoader imgLoader) {
        mInflater = LayoutInflater.from(c);
        this.SuitList.addAll(suitList);
        this.mContext = c;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // Half the screen width, with the height 125 px larger; for example a 1080 px wide screen
        // gives 540 x 665 cells.
        width = screen_width / 2;
        height = width + 125;
        this.imgLoader = imgLoader;
    }

    @Override
    public int getCount() {
        return SuitList.size();
    }

    @Override
    public Object getItem(int position) {
        return SuitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // With a null parent the root layout params from the XML are dropped, so the next line
            // sets the cell size explicitly.
            convertView = mInflater.inflate(R.layout.lucy_morris_suit_grid_raw, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.ivsuit);
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the holder stored in its tag, so findViewById runs only once
            // per cell.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setAdjustViewBounds(true);
        holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        // A new options object is built on every call; resetViewBeforeLoading clears the old
        // picture from a recycled cell while the new one loads.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.main_bg)
                .showImageOnFail(R.drawable.main_bg)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000, true, true, false))
                .build();
        imgLoader.displayImage(SuitList.get(position).SuitPath, holder.icon, imageOptions);
        /***
         *
         * get bitmap
         *
         */
        String suitUri = SuitList.get(position).SuitPath;
        // Runs for every cell drawn, so the static suitImage ends up holding the image of the last
        // cell drawn, not the one tapped.
        Uri myUri = Uri.parse(suitUri);
        try {
            InputStream suitStream = mContext.getContentResolver().openInputStream(myUri);
            Lucy_Morris_Utils.suitImage = BitmapFactory.decodeStream(suitStream);
            suitStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Position is captured per bind, and the context must be the grid activity, because the
        // cast throws ClassCastException otherwise.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Lucy_Morris_SuitGridActivity) mContext).itemClickOnGrid(position);
            }
        });
        return convertView;
    }

    /**
     * Replaces the whole list and then asks the grid to rebind.
     */
    public void notifyData(ArrayList<Lucy_Morris_SuitModel> suitList) {
        this.SuitList.clear();
        this.SuitList.addAll(suitList);
        notifyDataSetChanged();
    }

    /**
     * Cached child views for one cell, kept in the cell's tag.
     */
    class ViewHolder {

        ImageView icon;
        TextView title;

    }
}
