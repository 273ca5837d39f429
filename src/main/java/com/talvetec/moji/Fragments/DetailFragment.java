/*
 * Shows one tweet in detail and lets the user mark or unmark it as a favorite that is kept in a
 * list stored through Transform. The fragment is built from either a twitter4j Status or a
 * TwitObject, and onCreateView turns it into one TwitObject for display. A Status is checked
 * against the stored list, while a TwitObject is shown as already a favorite. Tapping the favorite
 * item flips the state and records a pending save or removal, which onStop then applies. On API 23
 * and later the flip waits until the storage read permission is granted.
 */
package com.talvetec.moji.Fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetec.moji.Helpers.Transform;
import com.talvetec.moji.Objects.TwitObject;
import com.talvetec.moji.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import twitter4j.Status;

public class DetailFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Bundle keys: param1 holds a Serializable Status and param2 a Parcelable TwitObject.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Status statusObj;
    private TwitObject twitObject;
    private MenuItem mFavoriteItem;
    /**
     * Favorite state; onPrepareOptionsMenu copies it into the menu item's icon and checked flag.
     */
    private boolean isChecked;
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
    /**
     * The change for onStop to apply. checkMenuItem always sets exactly one of these to true. Both
     * stay false until the item is tapped, so stopping without a tap writes nothing.
     */
    private boolean isSave, isRemove;

    public static DetailFragment newInstance(Status status) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, status);
        fragment.setArguments(args);
        return fragment;
    }

    public static DetailFragment newInstance(TwitObject twitObject) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM2, twitObject);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the key set by the newInstance that was used is present, so exactly one of
            // these two fields ends up non-null.
            statusObj = (Status) getArguments().getSerializable(ARG_PARAM1);
            twitObject = getArguments().getParcelable(ARG_PARAM2);
        }
        // Without this call the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_detail2, container, false);
        TextView tvText = (TextView) rootView.findViewById(R.id.tvText);
        TextView tvUserAcc = (TextView) rootView.findViewById(R.id.tvUserAcc);
        TextView tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        ImageView ivPic = (ImageView) rootView.findViewById(R.id.ivPic);
        ImageView ivAccLogo = (ImageView) rootView.findViewById(R.id.ivAccLogo);

        // A Status is copied into a new TwitObject so that the display code below and the save in
        // onStop both work with one type. Only this path looks up the stored favorites.
        if (statusObj != null) {
            twitObject = new TwitObject();
            twitObject.profileImage = statusObj.getUser().getOriginalProfileImageURL();
            twitObject.mediaURL = statusObj.getMediaEntities()[0].getMediaURL();
            twitObject.statusText = statusObj.getText();
            // Example: the screen name abc is shown as @abc.
            twitObject.screenName = "@" + statusObj.getUser().getScreenName();
            twitObject.userName = statusObj.getUser().getName();
            // The id is the key that checkIsFavorite and deleteObject use to match stored entries.
            twitObject.id = statusObj.getId();
            checkIsFavorite(statusObj.getId());
        } else {
            isChecked = true;
            // Re-runs onPrepareOptionsMenu so the icon shows the checked state set just above.
            getActivity().invalidateOptionsMenu();
        }

        Picasso.with(getActivity())
                .load(twitObject.profileImage)
                .into(ivAccLogo);

        Picasso.with(getActivity())
                .load(twitObject.mediaURL)
                .into(ivPic);

        tvText.setText(twitObject.statusText);
        tvUserAcc.setText(twitObject.screenName);
        tvUserName.setText(twitObject.userName);

        return rootView;
    }

    /**
     * Scans the stored list for an entry with the same id and stops at the first match. A null
     * list or no match leaves isChecked as it was.
     */
    private void checkIsFavorite(long id) {
        ArrayList<TwitObject> lst = Transform.toObject(getActivity());
        if (lst != null) {
            for (int i = 0; i < lst.size(); i++) {
                if (id == lst.get(i).id) {
                    isChecked = true;
                    getActivity().invalidateOptionsMenu();
                    break;
                }
            }
        }
    }

    /**
     * Loads the stored list, removes the first entry whose id equals this tweet's id, and writes
     * the list back through Transform.JSON. The list is written back even when nothing matched; a
     * null list writes nothing.
     */
    private void deleteObject() {
        ArrayList<TwitObject> lst = Transform.toObject(getActivity());

        if (lst != null) {
            for (int i = 0; i < lst.size(); i++) {
                if (twitObject.id == lst.get(i).id) {
                    lst.remove(i);
                    break;
                }
            }

            Transform.JSON(getActivity(), lst);
        }
    }

    private void checkMenuItem() {
        // The new state is taken from the menu item captured in onPrepareOptionsMenu, not from
        // isChecked. Example: a checked item gives isChecked false and so a pending removal.
        isChecked = !mFavoriteItem.isChecked();
        if(isChecked){
            isSave = true;
            isRemove = false;
        } else {
            isRemove = true;
            isSave = false;
        }
        getActivity().invalidateOptionsMenu();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is kept for checkMenuItem and the permission callback, which read its current
        // checked flag.
        mFavoriteItem = menu.findItem(R.id.action_favorite);
        if(isChecked){
            mFavoriteItem.setIcon(getResources().getDrawable(R.drawable.ic_toggle_favorite_on));
            mFavoriteItem.setChecked(true);
        } else {
            mFavoriteItem.setIcon(getResources().getDrawable(R.drawable.ic_toggle_favorite_off));
            mFavoriteItem.setChecked(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_favorite:
                // Runtime permissions exist only from API 23 on. On older versions the permission
                // is granted at install, so the toggle runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isAccessGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                } else {
                    checkMenuItem();
                }
                // Returning true marks the tap as handled, so it is not passed on.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void isAccessGranted(Activity context, String name, int callbackInt) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, name);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{name}, callbackInt);
        } else {
            checkMenuItem();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // An empty result array means the request was interrupted; it falls to the toast,
                // as a denial does.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isChecked = !mFavoriteItem.isChecked();
                    checkMenuItem();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This runs on every stop, so the pending change is written when the page leaves the
        // screen, not at each tap.
        if(isSave) {
            Transform.toJSON(getActivity(), twitObject);
        } else if(isRemove){
            deleteObject();
        }
    }
}
