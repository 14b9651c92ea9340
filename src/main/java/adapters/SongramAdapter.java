/*
 * Lists SongObject posts in a RecyclerView and opens CommentsActivity for a post when its song
 * name is tapped. onBindViewHolder fills in the comment count, song name, poster name and time,
 * then loads the thumbnail with Glide into the picture view. It also sets a click listener that
 * copies the post's fields into Intent extras. The list is held by reference, and
 * notifyDataSetChangedAdapter tells the view when it changes.
 */
package adapters;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import objects.SongObject;

import quararen.com.songram.CommentsActivity;
import quararen.com.songram.R;

public class SongramAdapter extends RecyclerView.Adapter<SongramAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<SongObject> items;
    DisplayImageOptions options;
    protected ImageLoader imageLoader;
    public ImageLoadingListener animateFirstListener;


    public SongramAdapter(Context context, List<SongObject> items) {
        this.mContext = context;
        this.items = items;

        // These options show stub while loading and stub_error on failure, with memory and disk
        // caching and EXIF rotation, but they set no empty-URI image and no rounded displayer.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub)
                .showImageOnFail(R.drawable.stub_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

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
        // The id is the row index, so it follows position rather than the post.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_song, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // String.valueOf hands setText text, because an int count passed directly would be looked
        // up as a string resource id.
        holder.totalComments.setText(String.valueOf(items.get(position).getTotal_comments()));

        holder.song_name.setText(items.get(position).getSong_name());
        holder.names.setText(items.get(position).getNames());

        holder.timeAgo.setText(items.get(position).getTime());

        // Glide first shows a copy at half resolution, then cross-fades to the full image, and
        // keeps both the source and the resized image in its disk cache.
        Glide.with(mContext)
                .load(items.get(position).getThumbnail())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.pic_profile);


        // Each bind replaces the previous listener. The listener reads items at the bound position
        // only when clicked, so it opens whatever post sits at that index at click time.
        holder.song_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, CommentsActivity.class);
                // NEW_TASK lets the activity start when mContext is not an Activity, such as an
                // application context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                //sent data to commentsActivity
                i.putExtra("id_post", items.get(position).getId());
                // These extra keys must match the ones CommentsActivity reads, and the post's url
                // travels under url_yt.
                i.putExtra("id_user", items.get(position).getId_user());
                i.putExtra("gcm", items.get(position).getGcm());
                i.putExtra("pic_profile", items.get(position).getPic_profile());
                i.putExtra("ig_account",items.get(position).getIg_account());
                i.putExtra("names",items.get(position).getNames());
                i.putExtra("description",items.get(position).getDescription());
                i.putExtra("time", items.get(position).getTime());
                i.putExtra("url_yt",items.get(position).getUrl());

                mContext.startActivity(i);
            }
        });
    }

    /**
     * Finds the picture and the four text views once per inflated item_song row, so binding only
     * sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView  pic_profile;
        public TextView names, song_name, totalComments, timeAgo;

        public ViewHolder(View itemView) {
            super(itemView);

            pic_profile = (ImageView) itemView.findViewById(R.id.imgPicProfile);

            names = (TextView) itemView.findViewById(R.id.txtNames);
            song_name = (TextView) itemView.findViewById(R.id.txtSongName);
            totalComments = (TextView) itemView.findViewById(R.id.txtTotalComments);
            timeAgo = (TextView) itemView.findViewById(R.id.txtTimeAgo);
        }
    }
}
