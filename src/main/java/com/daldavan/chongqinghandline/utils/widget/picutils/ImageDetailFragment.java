/*
 * One page of an image preview: a fragment that shows the picture at a given URL in a full-size
 * ImageView. newInstance stores the URL in the arguments and onCreate reads it back. onCreateView
 * builds the view, then onActivityCreated hands the URL and the view to Universal Image Loader, so
 * the image is requested only after the view exists.
 */
package com.daldavan.chongqinghandline.utils.widget.picutils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片预览中的一页, 显示一张图片.
 */
public class ImageDetailFragment extends Fragment {
    private static final String ARG_URL = "url";
    private String imageUrl;
    private ImageView imageView;

    /**
     * The URL travels in the arguments rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null, and null is what is passed to the loader.
        imageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER scales the whole picture to fit the page and keeps its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // kept on disk: PicturePreviewActivity saves the picture from the disk cache
        ImageLoader.getInstance().displayImage(imageUrl, imageView, PekingImageLoader.getImageOptions(0));
    }
}
