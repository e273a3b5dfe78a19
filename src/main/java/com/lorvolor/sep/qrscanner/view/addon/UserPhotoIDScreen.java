/*
 * Activity that shows a progress dialog, reads the sequencenumber extra from its intent and asks
 * UserPhotoIDHandler to fetch that photo. The handler later calls onImageDownloadComplete, which
 * closes the dialog and shows the image only when one arrived.
 */
package com.lorvolor.sep.qrscanner.view.addon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.pb.mobile.verifier.pb.R;

public class UserPhotoIDScreen extends Activity implements
        UserPhotoIDHandler.OnUserPhotoDownloadCompleteListener {
    UserPhotoIDHandler mUserPhotoIDHandler;
    private ImageView mUserImage;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_details);
        mUserImage = (ImageView) findViewById(R.id.user_imageView);
        mUserPhotoIDHandler = new UserPhotoIDHandler(this, this);

        mProgressDialog = new ProgressDialog(this);
        // The dialog stays up until the download callback dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        Resources res = getResources();
        mProgressDialog.setTitle(res.getString(R.string.fetch_photo));
        mProgressDialog.setMessage(res.getString(R.string.please_wait));
        mProgressDialog.show();

        Bundle bundle = getIntent().getExtras();
        String photoid = bundle.getString("sequencenumber");
        mUserPhotoIDHandler.fetchUserID(photoid);

    }

    public void onImageDownloadComplete(Bitmap image) {

        mProgressDialog.dismiss();
        // A null image, from any failed step, leaves the image view as it was.
        if (image != null) {
            mUserImage.setImageBitmap(image);
            mUserImage.invalidate();
        }

    }

}
