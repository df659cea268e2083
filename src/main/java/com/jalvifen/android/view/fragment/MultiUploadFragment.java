/*
 * Lets the user pick as many images as the layout has image slots, from the camera or the gallery,
 * shows them as thumbnails and uploads them for one listing. UpdateView maps the images list onto
 * the child image views of the root layout: filled slots show an image and offer removal, the
 * first free slot opens the source dialog, and later slots are hidden. getImage starts a camera or
 * gallery activity, onActivityResult decodes the returned bitmap, and setImage appends it and
 * redraws. setListingId must be called before uploadImages, which sends each bitmap and then
 * finishes the host activity once its alert is dismissed.
 */
package com.jalvifen.android.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.android.util.ImageUploadTask;
import com.jalvifen.android.util.ImageUtils;
import com.jalvifen.model.ImageData;

import java.util.ArrayList;

public class MultiUploadFragment extends Fragment{
    /**
     * Listing the uploaded images belong to; it stays 0 unless setListingId is called first.
     */
    private int listingId;
    /**
     * Target file of the camera capture, set in getImage and saved with the instance state so a
     * recreated fragment still knows where the photo went.
     */
    private Uri fileUri;
    View view;
    /**
     * Index of the chosen item in the source dialog: 0 is the camera and any other value is the
     * gallery. It also preselects that item the next time the dialog opens.
     */
    private int imageMethod;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private final int IMAGE_FROM_GALLERY = 2;
    private final int IMAGE_FROM_CAMERA = 3;
    ArrayList<ImageView> imageViews;
    ArrayList<Bitmap> images;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_multiupload, container, false);
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        // Both lists are recreated every time the view is created, so picked images do not outlive
        // the view. The slots are the image views of the layout, in their order.
        images = new ArrayList<>();
        imageViews = new ArrayList<>();
        // The cast assumes every child of the root layout is an ImageView; each child becomes one
        // slot, so the layout fixes the maximum number of images.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            imageViews.add((ImageView) ((ViewGroup) view).getChildAt(i));
        }
        UpdateView();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    public void setListingId(int listingId)
    {
        this.listingId = listingId;
    }

    private void UpdateView()
    {
        // Example with 2 images and 5 slots: slots 0 and 1 show images, slot 2 becomes the add
        // slot, and slots 3 and 4 are hidden. With 5 images there is no add slot, so no more can
        // be picked.
        for(int i = 0;i< imageViews.size();i++)
        {
            ImageView imageView = imageViews.get(i);
            if(images.size() > i) {

                // The thumbnail is a scaled bitmap from ImageUtils; the bitmaps kept in images are
                // the ones that get uploaded.
                Bitmap image = ImageUtils.scale(images.get(i), 500F);
                imageView.setImageBitmap(image);
                // The tag holds the slot's index; since every removal calls UpdateView again, the
                // tags are renumbered to match the shifted list.
                imageView.setTag(i);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        AlertHelper.showAlert(getActivity(), "x-Fjern Billede", "x-Er du sikker på du vil fjerne billedet",
                                new AlertHelper.AlertAcceptedListener() {
                                    @Override
                                    public void OnAccept() {
                                        // Casting to int picks ArrayList.remove(int index) rather
                                        // than remove(Object). Removing index 0 of three images
                                        // moves the other two to indexes 0 and 1.
                                        int id = (int) view.getTag();
                                        images.remove(id);
                                        UpdateView();
                                    }
                                }, null);
                    }
                });

            }
            else if(images.size() == i){
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(null);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                           getImage();
                    }
                });

            }
            else{
                imageView.setVisibility(View.GONE);
                imageView.setImageBitmap(null);
                imageView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture adds nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case IMAGE_FROM_GALLERY:
                try {
                    Uri uri = data.getData();
                    setImage(ImageUtils.getBitmapFromGallery(uri, getActivity()));

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
                break;
            case IMAGE_FROM_CAMERA:
                try {
                    // fileUri was stored in getImage before the capture intent was launched, and is
                    // kept through onSaveInstanceState, so it still points at the EXTRA_OUTPUT
                    // target here.
                    setImage(ImageUtils.getBitmapFromCamera(data,fileUri,getActivity()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
                break;
        }
    }

    private void setImage(Bitmap bitmap)
    {
        images.add(bitmap);
        UpdateView();
    }

    private void getImage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final CharSequence[] items = {getResources().getString(R.string.FromCamera), getResources().getString(R.string.FromLibrary)};
        builder.setTitle(getResources().getString(R.string.AddImage))
                .setSingleChoiceItems(items, imageMethod, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set only when the user taps an item. Pressing OK without a tap reuses
                        // the previous value, which is also the preselected item.
                        imageMethod = i;
                    }
                })
                .setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Item 0 is the camera, matching the order of the items array.
                        if(imageMethod == 0)
                        {
                            fileUri = ImageUtils.getOutputMediaFileUri();
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            // If no app can take the picture, nothing is started and the dialog
                            // still closes.
                            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivityForResult(takePictureIntent, IMAGE_FROM_CAMERA);
                            }
                            dialog.dismiss();
                        }
                        else
                        {
                            pickImage();
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_FROM_GALLERY);
    }

    public void uploadImages()
    {
        // One ImageUploadTask is created per image, each given the activity, the bitmap and
        // listingId.
        for (Bitmap b : images)
        {
            ImageUploadTask task = new ImageUploadTask();
            task.execute(new ImageData(getActivity(),b,listingId));
        }

        // The alert does not depend on any result of the tasks; dismissing it finishes the host
        // activity.
        AlertHelper.showAlert(getActivity(),"",getActivity().getResources().getString(R.string.ListingCreated), new AlertHelper.AlertDismissedListener() {
            @Override
            public void OnDismiss() {
                getActivity().finish();
            }
        });
    }
}
