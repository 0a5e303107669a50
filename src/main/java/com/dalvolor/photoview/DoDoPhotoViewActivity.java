/*
 * Shows a full-screen, swipeable gallery of PhotoInfo items handed over through start(). The list
 * and the starting index travel as intent extras, are read back in onCreate, and feed a pager
 * adapter. The adapter builds one zoomable PhotoView per item and loads its URL with Glide.
 * Swiping to a page updates the description and an "n/total" counter, and tapping a photo slides
 * the top and bottom bars out of view or back. The extras must be read before the pager is set up,
 * because the adapter's page count comes from the loaded list.
 */
package com.dalvolor.photoview;

import com.dalvolor.zhaodujindian.R;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DoDoPhotoViewActivity extends AppCompatActivity {

    /**
     * start() writes these keys and loadExtras reads them back, so both sides must use the same
     * strings.
     */
    private static String EXTRA_IMAGE_LIST = "img_array";
    private static String EXTRA_POSITION = "img_position";

    private HackyViewPager viewPager;
    private RelativeLayout topBar;
    private LinearLayout bottomBar;
    private ImageView backButton;
    private TextView titleView;
    private TextView descView;
    private boolean barsHidden = false;

    private int position;
    private ArrayList<PhotoInfo> photos;

    /**
     * 启动图片显示的Activity
     * @param activity  Activity实例
     * @param photos    List<PhotoInfo> 实例集合
     * @param position  选中图片在集合中的位置
     */
    public static void start(Activity activity, ArrayList<PhotoInfo> photos, int position) {
        Intent intent = new Intent(activity, DoDoPhotoViewActivity.class);
        Bundle bundle = new Bundle();
        // The list is passed as a Serializable, so the PhotoInfo items must be serializable for
        // the intent to be delivered.
        bundle.putSerializable(EXTRA_IMAGE_LIST, photos);
        bundle.putInt(EXTRA_POSITION, position);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_do_photo_view);

        viewPager   = (HackyViewPager) findViewById(R.id.view_pager);
        topBar      = (RelativeLayout) findViewById(R.id.rty_top);
        bottomBar   = (LinearLayout)   findViewById(R.id.lty_bottom);
        backButton  = (ImageView)      findViewById(R.id.backbtn);
        titleView   = (TextView)       findViewById(R.id.tv_title);
        descView    = (TextView)       findViewById(R.id.tv_photo_desc);

        loadExtras();
        setupPager();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras, position stays 0 and photos stays null, so the adapter reports zero
        // pages.
        if (extras == null) return;

        //获得之前页面传入的图片集合与显示的图片位置
        position = extras.getInt(EXTRA_POSITION);
        // This is an unchecked cast: a list of another type would fail only later, when an item is
        // read as a PhotoInfo.
        photos = (ArrayList<PhotoInfo>) extras.getSerializable(EXTRA_IMAGE_LIST);

        if (photos != null && photos.size() > 0){
            // Shows the first photo. Any other starting page, and later pages, update the text
            // through onPageSelected.
            descView.setText(photos.get(0).getTitle() + "  " + photos.get(0).getDesc());
        }
    }

    //设置ViewPager
    private void setupPager() {
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (DoDoPhotoViewActivity.this.position >= 0 && photos != null
                        && DoDoPhotoViewActivity.this.position <= photos.size()) {
                    // The counter is 1-based: position 2 in a list of 10 shows "3/10".
                    descView.setText(photos.get(position).getTitle() + "  " + photos.get(position).getDesc());
                    titleView.setText((position + 1) + "/" + photos.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selected after the listener is added, so a starting page other than the first shows its
        // own text and counter.
        if (position >= 0 && photos != null && position <= photos.size()) {
            viewPager.setCurrentItem(position);
        }

    }

    /**
     * Toggle the hiding or showing of the top and bottom bars.
     */
    public void toggleBars() {
        // The flag flips first, so the first tap hides the bars and the next one shows them.
        barsHidden = !barsHidden;

        if (barsHidden) {
            animateBars(true, 1f, 0f);
        } else {
            animateBars(false, 0.1f, 1f);
        }
    }

    // 顶部与底部栏的折叠动画
    private void animateBars(final boolean hide, float from, float to) {
        // Runs for 500 ms. The bar positions come from getAnimatedFraction, which goes from 0 to 1
        // whatever from and to are, so those two values only set the animator's range.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Hiding moves the top bar from 0 up to minus its height and the bottom bar from 0
                // down to plus its height; showing runs the reverse. With 120 px bars at fraction
                // 0.25 while hiding, the top sits at -30 and the bottom at +30.
                float offset = hide ? 0f - animation.getAnimatedFraction()
                        : animation.getAnimatedFraction() - 1f;
                float topOffset = offset * topBar.getHeight();
                topBar.setTranslationY(topOffset);
                float bottomOffset = hide ? animation.getAnimatedFraction() * bottomBar.getHeight()
                        : (1 - animation.getAnimatedFraction()) * bottomBar.getHeight();
                bottomBar.setTranslationY(bottomOffset);
            }
        });
        animator.start();
    }


    //下面是 ViewPager 的适配器
    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages, so createPage is not reached without a list.
            return photos == null ? 0 : photos.size();
        }

        /**
         * The same view is added to the container and returned as the page key, which
         * isViewFromObject and destroyItem rely on.
         */
        public View createPage(ViewGroup container, final int position) {
            // Glide loads the URL into this view without blocking and shows the image_error
            // drawable if the load fails.
            PhotoView photoView = new PhotoView(container.getContext());
            //显示图片
            Glide.with(DoDoPhotoViewActivity.this).load(photos.get(position).getUrl()).error(R.mipmap.image_error).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each tap on the photo toggles the bars.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                     @Override
                     public void onPhotoTap(View view, float x, float y) {
                         toggleBars();
                     }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's kept range are removed here, then rebuilt and reloaded
            // through createPage when swiped back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return view == o;
        }
    }
}
