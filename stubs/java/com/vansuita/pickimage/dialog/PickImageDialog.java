/*
 * Stand-in for PickImage's PickImageDialog (PickImage is not served here): it opens the system's
 * image picker, decodes the chosen image and hands it, with a cache file path for it, to the
 * activity's IPickResult.
 */
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PickImageDialog extends Fragment {
    private static final int REQUEST_PICK = 1;

    /**
     * The setup argument is ignored in this stub, so every option keeps its default; in PickImage,
     * build applies the given PickSetup to the dialog.
     */
    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog();
    }

    public PickImageDialog show(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(this, "pick_image").commitNow();
        // This stub goes straight to the system's image picker, while PickImage's dialog first
        // lets the user choose between camera and gallery.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        PickResult result;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            result = new PickResult(null, null, new Exception("No image picked"));
        } else {
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + data.getData());
                }
                File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
                result = new PickResult(bitmap, file.getAbsolutePath(), null);
            } catch (IOException e) {
                result = new PickResult(null, null, e);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commit();
        ((IPickResult) activity).onPickResult(result);
    }
}
