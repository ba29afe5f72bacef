/*
 * Shows a full-screen, swipeable viewer over an array of image URLs passed in the launching
 * intent, with one indicator dot per image. It can also set the visible image as an album cover or
 * save it to local storage. Mypage slices the URL array into pages, initImageView turns the
 * current slice into ImageViews in imageList, and the pager adapter maps pager positions onto that
 * list by modulo. Scroll callbacks move Mypage forward or back and build a page's views only the
 * first time that page is seen. lastPosition holds the visible index that both the cover and
 * download actions read.
 */
package com.mivilia.infant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FileUtils;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ImageUtil;
import com.mivilia.infant.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览
 */
public class PhotoBrowserActivity extends BaseActivity {
    protected static final String tag = "PhotoBrowserActivity";
    /**
     * Views shown by the pager, kept in URL order; a LinkedList so a backward page can be put at
     * the front with addFirst.
     */
    private LinkedList<ImageView> imageList;
    private LinearLayout pointGroup;
    private String[] imageUrls;
    /**
     * Cover URLs sent to the server, indexed like imageUrls; only read from the extras when the
     * isShow flag is true.
     */
    private String[] iconUrls;
    private ViewPager viewPager;
    private ImageView iv_fengmian;
    private boolean displayBtn = false;
    private String albumId;
    /**
     * Index of the selected image; drives the dot toggling and is the index used by the cover and
     * download actions.
     */
    protected int lastPosition;
    private int firstPostion = 0;
    /**
     * Direction of the last page load: initImageView appends when true and prepends when false.
     * Starts true so the first page is appended.
     */
    private boolean isNext = true;
    /**
     * Page numbers, as strings, whose views have already been built; see isAddPageToList.
     */
    private List<String> initPageList = new ArrayList<>();
    private Mypage mypage;
    private String[] currentUrls;
    private MyPagerAdapter adapter;

