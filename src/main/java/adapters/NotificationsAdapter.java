/*
 * Binds a list of Notifications to a RecyclerView. onCreateViewHolder inflates the
 * item_notifications row, and its ViewHolder finds the child views once. onBindViewHolder then
 * fills those views for an index with the profile picture, name, comment, time and song name. The
 * list is held by reference, so callers refresh the view through notifyDataSetChangedAdapter after
 * they change it.
 */
package adapters;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import objects.Notifications;

import quararen.com.songram.R;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Notifications> items;
    DisplayImageOptions optionsProfile;
    ImageLoader imageLoader;


    public NotificationsAdapter(Context context, List<Notifications> items) {
        this.mContext = context;
        this.items = items;


        // As in ListAdapter, the stub shows while loading, for an empty URI and on failure, with
        // memory and disk caching, EXIF rotation and 50-pixel rounded corners.
        optionsProfile = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub)
                .showImageForEmptyUri(R.drawable.stub)
                .showImageOnFail(R.drawable.stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .build();
        // This is the shared UIL singleton, and it must have been set up with ImageLoader.init
        // before any displayImage call.
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void notifyDataSetChangedAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it follows an item's position rather than the item itself.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row its layout parameters from the
        // RecyclerView, which attaches the row itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_notifications, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // UIL ties each load to its target view, so a new load into a recycled holder's picture
        // replaces the earlier load for that view.
        imageLoader.displayImage(items.get(position).getPic_profile(), holder.picProfile, optionsProfile);

        // All four texts are set as plain strings, with no HTML parsing.
        holder.name.setText(items.get(position).getNames());
        holder.comment.setText(items.get(position).getComment());
        holder.time.setText(items.get(position).getTime());
        holder.song_name.setText(items.get(position).getSong_name());

    }

    /**
     * Looks up the five child views once per inflated row, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picProfile;
        public TextView name, comment, time, song_name;

        public ViewHolder(View itemView) {
            super(itemView);
            picProfile = (ImageView) itemView.findViewById(R.id.pic_profile);
            name = (TextView) itemView.findViewById(R.id.txtNames);
            comment = (TextView) itemView.findViewById(R.id.txtComment);
            song_name = (TextView) itemView.findViewById(R.id.txtSongName);
            time = (TextView) itemView.findViewById(R.id.txtTimeAgo);
        }
    }
}
