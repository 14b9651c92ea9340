/*
 * Feeds a RecyclerView with one profile header row at position 0 and song rows after it, reading
 * the header's data from a UserProfile passed in through setUserProfile and song data from the
 * list. The header's follow button picks a branch from the profile's status_request code and from
 * flags shared across the whole adapter (isPrivate, isUnFollow, isSendRequest, isFollow50). It
 * then updates the button text at once and fires one of the Volley POST methods. Confirm dialogs
 * sit before unfollow and cancel actions, and their callbacks flip the same flags so the next
 * click takes another branch. Each request method first checks PrefManager activation, and when it
 * is off shows a toast and opens LoginActivity through showRegister.
 */
package adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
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
import quararen.com.songram.R;
import quararen.com.songram.SettingsProfileActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * One adapter serves both row types, and getItemViewType decides which holder each position gets.
 */
public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setUserProfile is called, yet both bind branches dereference it, so it must be
     * set before the first bind.
     */
    private UserProfile userProfile;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_PROFILE = 0;
    private static final int VIEW_SONG = 1;

    private Context mContext;
    /**
     * Header click handlers do nothing unless this is true.
     */
    boolean isReady = true;

    /**
     * Recomputed on every header bind from getIsPrivate: 0 gives false, any other value gives
     * true.
     */
    boolean isPrivate = false;
    boolean isChat = false;
    /**
     * Set after the first status-50 follow click calls Follow, so later follow clicks for that
     * status call backFollow50 instead.
     */
    boolean isFollow50 = false;
    /**
     * Two-click toggle whose meaning depends on the status branch. For status 0, false means the
     * next click asks to unfollow and true means it re-follows. For statuses 2, 3 and 50, true
     * means the next click asks to unfollow. The flag belongs to the adapter, not the row, so a
     * rebind does not reset it.
     */
    boolean isUnFollow = false;
    /**
     * True once a follow request to a private profile has been sent, so the next click offers to
     * cancel it instead of sending again.
     */
    boolean isSendRequest = false;
    /**
     * Song rows read from this list at their adapter position.
     */
    private List<SongObject> items;
    /**
     * Supplies the login state, token, own user id and own device gcm id used by every request
     * method.
     */
    PrefManager prefManager;

    /**
     * Builds a PrefManager from the same context that is later used to start activities and build
     * dialogs.
     */
    public ProfileAdapter(Context context, List<SongObject> items) {
        this.mContext = context;
        this.prefManager = new PrefManager(context);
        this.items = items;
    }
    @Override
    public int getItemCount() {
        // The count is the list size, and position 0 inside this count is taken by the header.
        return items.size();
    }

    /**
     * Only stores the reference; nothing here triggers a redraw, so rows already bound keep their
     * old values until they are rebound.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_profile for the header type and item_song for the song type; any other
        // type also falls back to the song layout.
        if (viewType == VIEW_PROFILE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile, parent, false);
            return new ViewHolderProfile(v);
        }
        else if (viewType == VIEW_SONG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
            return new ViewHolderSong(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
            return new ViewHolderSong(v);
        }

    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Asks getItemViewType again so binding and holder creation agree on the row kind, which
        // keeps the holder casts below valid.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_PROFILE) {

            // Glide shows a half-resolution thumbnail first, cross-fades to the full image and
            // caches both source and result on disk.
            DrawableRequestBuilder<String> thumbnail = Glide.with(mContext).load(userProfile.getPic_profile())
                    .thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL);

            ViewHolderProfile viewHolderProfile = ((ViewHolderProfile) viewHolder);
            thumbnail.into(viewHolderProfile.pic_profile);


            viewHolderProfile.names.setText(userProfile.getNames());
            viewHolderProfile.username.setText(userProfile.getUsername());
            viewHolderProfile.about.setText(userProfile.getAbout());
            // Wrapped in String.valueOf because TextView.setText(int) would treat the number as a
            // string resource id.
            viewHolderProfile.total_views.setText(String.valueOf(userProfile.getTotal_views()));

            /// COUNTERS ////
            viewHolderProfile.btnTotalPost.setText(Html.fromHtml(userProfile.getTotal_post() + "<br/><small>Songram´s</small>"));
            // Each counter button shows the number on one line and a small label under it, via
            // Html.fromHtml; for example 12 followers renders as 12 above a small followers label.
            viewHolderProfile.btnFollowers.setText(Html.fromHtml(userProfile.getTotal_followers() + "<br/><small>" + mContext.getResources().getString(R.string.followers) + "</small>"));
            viewHolderProfile.btnFollowing.setText(Html.fromHtml(userProfile.getTotal_following() + "<br/><small>" + mContext.getResources().getString(R.string.following) + "</small>"));

            //// PRIVATE CHECK ////
            if (userProfile.getIsPrivate() == 0) isPrivate = false;
            else isPrivate = true;

            //// FOLLOW BUTTON ////


            if (userProfile.getStatus_request() == 9) {
                // The label follows status_request: 9 and any unlisted code show follow, 0 shows
                // following, 30 shows edit_profile, and 1 leaves whatever text the inflated or
                // recycled button already carries.
                viewHolderProfile.btnFollow.setText(mContext.getResources().getString(R.string.follow));
            }
            else if (userProfile.getStatus_request() == 0) {
                viewHolderProfile.btnFollow.setText(mContext.getResources().getString(R.string.following));
            }
            else if (userProfile.getStatus_request() == 1) {
                // status 1 leaves the button text unchanged
            }
            else if (userProfile.getStatus_request() == 30) viewHolderProfile.btnFollow.setText(mContext.getResources().getString(R.string.edit_profile));
            else viewHolderProfile.btnFollow.setText(mContext.getResources().getString(R.string.follow));


            //// BUTTONS ////

            //// FOLLOW ////
            viewHolderProfile.btnFollow.setOnClickListener(new View.OnClickListener() {
                // Runs at click time, so it reads the current status_request and flags, including
                // changes made by dialogs since the bind.
                @Override
                public void onClick(View v) {
                    // Logged-out users get a login-required toast and are sent to LoginActivity,
                    // and no branch below runs.
                    if (prefManager.isActivated()) {

                        if (isReady) {


                            // Status 0 trace: click 1 has isUnFollow false and opens the unfollow
                            // dialog; confirming sets isUnFollow true. Click 2 then re-follows,
                            // through backFollow for a public profile or sendBackRequest for a
                            // private one.
                            if (userProfile.getStatus_request() == 0) {
                                if (!isUnFollow) {
                                    showAlertUnFollow(viewHolder);
                                } else {
                                    // Re-following a public profile clears isUnFollow, so the
                                    // click after this one asks to unfollow again.
                                    if (!isPrivate) {
                                        isUnFollow = false;
                                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.following));
                                        backFollow();
                                    } else {
                                        // For a private profile, the first re-follow click sends a
                                        // request and sets isSendRequest; a further click offers
                                        // to cancel it. If that cancel dialog is closed,
                                        // isUnFollow goes false and status 0 starts over with the
                                        // unfollow dialog.
                                        if (!isSendRequest) {
                                            isSendRequest = true;
                                            ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                            sendBackRequest();
                                        } else {
                                            showAlertCancelRequest0123(viewHolder);
                                        }
                                    }
                                }


                            } else if (userProfile.getStatus_request() == 1) {
                                // Status 1: the first click offers to cancel the pending request.
                                // Confirming sets isUnFollow true, so the next click resends
                                // through sendBackRequest and clears the flag again.
                                if (!isUnFollow) {
                                    showAlertCancelRequest0123(viewHolder);
                                } else {
                                    isUnFollow = false;
                                    ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                    sendBackRequest();

                                }

                            } else if (userProfile.getStatus_request() == 2) {
                                // Public profile: the first click follows back and sets
                                // isUnFollow, so the next click opens the unfollow dialog. That
                                // dialog clears isUnFollow for this status, so the cycle repeats.
                                if (!isPrivate) {
                                    if (!isUnFollow) {
                                        isUnFollow = true;
                                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.following));
                                        backFollow();
                                    } else {
                                        showAlertUnFollow(viewHolder);
                                    }


                                } else {
                                    // Private profile: the first click sends a request, and the
                                    // next one offers to cancel it; confirming the cancel clears
                                    // isSendRequest so a request can be sent again.
                                    if (!isSendRequest) {
                                        isSendRequest = true;
                                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                        sendBackRequest();
                                    } else {
                                        showAlertCancelRequest0123(viewHolder);
                                    }
                                }
                            } else if (userProfile.getStatus_request() == 3) {
                                // Identical to the status 2 branch. showAlertUnFollow and
                                // showAlertUnFollow50 move a private profile to status 3, so after
                                // an unfollow the clicks land here.
                                if (!isPrivate) {
                                    if (!isUnFollow) {
                                        isUnFollow = true;
                                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.following));
                                        backFollow();
                                    } else {
                                        showAlertUnFollow(viewHolder);
                                    }


                                } else {
                                    if (!isSendRequest) {
                                        isSendRequest = true;
                                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                        sendBackRequest();
                                    } else {
                                        showAlertCancelRequest0123(viewHolder);
                                    }
                                }
                            } else if (userProfile.getStatus_request() == 50) {
                                // Status 50 trace for a public profile: click 1 calls Follow and
                                // sets isUnFollow and isFollow50. Click 2 opens
                                // showAlertUnFollow50, whose confirm clears isUnFollow and calls
                                // unFollow50. Click 3 then calls backFollow50, because isFollow50
                                // stays true.
                                if (!isPrivate) {
                                    if (!isUnFollow) {
                                        isUnFollow = true;
                                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.following));
                                        if (!isFollow50) {
                                            Follow();
                                            isFollow50 = true;
                                        } else {
                                            backFollow50();
                                        }
                                    } else {
                                        showAlertUnFollow50(viewHolder);
                                    }
                                } else {
                                    // Private status 50 uses its own request and cancel endpoints.
                                    // Its cancel dialog only clears isSendRequest, so the click
                                    // after a confirmed cancel sends a new request.
                                    if (!isSendRequest) {
                                        isSendRequest = true;
                                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.requestSent));
                                        sendRequest50();

                                    } else {
                                        showAlertCancelRequest50(viewHolder);
                                    }

                                }

                            } else if (userProfile.getStatus_request() == 30) {
                                // Status 30 opens the profile settings screen instead of sending a
                                // request. FLAG_ACTIVITY_NEW_TASK lets startActivity work even
                                // when mContext is not an Activity.
                                Intent intent = new Intent(mContext, SettingsProfileActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }


                        }
                    } else {
                        Toast.showToast(R.string.error_login_required);
                        showRegister();
                    }

                }
            });
            //// FOLLOW ////
            
            //// FOLLOWERS ////
            viewHolderProfile.btnFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isReady) {
                        // A public profile always opens the followers list. A private one opens it
                        // only for status 0 or 30, and for any other code the click does nothing.
                        if (!isPrivate) {
                            Intent intent = new Intent(mContext, FollowersActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The receiving activity reads the profile's user id under the key
                            // id_user_one.
                            intent.putExtra("id_user_one", userProfile.getId_users());
                            mContext.startActivity(intent);

                        } else {
                            if (userProfile.getStatus_request() == 0 || userProfile.getStatus_request() == 30) {
                                Intent intent = new Intent(mContext, FollowersActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("id_user_one", userProfile.getId_users());
                                mContext.startActivity(intent);
                            }
                        }
                    }

                }
            });
            //// FOLLOWERS ////
            
            //// FOLLOWING ////
            viewHolderProfile.btnFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same visibility rule as the followers button: public profiles always open
                    // the list, private ones only for status 0 or 30.
                    if (isReady) {
                        if (!isPrivate) {
                            Intent intent = new Intent(mContext, FollowingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id_user_one", userProfile.getId_users());
                            mContext.startActivity(intent);

                        } else {
                            if (userProfile.getStatus_request() == 0 || userProfile.getStatus_request() == 30) {
                                Intent intent = new Intent(mContext, FollowingActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("id_user_one", userProfile.getId_users());
                                mContext.startActivity(intent);
                            }
                        }
                    }

                }
            });
            //// FOLLOWING ////

        }


        else if (viewType == VIEW_SONG) {

            ((ViewHolderSong) viewHolder).totalComments.setText(String.valueOf(items.get(position).getTotal_comments()));
            ((ViewHolderSong) viewHolder).song_name.setText(items.get(position).getSong_name());
            ((ViewHolderSong) viewHolder).names.setText(userProfile.getNames());
            ((ViewHolderSong) viewHolder).timeAgo.setText(items.get(position).getTime());

            // Song rows read the SongObject at the same adapter position, while the display name
            // always comes from userProfile. The thumbnail uses the same Glide settings as the
            // header picture.
            Glide.with(mContext).load(items.get(position).getThumbnail())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(((ViewHolderSong) viewHolder).pic_profile);


            ((ViewHolderSong) viewHolder).song_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the song title opens CommentsActivity with the post's fields and the
                    // profile owner's gcm id, picture, ig account and names as extras. position is
                    // captured at bind time, so the click reads whatever item sits at that index
                    // when it fires.
                    Intent intent = new Intent(mContext, CommentsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id_post", items.get(position).getId());
                    intent.putExtra("id_user", items.get(position).getId_user());
                    intent.putExtra("gcm", userProfile.getGcm());

                    intent.putExtra("pic_profile", userProfile.getPic_profile());
                    intent.putExtra("ig_account", userProfile.getIg_account());
                    intent.putExtra("names", userProfile.getNames());
                    intent.putExtra("description", items.get(position).getDescription());

                    intent.putExtra("time", items.get(position).getTime());
                    intent.putExtra("url_yt", items.get(position).getUrl());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * The prompt text is the wantUnfollow string, then the profile's names, then a question mark.
     * Only the positive button changes state; the negative one just closes the dialog.
     */
    public void showAlertUnFollow(final RecyclerView.ViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.wantUnfollow) + userProfile.getNames() + "?");
        builder.setPositiveButton(
                mContext.getResources().getString(R.string.unfollow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // For status 0 the flag goes true so the next click re-follows; for
                        // statuses 2 and 3 it goes false so the next click follows back.
                        if (userProfile.getStatus_request() == 0) {
                            isUnFollow = true;
                        } else {
                            isUnFollow = false;
                        }
                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.follow));
                        // The button text is switched to follow before the request is queued, and
                        // a failed request only shows a toast, leaving that text and the flags as
                        // set.
                        unFollow();
                        if (isPrivate) {
                            // A local change only: it routes later clicks on a private profile
                            // into the status 3 request branch.
                            userProfile.setStatus_request(3);
                        }
                    }
                });
        builder.setNegativeButton(
                mContext.getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts the token, the friendship id, the profile's user id and the own user id. The response
     * body is ignored.
     */
    public void unFollow() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friendship", String.valueOf(userProfile.getId_friendship()));
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            // The success listener is empty because the UI was updated before the call; the error
            // listener only shows error_operation.
            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/unfollow", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {}
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            // Sent through the request queue held by the ApplicationLoader singleton.
            ApplicationLoader.getInstance().addToRequestQueue(request);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Sends the same four parameters as unFollow, but to the backFollow endpoint.
     */
    public void backFollow() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friendship", String.valueOf(userProfile.getId_friendship()));
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/backFollow", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(request);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Sends the same parameter set as unFollow, to the sendBackRequest endpoint, and is used by
     * status 0, 1, 2 and 3 when a request is sent.
     */
    public void sendBackRequest() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friendship", String.valueOf(userProfile.getId_friendship()));
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/sendBackRequest", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(request);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Cancel dialog shared by statuses 0 through 3.
     */
    public void showAlertCancelRequest0123(final RecyclerView.ViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.cancelRequest)+ userProfile.getNames() + "?");
        builder.setPositiveButton(
                mContext.getResources().getString(R.string.yesCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Setting isUnFollow lets status 1's next click resend the request.
                        // Clearing isSendRequest lets statuses 0, 2 and 3 send again instead of
                        // reopening this dialog.
                        isUnFollow = true;
                        isSendRequest = false;
                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.follow));
                        cancelRequest0123();
                    }
                });
        builder.setNegativeButton(
                mContext.getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing without cancelling also clears isUnFollow. For status 0 this
                        // means the next click shows the unfollow dialog rather than re-following.
                        isUnFollow = false;
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same four parameters as unFollow, posted to the endpoint that withdraws a pending request.
     */
    public void cancelRequest0123() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friendship", String.valueOf(userProfile.getId_friendship()));
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/cancelRequest0123", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(request);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }

    /**
     * Unlike the other request methods, this one sends both device gcm ids (the profile owner's
     * and the user's own) and no friendship id.
     */
    public void Follow() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("gcm_id_one", userProfile.getGcm());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("gcm_id_two", prefManager.getKeyGcm());
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/follow", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);

                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(request);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }
    /**
     * Sends only the token, the profile's user id and the own user id, the same set used by the
     * other status-50 methods.
     */
    public void backFollow50() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/backFollow50", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);

                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(request);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }
    /**
     * Same prompt as showAlertUnFollow, but confirming always clears isUnFollow and calls the
     * status-50 endpoint.
     */
    public void showAlertUnFollow50(final RecyclerView.ViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.wantUnfollow) + userProfile.getNames() + "?");
        builder.setPositiveButton(
                mContext.getResources().getString(R.string.unfollow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing the flag while isFollow50 stays true makes the next status-50
                        // click call backFollow50 rather than Follow.
                        isUnFollow = false;
                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.follow));
                        unFollow50();
                        // Moves a private profile to status 3 locally, as showAlertUnFollow does.
                        if (isPrivate) {
                            userProfile.setStatus_request(3);
                        }
                    }
                });
        builder.setNegativeButton(
                mContext.getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Same three parameters as backFollow50, posted to the unfollow endpoint for status 50.
     */
    public void unFollow50() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/unFollow50", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {}
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(request);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }
    /**
     * Used only by the private status-50 branch; it sends the same three parameters as the other
     * status-50 methods.
     */
    public void sendRequest50() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/sendRequest50", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(request);
        } else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }
    /**
     * Confirming clears only isSendRequest, leaving isUnFollow as it was.
     */
    public void showAlertCancelRequest50(final RecyclerView.ViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.cancelRequest)+ userProfile.getNames() + "?");
        builder.setPositiveButton(
                mContext.getResources().getString(R.string.yesCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        isSendRequest = false;
                        ((ViewHolderProfile) viewHolder).btnFollow.setText(mContext.getResources().getString(R.string.follow));
                        cancelRequest50();
                    }
                });
        builder.setNegativeButton(
                mContext.getResources().getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing without cancelling still clears isUnFollow. The private
                        // status-50 branch does not read that flag, so its next click opens this
                        // dialog again.
                        isUnFollow = false;
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Same three parameters, posted to the endpoint that withdraws a status-50 request.
     */
    public void cancelRequest50() {
        if (prefManager.isActivated()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", prefManager.getKeyToken());
            params.put("id_friend", String.valueOf(userProfile.getId_users()));
            params.put("id_user", String.valueOf(prefManager.getKeyIdUser()));

            CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10/songram/v1/cancelRequest50", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.showToast(R.string.error_operation);
                }
            });
            ApplicationLoader.getInstance().addToRequestQueue(request);
        }
        else {
            Toast.showToast(R.string.error_login_required);
            showRegister();
        }
    }
    /**
     * Called after every login-required toast; NEW_TASK lets it start from a non-Activity context.
     */
    public void showRegister() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    //// VIEW TYPE ////
    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, and every later position is a song row.
        if (position == 0) return VIEW_PROFILE;
        else return VIEW_SONG;
    }

    /**
     * Looks up the song row's views once per inflation so later binds only set their content.
     */
    public class ViewHolderSong extends RecyclerView.ViewHolder {
        public ImageView pic_profile;
        public TextView names;
        public TextView song_name;
        public TextView description;
        public TextView timeAgo;
        public TextView totalComments;
        public TextView totalLikes;

        public ViewHolderSong(final View itemView) {
            super(itemView);
            pic_profile = (ImageView) itemView.findViewById(R.id.imgPicProfile);
            names = (TextView) itemView.findViewById(R.id.txtNames);
            song_name = (TextView) itemView.findViewById(R.id.txtSongName);
            totalComments = (TextView) itemView.findViewById(R.id.txtTotalComments);
            timeAgo = (TextView) itemView.findViewById(R.id.txtTimeAgo);
        }


    }


    /**
     * Caches the header views; btnFollow is found under the btnRequestFollow id, and pic_profile
     * under pic_profile_background.
     */
    public class ViewHolderProfile extends RecyclerView.ViewHolder {
        public ImageView pic_profile;
        public TextView names;
        public TextView username;
        public TextView about;
        public TextView total_views;

        public Button btnTotalPost;
        public Button btnFollowers;
        public Button btnFollowing;
        public Button btnFollow;

        public ViewHolderProfile(final View itemView) {
            super(itemView);
            pic_profile = (ImageView) itemView.findViewById(R.id.pic_profile_background);
            names = (TextView) itemView.findViewById(R.id.txtNames);
            username = (TextView) itemView.findViewById(R.id.txtUsername);
            about = (TextView) itemView.findViewById(R.id.txtAbout);
            total_views = (TextView) itemView.findViewById(R.id.txtTotalViews);
            btnTotalPost = (Button) itemView.findViewById(R.id.btnTotalPost);
            btnFollowers = (Button) itemView.findViewById(R.id.btnFollowers);
            btnFollowing = (Button) itemView.findViewById(R.id.btnFollowing);
            btnFollow = (Button) itemView.findViewById(R.id.btnRequestFollow);
        }


    }
}
