/*
 * Shows links to the next and previous gallery, each with a preview image and a description;
 * tapping one opens GalleryDetailActivity with that item's link as the "url" extra. newInstance
 * stores the two IndexBeans as Parcelable arguments, onCreate reads them back, and bindViews hides
 * the side whose bean is missing. The root view is inflated once and reused on later onCreateView
 * calls. The lifecycle overrides forward events to VdsAgent.
 */
package com.weldavik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zenmenix.lib.image.ImageManager;
import com.weldavik.R;
import com.weldavik.activity.GalleryDetailActivity;
import com.weldavik.db.bean.GalleryDetailBean;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class GalleryNavFragment extends Fragment {

    private View rootView;

    private final String tag = "ImageDetailFragment";

    LinearLayout nextLayout;

    LinearLayout prevLayout;

    ImageView nextImage;
    ImageView prevImage;

    MyFacedTextView nextText;
    MyFacedTextView prevText;

    /**
     * Null when newInstance got no bean for that side; bindViews then hides that layout.
     */
    GalleryDetailBean.IndexBean nextIndex;
    GalleryDetailBean.IndexBean prevIndex;

    /**
     * Runs only on the first onCreateView, after onCreate has read both beans, and fills or hides
     * each side separately.
     */
    private void bindViews() {
        nextLayout = rootView.findViewById(R.id.ll_next);
        prevLayout = rootView.findViewById(R.id.ll_prev);

        nextImage = rootView.findViewById(R.id.iv_next);
        prevImage = rootView.findViewById(R.id.iv_prev);

        nextText = rootView.findViewById(R.id.tv_next);
        prevText = rootView.findViewById(R.id.tv_prev);

        if(nextIndex == null){
            nextLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(nextLayout, View.GONE);
        } else {

            nextText.setText(nextIndex.getDesc());

            // Loads the next item's purl into nextImage as a bitmap.
            ImageManager.getFromSupportFragment(GalleryNavFragment.this).asBitmap()
                    .load(nextIndex.getPurl()).into(nextImage);

            nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the detail screen for the next gallery, passing its link under "url".
                    Intent intent = new Intent(getActivity(), GalleryDetailActivity.class);
                    intent.putExtra("url", nextIndex.getLink());
                    startActivity(intent);
                }
            });
        }

        if(prevIndex == null){
            prevLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(prevLayout, View.GONE);
        } else {

            prevText.setText(prevIndex.getDesc());

            // Loads the previous item's purl into prevImage as a bitmap.
            ImageManager.getFromSupportFragment(GalleryNavFragment.this).asBitmap()
                    .load(prevIndex.getPurl()).into(prevImage);

            prevLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the detail screen for the previous gallery, passing its link under
                    // "url".
                    Intent intent = new Intent(getActivity(), GalleryDetailActivity.class);
                    intent.putExtra("url", prevIndex.getLink());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Either bean may be null. Its key is then left out, getParcelable returns null in onCreate,
     * and that side is hidden.
     */
    public static GalleryNavFragment newInstance(GalleryDetailBean.IndexBean nextIndex, GalleryDetailBean.IndexBean prevIndex) {
        final GalleryNavFragment f = new GalleryNavFragment();

        final Bundle args = new Bundle();
        if(nextIndex != null){
            args.putParcelable("next", nextIndex);
        }

        if(prevIndex != null){
            args.putParcelable("prev", prevIndex);
        }

        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance, so its arguments are set.
        nextIndex = getArguments().getParcelable("next");
        prevIndex = getArguments().getParcelable("prev");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without a parent, so the view can be reused and re-attached on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.image_index_fragment, null);
            bindViews();
        } else {
            // A reused view is detached first, since a view with a parent cannot be added again.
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
