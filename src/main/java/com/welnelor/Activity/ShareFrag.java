/*
 * Each icon tap maps its view id to an app package and passes it to share(). share() builds a
 * plain-text ACTION_SEND intent limited to that package and starts it.
 */
package com.welnelor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnelor.myexpressoil.R;

/**
 * Share screen with four icons, each sharing the same text through its own app.
 */
public class ShareFrag extends Fragment implements View.OnClickListener {


    private ImageView ivWhatsapp,ivGooglePlus,ivTwitter,ivFacebook;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.share));
        initView(view);

        return view ;
    }

    private void initView(View view) {
        ivFacebook=(ImageView)view.findViewById(R.id.iv_fb);
        ivTwitter=(ImageView)view.findViewById(R.id.iv_twitter);
        ivGooglePlus=(ImageView)view.findViewById(R.id.iv_g_plus);
        ivWhatsapp=(ImageView)view.findViewById(R.id.iv_whats_app);
        ivFacebook.setOnClickListener(this);
        ivWhatsapp.setOnClickListener(this);
        ivGooglePlus.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through and do nothing.
        if(view.getId()== R.id.iv_fb){
            share("com.facebook.katana");
        }else if(view.getId()==R.id.iv_twitter){
            share("com.twitter.android");
        }else if(view.getId()==R.id.iv_g_plus){
            share("com.google.android.apps.plus");
        }else if(view.getId()==R.id.iv_whats_app){
            share("com.whatsapp");
        }
    }

    private void share(String appPackage) {
        Intent sendIntent = new Intent();
        // setPackage sends the intent straight to that one app, so no system chooser appears.
        sendIntent.setPackage(appPackage);
        sendIntent.setAction(Intent.ACTION_SEND);
        // Every target receives the same fixed text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
