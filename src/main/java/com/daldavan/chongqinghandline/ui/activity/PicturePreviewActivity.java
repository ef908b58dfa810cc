/*
 * Full-screen pager for a list of image URLs passed in extras, starting at a given index, with an
 * "n of total" indicator and a save button. Each page is an ImageDetailFragment built from its
 * URL, and the current position survives activity recreation through the saved state. Saving
 * copies the current image's file from the Universal Image Loader disk cache into the app's image
 * folder. It then adds that file to the system media store and broadcasts a media-scan request for
 * it.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.Contants;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.picutils.HackyViewPager;
import com.daldavan.chongqinghandline.utils.widget.picutils.ImageDetailFragment;
import com.bralefen.sdk.base.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PicturePreviewActivity extends BaseActivity {

    /**
     * These key values match the literal extra names that NewsDetailActivity uses when opening the
     * preview.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private static final String STATE_POSITION = "STATE_POSITION";

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private ArrayList<String> urls;
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // A missing list gives the adapter a count of 0 rather than failing, since getCount checks
        // for null.
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        findViewById(R.id.tv_save).setOnClickListener(this);
        // The indicator first always shows page 1. The listener registered next corrects it when
        // setCurrentItem moves to another page, so index 2 of 5 ends up showing page 3 of 5.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        if (savedInstanceState != null) {
            // A saved position from a recreated activity overrides the index passed in the intent.
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        try {
            mPager.setCurrentItem(pagerPosition);
        } catch (Exception e) {
            mPager.setCurrentItem(0);
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Builds one fragment per URL on demand; the state adapter keeps only nearby pages alive and
     * rebuilds the others from the URL.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tv_save:
                // The file comes from the image loader's disk cache by URL, so saving depends on
                // the image having been cached by the page's loader.
                String urlToSave = urls.get(mPager.getCurrentItem());
                File imgFile = ImageLoader.getInstance().getDiskCache().get(urlToSave);
                String[] arr = urlToSave.split("/");
                if (arr.length > 0) {
                    urlToSave = arr[arr.length - 1];//获取图片 名称
                }
                File destFile = new File(Contants.PEKING_IMG_PATH, urlToSave);
                try {
                    //复制到目标文件路径
                    if (FileUtils.copyFile(imgFile, destFile)) {
                        Toast.makeText(PicturePreviewActivity.this, "图片保存到" + ResLoader.getString(R.string.app_name) + "->images", Toast.LENGTH_SHORT).show();
                        //把文件插入到系统图库
                        String fileName = destFile.getAbsolutePath();
                        String name = urlToSave;
                        // The copied file path is handed to the media store with the file name as
                        // the title and no description.
                        MediaStore.Images.Media.insertImage(getContentResolver(), fileName, name, null);
                        //通知媒体扫描
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(destFile);
                        } else {
                            uri = Uri.fromFile(destFile);
                        }
                        // Asks the media scanner to index the copied file so it appears in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } else {
                        Toast.makeText(PicturePreviewActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions during the copy or media store calls are only logged; no toast is
                    // shown for them.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
