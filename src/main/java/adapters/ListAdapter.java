/*
 * Feeds a ListView with one row per ListUsers entry. getView reuses a recycled row when it gets
 * one, keeps the row's child views in a ViewHolder stored as the view tag, then loads the profile
 * picture through the shared ImageLoader and fills in the name and about text. getCount and
 * getItem read the list passed to the constructor directly, so callers must call
 * notifyDataSetChanged after changing that list.
 */
package adapters;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import objects.ListUsers;

import quararen.com.songram.R;

public class ListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ListUsers> items;
    DisplayImageOptions optionsProfile;
    ImageLoader imageLoader;

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView picProfile;
        TextView name, about;

    }

    public ListAdapter(Context context, List<ListUsers> items) {
        this.mContext = context;
        this.items = items;

        // Rows show the stub drawable while loading, for an empty URI and on failure, and images
        // are cached in memory and on disk, turned by their EXIF data and drawn with 50-pixel
        // rounded corners.
        optionsProfile = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub)
                .showImageForEmptyUri(R.drawable.stub)
                .showImageOnFail(R.drawable.stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // The inflater is fetched on the first getView call and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_users, null);

            holder = new ViewHolder();
            holder.picProfile = (ImageView) convertView.findViewById(R.id.listUserPicProfile);
            holder.name = (TextView) convertView.findViewById(R.id.listUserName);
            holder.about= (TextView) convertView.findViewById(R.id.listUserAbout);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so no lookups run here.
            holder = (ViewHolder) convertView.getTag();
        }

        ListUsers listUserItem = items.get(position);

        imageLoader.displayImage(listUserItem.getPic_profile(), holder.picProfile, optionsProfile);

        // Names go through Html.fromHtml, so markup such as <b>Ann</b> shows as a bold Ann, while
        // about text is shown literally.
        holder.name.setText(Html.fromHtml(listUserItem.getNames()));
        holder.about.setText(listUserItem.getAbout());

        return convertView;
    }
}
