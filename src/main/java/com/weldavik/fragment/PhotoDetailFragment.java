/*
 * Shows one zoomable image from the url given to newInstance. onCreate reads the url, onCreateView
 * inflates and binds the views once, and onActivityCreated, which runs after the view exists,
 * builds a Fresco controller for photoView. When the final image arrives, the progress bar hides
 * and the view gets the image size. Tapping the photo acts like the back button.
 */
package com.weldavik.fragment;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.zenmenix.lib.custom.photo.PhotoDraweeView;
import com.zenmenix.lib.custom.photo.PhotoTapListener;
import com.weldavik.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class PhotoDetailFragment extends Fragment {

    private View rootView;
    private final String tag = "ImageDetailFragment";
    private String imageUrl;
    private PhotoDraweeView photoView;
    private ProgressBar loadingBar;

    private void bindViews() {
        photoView = rootView.findViewById(R.id.image);
        loadingBar = rootView.findViewById(R.id.loading);
    }

    /**
     * Stores the url under "url", where onCreate reads it back.
     */
    public static PhotoDetailFragment newInstance(String url) {
        final PhotoDetailFragment f = new PhotoDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passes the current controller so the builder can reuse it, and auto-plays animated
        // images.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(Uri.parse(imageUrl));
        controller.setOldController(photoView.getController());
        controller.setAutoPlayAnimations(true);
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Without image info the progress bar stays visible and the view size is left as
                // it was.
                if (imageInfo == null) {
                    return;
                }
                loadingBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                // Gives the view the decoded width and height of the image.
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });

        photoView.setController(controller.build());

        photoView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A tap anywhere on the photo behaves like pressing back.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the fragment has no arguments.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated once. Later calls detach it from its old parent before returning it
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.image_detail_fragment, null);
            bindViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * This override and the three below report hidden, pause, resume and visibility changes to
     * VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