    /**
     * Reads the extras and sets cover-button visibility, then builds Mypage before the first
     * initImageView call, because initImageView reads mypage.getUrls().
     */
    @Override
    protected void initViewAndParams() {
        setContentView(R.layout.activity_photo_browser);
        iv_fengmian = (ImageView) findViewById(R.id.iv_fengmian);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointGroup = (LinearLayout) findViewById(R.id.point_group);
        Bundle bundle = this.getIntent().getExtras();
        imageUrls = bundle.getStringArray("imgUrls");    //全量的图片路径
        displayBtn = bundle.getBoolean("isShow");
        firstPostion = bundle.getInt("pos", 0);

        if (displayBtn) {
            albumId = bundle.getString("id");//完全显示才有,实际大图显示的时候不需要可传空值
            iconUrls = bundle.getStringArray("iconUrls");//完全显示才有,实际大图显示的时候不需要可传空值
            boolean isParent = FunUtil.getUserType(getApplicationContext()).equals("3");
            if (isParent) {   //用户类型为3时隐藏设置封面的按钮
                iv_fengmian.setVisibility(View.GONE);
            } else {
                iv_fengmian.setVisibility(View.VISIBLE);
            }
        } else { //仅仅只显示大图,隐藏设置封面的按钮
            iv_fengmian.setVisibility(View.GONE);
        }
        imageList = new LinkedList<>();
        // Must come after imageUrls is set, since Mypage initialises its countPerPage field from
        // imageUrls.length.
        mypage = new Mypage(imageUrls.length);
        initProgressDialog();
        initImageView();
        initPoint();
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(firstPostion); //初始化显示第几个图片
        // initPoint left dot 0 enabled; it is disabled first and the firstPostion dot enabled
        // second, so when firstPostion is 0 that dot still ends up enabled.
        pointGroup.getChildAt(0).setEnabled(false);
        pointGroup.getChildAt(firstPostion).setEnabled(true);
        // Seeds lastPosition so the first onPageSelected disables the right dot.
        lastPosition = firstPostion;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.e(tag, "当前pointGroup的positon的位置为：" + position);
                pointGroup.getChildAt(position).setEnabled(true);
                pointGroup.getChildAt(lastPosition).setEnabled(false);
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e(tag, "当前滑动的时候positon的位置为：" + position);
                // Forward check: position is a non-zero multiple of the slice length and its
                // derived page (position / countPerPage + 1) is past currentPage. With
                // countPerPage 5 and currentPage 1, position 5 gives 5 / 5 + 1 = 2, so Mypage
                // moves to page 2.
                if (position > 0 && position % currentUrls.length == 0) {
                    if ((position / mypage.countPerPage + 1) > mypage.currentPage) {
                        isNext = true;
                        mypage.setNext();
                        // isAddPageToList records the page and returns false only on the first
                        // visit, so a page's views are built once and later visits reuse
                        // imageList.
                        if (!isAddPageToList(String.valueOf(mypage.currentPage))){
                            updatePageData();
                        }
                    }
                } else {
                    // Backward check: position is before the current slice's first index and its
                    // derived page is below currentPage; the slice is then built in reverse and
                    // prepended.
                    if (position < mypage.currentsmallIndex && (position / mypage.countPerPage + 1) < mypage.currentPage) {
                        isNext = false;
                        mypage.setPre();
                        if (!isAddPageToList(String.valueOf(mypage.currentPage))){
                            updatePageData();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds views for the page Mypage now points at; isNext must already hold the direction.
     */
    public void updatePageData() {
        initImageView();
    }

    /**
     * Counts the whole URL array while imageList may hold fewer or more views, so positions are
     * mapped onto the list with modulo.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("destroyItem  ::" + position);
            container.removeView(((View) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.e(tag, "当前instantiateItem显示view的positon的位置为：" + position);
            System.out.println("instantiateItem  ::" + position);
            // position % imageList.size() wraps the pager position onto the built views; position
            // 7 with 5 views uses view 2. The same view is returned as the page key so
            // isViewFromObject matches it.
            container.addView(imageList.get(position % imageList.size()));
            return imageList.get(position % imageList.size());
        }
    }

    /**
     * Adds one ImageView per slot of the current slice and hands its URL to imageLoader.
     */
    private void initImageView() {
        currentUrls = mypage.getUrls();
        if (isNext) {  //如果是向前滑动list就按照正常顺序加载
            for (int i = 0; i < currentUrls.length; i++) {
                ImageView image = new ImageView(this);
                imageLoader.displayImage(currentUrls[i], image, options);
                imageList.add(image);
            }
        } else {  //如果是向后滑动list就按照倒序加载
            // Going from the last URL to the first while calling addFirst leaves the new views at
            // the front of imageList in URL order.
            for (int i = (currentUrls.length - 1); i >= 0; i--) {
                ImageView image = new ImageView(this);
                imageLoader.displayImage(currentUrls[i], image, options);
                imageList.addFirst(image);
            }
        }

    }

    /**
     * 初始化底部的标点
     */
    private void initPoint() {
        // Dots follow the full URL array, not the current slice, so dot indices match pager
        // positions. Only dot 0 starts enabled; initViewAndParams then moves that to firstPostion.
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView point = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 22;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.point_bg);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            pointGroup.addView(point);
        }
    }

    public void changePoint() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press finishes through AppManager and returns true, so the default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getAppManager().finishActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the album id and chosen cover URL off the UI thread, with a progress dialog shown from
     * onPreExecute until onPostExecute.
     */
    private class FetchDetailPhotoTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String id = params[0];
                String cover = params[1];
                String json = null;
                Map<String, Object> map = new HashMap<String, Object>();
                // albumType follows app.getType(): 0 sends "1" and 1 sends "2"; for any other type
                // no request is made and json stays null when parsed.
                if (app.getType() == 0) {
                    map.put("id", id);
                    map.put("cover", cover);
                    map.put("albumType", "1");
                    json = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientSetAlbumCover.action",
                            GsonKit.toJson(map));
                }
                if (app.getType() == 1) {
                    map.put("id", id);
                    map.put("cover", cover);
                    map.put("albumType", "2");
                    json = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientSetAlbumCover.action",
                            GsonKit.toJson(map));
                }
                // Only result code 0 counts as success; any exception from the request or parsing
                // is printed and the task returns false.
                ResultHeader result = GsonKit.parseHeader(json, ResultHeader.class);
                if (result.getResultCode() == 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // On failure no message is shown; only the progress dialog is dismissed.
            if (result) {
                ToastUtil.showShort(PhotoBrowserActivity.this.getApplicationContext(), "设置封面成功");
            }
        }
    }

    /**
     * 设为封面
     */
    public void sheZhiClick(View v) {
        // Uses the cover URL at the visible index. iconUrls is only filled when isShow was true,
        // and the button can only be visible in that case.
        String cover = iconUrls[lastPosition];
        new FetchDetailPhotoTask().execute(albumId, cover);
    }

    /**
     * Splits imageUrls into pages of countPerPage URLs and tracks the current page and the index
     * range it covers.
     */
    private class Mypage {
        public int maxCount;
        public String[] strUrls;
        /**
         * Initialised from the outer imageUrls, so for a non-empty array one page holds every URL
         * and maxPage comes out as 1.
         */
        public int countPerPage = imageUrls.length;
        public int currentPage;
        public int currentsmallIndex;
        public int maxPage;
        public int currentMaxIndex;

        public Mypage(int length) {
            this.maxCount = length;
            initPage();
        }

        /**
         * Derives the start page from firstPostion and records it as loaded so it is not built
         * again, then computes maxPage by ceiling division: 12 URLs at 5 per page gives 12 % 5 =
         * 2, so maxPage = 12 / 5 + 1 = 3.
         */
        private void initPage() {
            if (firstPostion < countPerPage) {
                currentPage = 1;
            } else {
                currentPage = firstPostion / countPerPage + 1;
            }
            isAddPageToList(String.valueOf(currentPage));
            currentPage = firstPostion / countPerPage + 1;
            if (maxCount < countPerPage) {
                countPerPage = maxCount;
            } else {
                maxPage = (maxCount % countPerPage == 0) ? (maxCount / countPerPage) : (maxCount / countPerPage + 1);
            }
        }

        public String[] getUrls() {
            // Start index is (currentPage - 1) * countPerPage, which is 0 on page 1; the end is
            // capped at imageUrls.length. With 5 per page and 12 URLs, page 3 covers indices 10
            // and 11.
            currentsmallIndex = ((currentPage - 1) * countPerPage - 1) < 0 ? 0 : (currentPage - 1) * countPerPage;
            currentMaxIndex = ((currentsmallIndex + countPerPage) <= imageUrls.length) ? (currentsmallIndex + countPerPage) : imageUrls.length;
            int j = 0;
            // Sized countPerPage even for a short last page, so its trailing slots stay null; page
            // 3 above leaves three nulls.
            strUrls = new String[countPerPage];
            for (int i = currentsmallIndex; i < currentMaxIndex; i++) {
                strUrls[j] = imageUrls[i];
                j++;
            }
            return strUrls;
        }

        public void setNext() {
            // Stays on the last page instead of passing maxPage; setPre likewise stops at page 1.
            if (currentPage < maxPage) {
                currentPage++;
            }
        }

        public void setPre() {
            if (currentPage > 1) {
                currentPage--;
            }
        }
    }

    /**
     * Returns true if the page was already recorded; otherwise it records the page and returns
     * false, so each page gets false only once.
     */
    private boolean isAddPageToList(String page) {
        boolean isHava = false;
        if (initPageList.indexOf(page) > -1) {
            isHava = true;
        } else {
            initPageList.add(page);
        }
        return isHava;
    }

    public void onDownLoad(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片保存到本地目录为：" + FileUtils.getCurrentStorageDirectory() + File.separator);

        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The bitmap is fetched and saved on a new thread, and the toast goes back through
                // runOnUiThread because it must be shown on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The file name is the current time in milliseconds followed by
                        // "infant.jpg", so saves made at different times get different names. The
                        // image is the one at lastPosition when the thread runs.
                        final boolean result = ImageUtil.saveFileByBitmap(System.currentTimeMillis() + "infant" + ".jpg", ImageUtil.getLocalOrNetBitmap(imageUrls[lastPosition]));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result) {
                                    ToastUtil.showShort(PhotoBrowserActivity.this, "图片下载成功！");
                                } else {
                                    ToastUtil.showShort(PhotoBrowserActivity.this, "图片下载失败！");
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }
}
