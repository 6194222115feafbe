/*
 * Feeds a grid with one cell per path in the given list: getCount and getItem read the list
 * directly, and getView reuses the recycled cell when one is passed, else inflates the grid row
 * layout. It then hands the image load to the loader, which fills the cell's ImageView.
 */
package lucy.morris.womenfancysareesuitphotoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter for the saved images, each shown from its file path through the given loader.
 */
public class Lucy_Morris_GalleryImageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    ArrayList<String> imgList;
    ImageLoader imgLoader;

    public Lucy_Morris_GalleryImageAdapter(Context c, ArrayList<String> imgList, ImageLoader imgLoader) {
        mInflater = LayoutInflater.from(c);
        this.imgList = imgList;
        this.imgLoader = imgLoader;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has the right layout, so only a fresh one is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lucy_morris_suit_grid_raw, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.ivsuit);
        imgLoader.displayImage("file://" + imgList.get(position), icon);
        return convertView;
    }
}
