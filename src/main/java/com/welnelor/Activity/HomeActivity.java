package com.welnelor.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.welnelor.myexpressoil.R;

/**
 * The start of the app: hosts every screen in its container, under the support action bar.
 */
public class HomeActivity extends AppCompatActivity {

    private static HomeActivity instance;
    private Fragment selectedFragment;

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
        getSupportActionBar().setTitle(getResources().getString(R.string.home));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFrag()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public void setOnItemSelected(Fragment fragment) {
        selectedFragment = fragment;
    }

    public void onNotifiactionUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });
    }

    public interface GallonSeleted {
        void onSelectedGallons(String value, int position);
    }
}
