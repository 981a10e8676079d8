/*
 * Fills a navigation drawer header from the "Profile" shared preferences and keeps a copy of the
 * profile picture on public external storage. setNavHeader writes the stored name and email into a
 * newly inflated header. If Pictures/Learn Android/Profile.png exists, getNavImage decodes it into
 * the header background; otherwise fetchImage runs. fetchImage downloads the "Photo" URL with
 * Picasso only when isConnected reports a network, and saveNavImage writes the result to that same
 * path. A downloaded picture is saved but not shown during that call; it appears the next time
 * setNavHeader runs.
 */
package com.brametro.learnandroidcoding.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.learnandroidcoding.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NavModel {

    /**
     * Holds the current download callback; each fetchImage call replaces it.
     */
    private Target target;

    public void setNavHeader(Context context, NavigationView navigationView) {
        SharedPreferences sp = context.getSharedPreferences("Profile", Context.MODE_PRIVATE);
        String name = sp.getString("Name", "Learn Android Studio");
        String email = sp.getString("Email", "learner@mail.example");
        // Each call inflates and adds another header view, so calling this twice on one drawer
        // gives two headers.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        TextView name_txt = headerView.findViewById(R.id.name);
        TextView email_txt = headerView.findViewById(R.id.email);
        name_txt.setText(name);
        email_txt.setText(email);

        LinearLayout iv = headerView.findViewById(R.id.iv_nav);
        File sdCardDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The string concatenation gives Pictures/Learn Android/Profile.png, the same file that
        // saveNavImage writes and getNavImage reads.
        File dir = new File(sdCardDirectory + "/Learn Android", "Profile.png");

        // Use the stored profile picture if present, otherwise download it
        if (!dir.exists()) {
            fetchImage(context);
        } else {
            getNavImage(context, iv);
        }
    }

    public void fetchImage(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("Profile", Context.MODE_PRIVATE);
        String photo_url = sp.getString("Photo", null);
        // When offline, only a toast is shown, so the header keeps its layout default background
        // for now.
        if (!isConnected(context)) {
            Toast.makeText(context, "No Internet Connection Found...", Toast.LENGTH_SHORT).show();
        } else {
            // Picasso keeps only a weak reference to a Target, so this field holds it.
            Picasso.with(context).load(photo_url).into(target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap is only saved here; the header already on screen is not
                    // refreshed.
                    saveNavImage(bitmap, context);
                }

                // On failure nothing is saved and no message appears, so the next setNavHeader
                // call tries the download again.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }
    }

    public void saveNavImage(Bitmap bitmap, Context context) {
        File sdCardDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir_draft = new File(sdCardDirectory, "/Learn Android");
        // mkdir creates only the last directory level; its false result when the folder already
        // exists is ignored.
        dir_draft.mkdir();
        File dir = new File(dir_draft, "Profile.png");
        try {
            FileOutputStream outStream = new FileOutputStream(dir);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            Toast.makeText(context, "Updated Profile Pic Successfully...", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getNavImage(Context context, LinearLayout iv) {
        File sdCardDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(sdCardDirectory + "/Learn Android", "Profile.png");
        // decodeFile returns null if the file cannot be decoded.
        Bitmap bmp = BitmapFactory.decodeFile(dir.getAbsolutePath());
        iv.setBackground(new BitmapDrawable(context.getResources(), bmp));
    }

    public boolean isConnected(Context c) {
        ConnectivityManager man = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = man.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        return info != null && info.isConnected();
    }
}
