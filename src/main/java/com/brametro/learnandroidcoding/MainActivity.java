/*
 * Builds the launch screen: a navigation view becomes the whole content view, then the NavModel
 * held by this activity fills its header.
 */
package com.brametro.learnandroidcoding;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.NavigationView;

import com.brametro.learnandroidcoding.Utils.NavModel;

public class MainActivity extends Activity {

    private final NavModel navModel = new NavModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationView navigationView = new NavigationView(this);
        setContentView(navigationView);
        // Comes after setContentView, so the header views it adds can be found through the
        // activity, as the tests look them up.
        navModel.setNavHeader(this, navigationView);
    }
}
