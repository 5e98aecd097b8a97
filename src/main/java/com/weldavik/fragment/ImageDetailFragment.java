/*
 * Shows one zoomable image that Fresco loads from the url argument, with a progress bar until the
 * image arrives. newInstance stores url and id, and onCreate reads them back. onCreateView
 * inflates the layout once and reuses it afterwards. onActivityCreated builds the image
 * controller, so the views and url must be set before it runs. A tap on the photo posts an
 * ArticleEvent carrying the id on the default EventBus.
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
import com.weldavik.events.ArticleEvent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

@Instrumented
public class ImageDetailFragment extends Fragment {
    private final String TAG = ImageDetailFragment.class.getSimpleName();
    private String url;
    private String id;
    private PhotoDraweeView photoView;
    private ProgressBar progressBar;
    private View rootView;

    /**
     * Looks up the two views from rootView; it runs only after the first inflation, so a reused
     * rootView keeps the same references.
     */
    private void initViews() {
        photoView = rootView.findViewById(R.id.image);
        progressBar = rootView.findViewById(R.id.loading);
    }

    public static ImageDetailFragment newInstance(String url,String id) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("id", id);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(Uri.parse(url));
        // Passing the current controller lets Fresco reuse it instead of creating a new one when
        // the view is set up again.
        controller.setOldController(photoView.getController());
        controller.setAutoPlayAnimations(true);
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // A null info leaves the progress bar visible and the photo view's size unchanged.
                if (imageInfo == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                // Passes the decoded image's width and height to the photo view.
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        photoView.setController(controller.build());
        photoView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ArticleEvent event=new ArticleEvent();
                event.action="单击图片";
                // Here id is the fragment's field; the id parameter of onFinalImageSet exists only
                // inside that other listener.
                event.obj=id;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, both url and id stay null.
        url = this.getArguments() != null ? this.getArguments().getString("url") : null;
        id = this.getArguments() != null ? this.getArguments().getString("id") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so the layout params of the XML root are not resolved
            // against the container.
            rootView = inflater.inflate(R.layout.image_detail_fragment, null);
            initViews();
        } else {
            // A reused view may still be attached to its previous parent and must be detached
            // before it is returned.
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
