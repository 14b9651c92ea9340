/*
 * Shows a list of ListUsers in a RecyclerView, using the same item_list_users row and fields as
 * ListAdapter. onCreateViewHolder inflates a row, and its ViewHolder finds the picture, name and
 * about views. onBindViewHolder loads the picture through the shared ImageLoader and sets the two
 * texts. The list is kept by reference, and changes reach the view through
 * notifyDataSetChangedAdapter.
 */
package adapters;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import objects.ListUsers;

import quararen.com.songram.R;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ListUsers> items;
    DisplayImageOptions optionsProfile;
    ImageLoader imageLoader;


    public RequestAdapter(Context context, List<ListUsers> items) {
        this.mContext = context;
        this.items = items;


        // The stub shows while loading, for an empty URI and on failure, with memory and disk
        // caching, EXIF rotation and 50-pixel rounded corners.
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
    public int getItemCount() {
        return items.size();
    }

    public void notifyDataSetChangedAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it shifts when earlier items are inserted or removed.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row its RecyclerView layout
        // parameters.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_list_users, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        imageLoader.displayImage(items.get(position).getPic_profile(), holder.picProfile, optionsProfile);

        // Names are parsed as HTML, so markup in them is rendered, while about stays plain text.
        holder.name.setText(Html.fromHtml(items.get(position).getNames()));
        holder.about.setText(items.get(position).getAbout());

    }

    /**
     * Uses the same view ids as ListAdapter's holder, since both inflate item_list_users.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picProfile;
        public TextView name, about;

        public ViewHolder(View itemView) {
            super(itemView);
            picProfile = (ImageView) itemView.findViewById(R.id.listUserPicProfile);
            name = (TextView) itemView.findViewById(R.id.listUserName);
            about= (TextView) itemView.findViewById(R.id.listUserAbout);
        }
    }
}
