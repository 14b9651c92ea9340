/*
 * Feeds a ListView whose first row is a user profile header and whose other rows are that user's
 * songs, and runs the header's follow button as a small local state machine. getView picks a
 * layout by position. It binds the header from the UserProfile given to setUserProfile and the
 * song rows from the shared list, then attaches click listeners. A follow tap reads the profile's
 * status_request together with the fields isPrivate, isUnFollow, isFollow50 and isSendRequest. It
 * then either changes the label and posts a Volley request, or opens a dialog whose positive
 * button does so. Responses are never read, so the local flags, not the server, decide what the
 * next tap does.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import data.PrefManager;

import helpers.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CustomRequest;

import objects.SongObject;
import objects.UserProfile;

import org.json.JSONObject;

import quararen.com.songram.ApplicationLoader;
import quararen.com.songram.CommentsActivity;
import quararen.com.songram.FollowersActivity;
import quararen.com.songram.FollowingActivity;
import quararen.com.songram.LoginActivity;
import quararen.com.songram.ProfileActivity;
import quararen.com.songram.R;
import quararen.com.songram.SettingsProfileActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The header covers index 0 of items, so the song at that index is never drawn, though getCount
 * still counts it.
 */
public class ProfileActivityAdapter extends BaseAdapter{

    /**
     * Gives the login state, token, own user id and own gcm value sent with requests; built from
     * the activity in the constructor.
     */
    PrefManager prefManager;
    /**
     * The caller's list, stored as given, so edits to it show after notifyDataSetChanged.
     */
    private List<SongObject> items;
    /**
     * Typed as ProfileActivity but used here only as a Context for inflation, resources, Glide,
     * dialogs and startActivity.
     */
    private ProfileActivity mContext;
    /**
     * Must be set through setUserProfile before the list first draws, since every bind and every
     * request calls methods on it without a null check.
     */
    private UserProfile userProfile;
    /**
     * getItemViewType returns VIEW_PROFILE for position 0 and VIEW_SONG for every other position.
     */
    private static final int VIEW_PROFILE = 0;
    private static final int VIEW_SONG = 1;
    /**
     * Holder of the most recently bound header view. The dialog callbacks write the follow label
     * through it, so it must point at the header on screen.
     */
    ViewHolderProfile pHolder;

    /**
     * Guards the follow, followers and following buttons; it starts true and nothing in this class
     * changes it.
     */
    boolean isReady = true;
    /**
     * Recomputed from getIsPrivate on each header bind; any nonzero value counts as private and
     * switches taps to the request flow.
     */
    boolean isPrivate = false;
    boolean isChat = false;
    /**
     * Set after the first Follow() from status 9, so later follows from that state call
     * backFollow50 instead.
     */
    boolean isFollow50 = false;
    /**
     * Toggled by taps and dialogs, and its meaning depends on the status branch. For 2, 3 and 9,
     * true means the last tap followed; for 0 and 1, true means the last dialog unfollowed or
     * cancelled.
     */
    boolean isUnFollow = false;
    /**
     * Set once a request has been sent in the private flow, so the next tap offers to cancel
     * instead of sending again.
     */
    boolean isSendRequest = false;

    /**
     * Only stores references; userProfile stays null until setUserProfile is called.
     */
    public ProfileActivityAdapter(ProfileActivity context, List<SongObject> items) {
        this.mContext = context;
        this.prefManager = new PrefManager(mContext);
        this.items = items;
    }

    public int getCount() {
        // Includes the slot at index 0 that the header row occupies.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates. It makes ListView call getView again, which is how a profile passed to
        // setUserProfile reaches the header.
        super.notifyDataSetChanged();
    }

    /**
     * Replaces only the profile; the state flags keep their values, and the header changes only
     * after the list redraws.
     */
    public void setUserProfile(UserProfile userProfile){
        this.userProfile = userProfile;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        int rowType = getItemViewType(i);

        if(rowType == VIEW_PROFILE){

            // Inflates and caches lookups only when ListView has no recycled header. Recycling is
            // kept per view type, so a recycled view here carries a ViewHolderProfile tag.
            if(view == null){
                //Habilita el control para los ListViews
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_profile, parent, false);

                // Assigned to the field, not a local, so the dialog callbacks later reach this
                // same follow button.
                pHolder = new ViewHolderProfile();

                pHolder.pic_profile = (ImageView) view.findViewById(R.id.pic_profile_background);
                pHolder.names = (TextView) view.findViewById(R.id.txtNames);
                pHolder.username = (TextView) view.findViewById(R.id.txtUsername);
                pHolder.about = (TextView) view.findViewById(R.id.txtAbout);
                pHolder.total_views = (TextView) view.findViewById(R.id.txtTotalViews);

                pHolder.btnTotalPost = (Button) view.findViewById(R.id.btnTotalPost);
                pHolder.btnFollowers = (Button) view.findViewById(R.id.btnFollowers);
                pHolder.btnFollowing = (Button) view.findViewById(R.id.btnFollowing);
                pHolder.btnFollow = (Button)view.findViewById(R.id.btnRequestFollow);

                view.setTag(pHolder);

            }else{
                pHolder = (ViewHolderProfile) view.getTag();
            }

            // thumbnail(0.5f) shows a half-size load first, and DiskCacheStrategy.ALL caches both
            // the source and the resized image, so rebinding the header while scrolling does not
            // fetch again.
            Glide.with(mContext)
                    .load(userProfile.getPic_profile())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(pHolder.pic_profile);
            pHolder.names.setText(userProfile.getNames());
            pHolder.username.setText(userProfile.getUsername());
            pHolder.about.setText(userProfile.getAbout());
            pHolder.total_views.setText(String.valueOf(userProfile.getTotal_views()));

            //Mostramos las estadisticas del perfil
            pHolder.btnTotalPost.setText(Html.fromHtml(userProfile.getTotal_post() + "<br/><small>Songram´s</small>"));
            // Html.fromHtml turns "<br/><small>" into a line break and smaller text, so each stat
            // button shows a count over a label; 12 followers renders as "12" above a small
            // followers label.
            pHolder.btnFollowers.setText(Html.fromHtml(userProfile.getTotal_followers() + "<br/><small>"+mContext.getResources().getString(R.string.followers)+"</small>"));
            pHolder.btnFollowing.setText(Html.fromHtml(userProfile.getTotal_following() + "<br/><small>" + mContext.getResources().getString(R.string.following) + "</small>"));

            // Kept in a field because the click listeners and dialogs read it later, not the
            // profile.
            isPrivate = userProfile.getIsPrivate() != 0;

            // Sets the first label from status_request: 9 and any unlisted value give follow, 0
            // gives following and 30 gives edit profile. Status 1 leaves the button as it is: the
            // layout's text on a fresh inflate, or the last label set on a recycled view.
            if(userProfile.getStatus_request() == 9) {
                //El usuario aun no lo sigo y la cuenta es publica
                pHolder.btnFollow.setText(mContext.getResources().getString(R.string.follow));

            }else if(userProfile.getStatus_request() == 0){
                pHolder.btnFollow.setText(mContext.getResources().getString(R.string.following));

            }else if(userProfile.getStatus_request() == 1) {
                //Ya le solicite seguirlo: el texto del boton no cambia

            }else if(userProfile.getStatus_request() == 30){
                pHolder.btnFollow.setText(mContext.getResources().getString(R.string.edit_profile));

            }else{
                pHolder.btnFollow.setText(mContext.getResources().getString(R.string.follow));
            }

            //////////VAMOS HACER FUNCIONAR LOS BOTONES
            pHolder.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a login, the tap shows a toast and opens the login screen; with a
                    // login, nothing happens unless isReady is set.
                    if (prefManager.isActivated()) {
                        if (isReady) {

                            // Status 0 trace, public account: the first tap opens the unfollow
                            // dialog, and confirming sets isUnFollow and posts unfollow. The next
                            // tap clears the flag, shows following and posts backFollow, and the
                            // tap after that opens the dialog again. For a private account the
                            // dialog also sets status 3, so later taps use that branch.
                            if (userProfile.getStatus_request() == 0) {
                                //Lo voy a seguir o ya me sigue
                                if(!isUnFollow) {
                                    showAlertUnFollow();
                                }else{
                                    if(!isPrivate){
                                        isUnFollow = false;
                                        pHolder.btnFollow.setText(mContext.getResources().getString(R.string.following));
                                        backFollow();
                                    }else{
                                        // Private profile with isUnFollow set: one tap resends the
                                        // request through backRequest, the next asks to cancel it.
                                        if(!isSendRequest){
                                            isSendRequest = true;
                                            pHolder.btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                            sendBackRequest();
                                        }else{
                                            showAlertCancelRequest0123();
                                        }
                                    }
                                }
                            } else if(userProfile.getStatus_request() == 1){
                                // Status 1: the first tap asks to cancel the pending request.
                                // Confirming sets isUnFollow, so the next tap clears it and
                                // resends through backRequest, and the cycle repeats. Closing the
                                // dialog clears isUnFollow, so the next tap asks again.
                                if(!isUnFollow){
                                    //Cancelar solicitud
                                    showAlertCancelRequest0123();
                                }else{
                                    //Reenviar la solicitud
                                    isUnFollow = false;
                                    pHolder.btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                    sendBackRequest();
                                }


                            }else if(userProfile.getStatus_request() == 2) {
                                // Statuses 2 and 3 share this logic. On a public profile, taps
                                // alternate between a backFollow post, which sets isUnFollow, and
                                // the unfollow dialog. On a private profile, isSendRequest makes
                                // them alternate between backRequest and the cancel dialog.
                                if(!isPrivate){
                                    if(!isUnFollow) {
                                        isUnFollow = true;
                                        pHolder.btnFollow.setText(mContext.getResources().getString(R.string.following));
                                        backFollow();
                                    }else{
                                        showAlertUnFollow();
                                    }
                                }else{
                                    if(!isSendRequest){
                                        isSendRequest = true;
                                        pHolder.btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                        sendBackRequest();
                                    }else{
                                        showAlertCancelRequest0123();
                                    }
                                }
                            } else if(userProfile.getStatus_request() == 3) {
                                // Same as the status 2 branch; status 3 is also what the unfollow
                                // dialogs set for a private profile.
                                if(!isPrivate){
                                    if(!isUnFollow) {
                                        isUnFollow = true;
                                        pHolder.btnFollow.setText(mContext.getResources().getString(R.string.following));
                                        backFollow();
                                    }else{
                                        showAlertUnFollow();
                                    }
                                }else{
                                    if(!isSendRequest){
                                        isSendRequest = true;
                                        pHolder.btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                        sendBackRequest();
                                    }else{
                                        showAlertCancelRequest0123();
                                    }
                                }
                            } else if(userProfile.getStatus_request() == 9){

                                // Status 9 trace, public: the first tap sets isUnFollow and
                                // isFollow50, shows following and posts follow. The second opens
                                // showAlertUnFollow50, whose confirm clears isUnFollow and posts
                                // unFollow50. The third finds isFollow50 set and posts
                                // backFollow50 instead of follow.
                                if(!isPrivate){

                                    if(!isUnFollow) {
                                        isUnFollow = true;
                                        pHolder.btnFollow.setText(mContext.getResources().getString(R.string.following));
                                        //Check el currentFollow
                                        if(!isFollow50) {
                                            Follow();
                                            isFollow50 = true;
                                        }else {
                                            backFollow50();
                                        }
                                    }else{
                                        showAlertUnFollow50();
                                    }

                                }else{
                                    // Private status 9: one tap posts sendRequest and sets
                                    // isSendRequest. The next opens showAlertCancelRequest50,
                                    // whose confirm clears the flag so the tap after that sends
                                    // again.
                                    if(!isSendRequest){
                                        isSendRequest = true;
                                        pHolder.btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                        sendRequest50();
                                    }else{
                                        showAlertCancelRequest50();
                                    }
                                }
                            }
                            else if(userProfile.getStatus_request() == 30){
                                // Status 30 opens the settings screen and posts nothing.
                                Intent itemIntent= new Intent(mContext,
                                        SettingsProfileActivity.class);
                                itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(itemIntent);
                            }
                        }
                    }else{
                        Toast.showToast(R.string.error_login_required);
                        showRegister();
                    }
                }
            });

            pHolder.btnFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Public profiles open the followers list; private ones open it only for
                    // status 0 or 30, and otherwise the tap does nothing.
                    if(isReady) {

                        if (!isPrivate) {
                            Intent itemIntent = new Intent(mContext,
                                    FollowersActivity.class);
                            itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The profile's id goes in as id_user_one, the extra key the list
                            // screen receives.
                            itemIntent.putExtra("id_user_one", userProfile.getId_users());
                            mContext.startActivity(itemIntent);
                        } else {
                            if (userProfile.getStatus_request() == 0 || userProfile.getStatus_request() == 30) {
                                Intent itemIntent = new Intent(mContext,
                                        FollowersActivity.class);
                                itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                itemIntent.putExtra("id_user_one", userProfile.getId_users());
                                mContext.startActivity(itemIntent);
                            }
                        }
                    }
                }
            });

            pHolder.btnFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same rule as the followers button, but opens the following list.
                    if(isReady) {

                        if (!isPrivate) {
                            Intent itemIntent = new Intent(mContext,
                                    FollowingActivity.class);
                            itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            itemIntent.putExtra("id_user_one", userProfile.getId_users());
                            mContext.startActivity(itemIntent);
                        } else {
                            if (userProfile.getStatus_request() == 0 || userProfile.getStatus_request() == 30) {
                                Intent itemIntent = new Intent(mContext,
                                        FollowingActivity.class);
                                itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                itemIntent.putExtra("id_user_one", userProfile.getId_users());
                                mContext.startActivity(itemIntent);
                            }
                        }
                    }
                }
            });


        }else if(rowType == VIEW_SONG) {

            ViewHolderSong holder;
            // Song rows are recycled apart from the header because getViewTypeCount reports two
            // types, so the tag cast below matches this layout.
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.item_song, parent, false);

                holder = new ViewHolderSong();

                holder.pic_profile = (ImageView) view.findViewById(R.id.imgPicProfile);
                holder.names = (TextView) view.findViewById(R.id.txtNames);
                holder.song_name = (TextView) view.findViewById(R.id.txtSongName);
                holder.totalComments = (TextView) view.findViewById(R.id.txtTotalComments);
                holder.timeAgo = (TextView) view.findViewById(R.id.txtTimeAgo);

                view.setTag(holder);
            }  else{
                holder = (ViewHolderSong) view.getTag();
            }

            // Final so the click listener below captures the song bound now, not a later one.
            final SongObject item = items.get(i);
            holder.totalComments.setText(String.valueOf(item.getTotal_comments()));
            holder.song_name.setText(item.getSong_name());
            // The name comes from userProfile, not from the song, so every song row shows the same
            // name.
            holder.names.setText(userProfile.getNames());
            holder.timeAgo.setText(item.getTime());

            // Same Glide settings as the header, loading the song's thumbnail into the row image.
            Glide.with(mContext)
                    .load(item.getThumbnail())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.pic_profile);

            // Only the song title is clickable. It opens the comments screen with the song's id,
            // owner id, description, time and url, plus the profile's gcm, picture, account and
            // names.
            holder.song_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itemIntent= new Intent(mContext,
                            CommentsActivity.class);
                    itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    itemIntent.putExtra("id_post", item.getId());
                    itemIntent.putExtra("id_user", item.getId_user());
                    itemIntent.putExtra("gcm", userProfile.getGcm());
                    itemIntent.putExtra("pic_profile", userProfile.getPic_profile());
                    itemIntent.putExtra("ig_account", userProfile.getIg_account());
                    itemIntent.putExtra("names", userProfile.getNames());
                    itemIntent.putExtra("description", item.getDescription());
                    itemIntent.putExtra("time", item.getTime());
                    itemIntent.putExtra("url_yt", item.getUrl());
                    mContext.startActivity(itemIntent);
                }
            });
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, so a list with one item shows only the header and an empty
        // list shows nothing.
        if(position == 0) {
            return VIEW_PROFILE;
        } else {
            return VIEW_SONG;
        }
    }

    /**
     * Must cover both constants; ListView sizes its recycle pools from this value when the adapter
     * is set.
     */
    @Override
    public int getViewTypeCount() {
        // return the total number of view types. this value should never change
        // at runtime
        return 2;
    }

    /**
     * Unfollow confirmation used from statuses 0, 2 and 3; the message joins the wantUnfollow
     * string, the user's names and a question mark.
     */
    public void showAlertUnFollow(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // set message
        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.wantUnfollow) + " " + userProfile.getNames() + "?");


        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.unfollow),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // Only status 0 sets the flag true, which sends its next tap down the backFollow
                // path. For 2 and 3 it is cleared, so their next tap follows again.
                isUnFollow = userProfile.getStatus_request() == 0;

                // Written through the shared holder, so the header currently bound gets the follow
                // label.
                pHolder.btnFollow.setText(mContext.getResources().getString(R.string.follow));

                unFollow();
                //Vamos a dejar de seguir al usuario
                if (isPrivate) {
                    // Only for private profiles; later taps then use the status 3 branch and its
                    // request flow.
                    userProfile.setStatus_request(3);
                }
            }
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.close),new DialogInterface.OnClickListener() {
            // Closing changes no flag, so the next tap reopens this same dialog.
            public void onClick(DialogInterface dialog,int id) {
                // cancel the alert box
                dialog.cancel();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();

    }



    /**
     * Posts an unfollow with the friendship id and both user ids, only while logged in; otherwise
     * it shows login required and opens the login screen. The other request methods below follow
     * this same shape.
     */
    public void unFollow(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());

            params.put("id_friendship", String.valueOf(userProfile.getId_friendship()));
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            // A Volley POST through CustomRequest with the form map. The success handler ignores
            // the body, and the error handler only shows a toast, leaving the label and flags set
            // before the call unchanged.
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/unfollow", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            // The shared queue in ApplicationLoader runs the request asynchronously, so this
            // method returns before the server answers.
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Same parameters as unFollow, posted to backFollow; reached from the public branches of
     * statuses 0, 2 and 3.
     */
    public void backFollow(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());
            params.put("id_friendship", String.valueOf(userProfile.getId_friendship()));
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/backFollow", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Same three ids, posted to backRequest; resends a request for private profiles with statuses
     * 0 to 3, and for status 1 after a cancel.
     */
    public void sendBackRequest(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());
            params.put("id_friendship", String.valueOf(userProfile.getId_friendship()));
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/backRequest", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Cancel dialog for statuses 0 to 3. Confirming sets isUnFollow and clears isSendRequest, so
     * the next tap resends.
     */
    public void showAlertCancelRequest0123(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // set message
        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.cancelRequest) + " " + userProfile.getNames() + "?");

        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.yesCancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                isUnFollow = true;
                isSendRequest = false;
                pHolder.btnFollow.setText(mContext.getResources().getString(R.string.follow));
                cancelRequest0123();
            }
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.close),new DialogInterface.OnClickListener() {
            // Closing clears isUnFollow, so for status 1 the next tap asks again instead of
            // resending; isSendRequest stays set for the private branches.
            public void onClick(DialogInterface dialog,int id) {
                // cancel the alert box
                isUnFollow = false;
                dialog.cancel();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();

    }

    /**
     * Same three ids, posted to cancelRequest0123.
     */
    public void cancelRequest0123(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());
            params.put("id_friendship", String.valueOf(userProfile.getId_friendship()));
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/cancelRequest0123", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Sends no friendship id but both gcm values: the profile's as gcm_id_one and the own one as
     * gcm_id_two. Called only for the first follow from status 9.
     */
    public void Follow(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());
            params.put("gcm_id_one", userProfile.getGcm());
            params.put("gcm_id_two", prefManager.getKeyGcm());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/follow", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Sends only the two user ids, with no friendship id; used for follows from status 9 after the
     * first.
     */
    public void backFollow50(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/backFollow50", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Status 9 version of showAlertUnFollow: confirming clears isUnFollow, posts unFollow50 and,
     * for private profiles, sets status 3.
     */
    public void showAlertUnFollow50(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // set message
        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.wantUnfollow) + " " + userProfile.getNames() + "?");


        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.unfollow),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                isUnFollow = false;
                pHolder.btnFollow.setText(mContext.getResources().getString(R.string.follow));
                unFollow50();
                //Vamos a dejar de seguir al usuario
                if (isPrivate) {
                    // Moves later taps to the status 3 branch, which uses the friendship-id calls
                    // instead of the status 9 ones.
                    userProfile.setStatus_request(3);
                }
            }
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.close),new DialogInterface.OnClickListener() {
            // Closing leaves isUnFollow set, so the next tap reopens this dialog.
            public void onClick(DialogInterface dialog,int id) {
                // cancel the alert box
                dialog.cancel();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();

    }




    /**
     * Posts the two user ids to unFollow50.
     */
    public void unFollow50(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/unFollow50", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Posts the two user ids to sendRequest; called from the private status 9 branch once per
     * isSendRequest cycle.
     */
    public void sendRequest50(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/sendRequest", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Confirming clears isSendRequest, resets the label and posts cancelRequest50, so the next tap
     * sends the request again.
     */
    public void showAlertCancelRequest50(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // set message
        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.cancelRequest) + " " + userProfile.getNames() + "?");

        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.yesCancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                isSendRequest = false;
                pHolder.btnFollow.setText(mContext.getResources().getString(R.string.follow));
                cancelRequest50();
            }
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.close),new DialogInterface.OnClickListener() {
            // Closing clears isUnFollow but leaves isSendRequest set, so the next tap on a private
            // profile reopens this dialog.
            public void onClick(DialogInterface dialog,int id) {
                // cancel the alert box
                isUnFollow = false;
                dialog.cancel();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();

    }

    /**
     * Posts the two user ids to cancelRequest; the status 9 counterpart of cancelRequest0123.
     */
    public void cancelRequest50(){

        if(prefManager.isActivated()) {
            Map<String, String> params = new HashMap();
            //Incluir el token
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    "http://203.0.113.10/songram/v1/cancelRequest", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(jsonObjReq);
        }else{
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Opens the login screen; used whenever a tap or request finds no active login.
     */
    public void showRegister(){
        Intent itemIntent= new Intent(mContext,
                LoginActivity.class);
        itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(itemIntent);
    }

    /**
     * Header view lookups, stored as the view's tag so a recycled header skips findViewById.
     */
    class ViewHolderProfile {
        ImageView pic_profile;

        TextView names;
        TextView username;
        TextView about;
        TextView total_views;
        Button btnFollow;

        Button btnTotalPost;
        Button btnFollowers;
        Button btnFollowing;

    }

    /**
     * Song row lookups, stored as the tag; getView fills pic_profile, names, song_name,
     * totalComments and timeAgo.
     */
    class ViewHolderSong {
        ImageView pic_profile;

        TextView names;
        TextView song_name;
        TextView description;
        TextView totalComments;
        TextView totalLikes;
        TextView timeAgo;
    }
}
