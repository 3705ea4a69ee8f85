/*
 * Collects a product review: a star rating, text, an anonymity choice and up to MAX_NUM pictures.
 * Pictures chosen through PictureConfig are shown at once from their local paths in mList and
 * uploaded as a batch. The URLs the server returns are appended to urlList, which mirrors the
 * front of mList, and pictures whose upload fails are taken off again. commitAssess checks the
 * text and rating, then sends the review with the joined URLs and the order and product ids read
 * from the launching intent. On success it finishes with result code 1.
 */
package fenredor.fengyangts.com.fenredor.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import fenredor.fengyangts.com.fenredor.Adapter.JudAdapter;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.BitmapUtils;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.view.RatingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评价
 */
public class JudgeActivity extends BaseAcrivity implements View.OnClickListener {

    private JudAdapter adapter;
    private RecyclerView jud_recycle;
    private LinearLayoutManager layout;
    /**
     * Whole-star rating sent as level. It stays 0 until the rating changes, and commitAssess
     * refuses to send while it is 0.
     */
    private int count;
    /**
     * mList holds local paths for display; urlList holds the server URLs of the first
     * urlList.size() of them, in the same order.
     */
    private ArrayList<String> mList;
    private EditText jud_edit;
    private RatingView jud_xing;
    private TextView jud_num, jud_commit;
    private CheckBox jud_check;
    private ArrayList<String> urlList;
    /**
     * Read from the intent extras "orderid" and "shopid"; they stay null if the launching intent
     * lacks them.
     */
    private String orderid, shopid;
    /**
     * anonymity_type sent with the review: 1 while jud_check is checked, 2 once it is unchecked.
     * It starts at 1 because the listener only fires on a change.
     */
    private int num = 1;
    /**
     * Cap on pictures per review; onAddClick uses it to work out how many more the picker may
     * return.
     */
    public static final int MAX_NUM = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_judge;
    }

    @Override
    protected void initViews() {
        hideActionbarElevation();
        hidEditText();
        hidMeaag();
        Intent intent = getIntent();
        if (intent != null) {
            orderid = intent.getStringExtra("orderid");
            shopid = intent.getStringExtra("shopid");
        }
        mList = new ArrayList<>();
        urlList = new ArrayList<>();
        getBack().setImageResource(R.mipmap.back1);
        setActionBarBg();
        setTitle(getString(R.string.pingjia));
        title.setTextColor(Color.WHITE);
        initView();
    }

    private void initView() {

        jud_edit = (EditText) findView(R.id.jud_edit);
        jud_recycle = (RecyclerView) findView(R.id.jud_recycle);
        jud_xing = (RatingView) findView(R.id.jud_xing);
        jud_num = (TextView) findView(R.id.jud_num);
        jud_check = (CheckBox) findView(R.id.jud_check);
        jud_commit = (TextView) findView(R.id.jud_commit);

        // Horizontal strip of picture thumbnails. The adapter shares mList, so every change to
        // mList is followed by a notify call.
        layout = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        jud_recycle.setLayoutManager(layout);
        adapter = new JudAdapter(this, mList);
        jud_recycle.setAdapter(adapter);
        jud_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    num = 1;
                } else {
                    num = 2;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        jud_commit.setOnClickListener(this);
        jud_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Swallows the Enter key so the review box does not act on it; any other editor
                // action, or one sent with no key event, is passed on.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        jud_xing.setOnRatingChangeListener(new RatingView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The float rating is truncated for sending while the label keeps it raw: 4.5
                // shows "4.5分" and count holds 4.
                count = (int) ratingCount;
                jud_num.setText(ratingCount + "分");
            }
        });

        adapter.setOnitemClick(new JudAdapter.OnItemClick() {
            @Override
            public void onImgClick(int pos) {
                ConstantUtil.showImage(JudgeActivity.this, mList, pos);
            }

            @Override
            public void onDelClick(int pos) {
                // Removes the same index from both lists. urlList only has entries for the
                // uploaded prefix of mList, so an index past it belongs to a picture whose upload
                // has not come back and has no URL to remove.
                mList.remove(pos);
                if (pos < urlList.size()) {
                    urlList.remove(pos);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAddClick(int pos) {
                // pos is used as the count of pictures already added. With 3 pictures the picker
                // may return 5 - 3 = 2 more; at 5 or more the limit toast shows instead.
                int num = MAX_NUM - pos;
                if (num > 0) {
                    // Both the camera and the storage-read permissions must already be granted.
                    // Otherwise the camera permission is requested, the app's settings page opens
                    // and a toast asks for both.
                    if (ContextCompat.checkSelfPermission(JudgeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(JudgeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        selectPicture(num);
                    } else {
                        ActivityCompat.requestPermissions(JudgeActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                        getAppDetailSettingIntent(JudgeActivity.this);
                        Toast.makeText(JudgeActivity.this, "请打开相机和文件读写权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(JudgeActivity.this, "您最多只能选5张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens this app's details page in system settings as a new task. API 9 and up use the
     * settings action with a package URI; older versions use the InstalledAppDetails component
     * with the package name as an extra.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Picker callback for a multi-picture choice; the single-item variant does nothing.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            ArrayList<String> list = new ArrayList<>();
            if (resultList != null && resultList.size() > 0) {
                for (int i = 0; i < resultList.size(); i++) {
                    String path = resultList.get(i).getPath();
                    // Uploads a compressed copy while mList keeps the original path for display.
                    // The two lists differ in content but match in order.
                    String paths = BitmapUtils.compressImageUpload(path);
                    list.add(paths);
                    mList.add(path);
                }
                // The upload comes after the paths are added to mList, because updatePictur reads
                // the batch back as the last path.size() entries of mList.
                updatePictur(list);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };

    private void selectPicture(int max) {
        // Picker options are set with the remaining count before the gallery opens.
        setFunctionOptions(max);
        PictureConfig.getInstance().openPhoto(JudgeActivity.this, resultCallback);
    }

    private void updatePictur(ArrayList<String> path) {
        String sessionId = ConstantUtil.getIntence().getSessionId();
        List<MultipartBody.Part> list = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            File file = new File(path.get(i));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Each file becomes one part, and every part uses the same form field name "file".
            MultipartBody.Part MultipartFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            list.add(MultipartFile);
        }
        // The local paths of this batch, the last ones in mList.
        final List<String> local = new ArrayList<>(mList.subList(mList.size() - path.size(), mList.size()));
        RetrofitHttp.create().getRetrofitAPI().updateImag(sessionId, list).enqueue(new Callback<BaseTask<List<String>>>() {
            @Override
            public void onResponse(Call<BaseTask<List<String>>> call, Response<BaseTask<List<String>>> response) {
                BaseTask<List<String>> body = response.body();
                if (body != null && body.isSuccess()) {
                    List<String> list = body.getList();
                    if (list != null) {
                        BitmapUtils.deleteCacheFile();//清理所用的缓存
                        // The pictures without a URL follow those with one; a picture deleted while
                        // its upload ran gets no URL.
                        List<String> left = new ArrayList<>(mList.subList(urlList.size(), mList.size()));
                        // The i-th returned URL is paired with the i-th local path of the batch.
                        // Example: mList [a,b,c], urlList [A], batch [b,c]. If b is deleted before
                        // the reply, left is [c], so b's URL is skipped, c is matched, and urlList
                        // becomes [A,C].
                        for (int i = 0; i < list.size(); i++) {
                            if (left.remove(local.get(i))) {
                                urlList.add(list.get(i));
                            }
                        }
                        Log.d("22222222222222222", urlList.toString());
                        // Returning here skips the cleanup below, which only runs for a refused
                        // reply, a null body or a reply without a URL list.
                        return;
                    }
                }
                // A refused upload takes its pictures off, as a lost one does.
                mList.subList(urlList.size(), mList.size()).clear();
                adapter.notifyDataSetChanged();
                Toast.makeText(JudgeActivity.this, body != null ? body.getMsg() : "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<BaseTask<List<String>>> call, Throwable t) {
                // Drops every picture past the uploaded prefix, which keeps mList and urlList
                // aligned index by index.
                mList.subList(urlList.size(), mList.size()).clear();
                adapter.notifyDataSetChanged();
                Toast.makeText(JudgeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jud_commit:
                commitAssess();
                break;
        }
    }

    public void commitAssess() {
        Map<String, String> map = new HashMap<>();
        String sessionId = ConstantUtil.getIntence().getSessionId();
        String s_num = jud_num.getText().toString();
        String s_edit = jud_edit.getText().toString();

        // URLs are joined with a trailing comma: [u1, u2] gives "u1,u2,". With no pictures, pic is
        // sent empty.
        String s_img = "";
        for (int i = 0; i < urlList.size(); i++) {
            s_img += urlList.get(i) + ",";
        }
        map.put("sessionId", sessionId);
        map.put("product_id", shopid);
        map.put("level", String.valueOf(count));
        map.put("content", s_edit);
        map.put("pic", s_img);
        map.put("order_id", orderid);
        map.put("anonymity_type", String.valueOf(num));
        // Checks run in order: empty text, fewer than 20 characters, more than 200, then a missing
        // rating. Only the first failing check is reported and nothing is sent; lengths of exactly
        // 20 or 200 pass.
        if (s_edit != null && !s_edit.equals("")) {
            if (s_edit.length() < 20) {
                Toast.makeText(this, "您输入的评价少于20", Toast.LENGTH_SHORT).show();
            } else if (s_edit.length() > 200) {
                Toast.makeText(this, "您输入的评价字数超过200", Toast.LENGTH_SHORT).show();
            } else if (count <= 0) {
                Toast.makeText(this, "请选择评分", Toast.LENGTH_SHORT).show();
            } else {
                showProgress(true);
                RetrofitHttp.create().getRetrofitAPI().addAssess(map).enqueue(new Callback<BaseTask>() {
                    @Override
                    public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                        showProgress(false);
                        BaseTask body = response.body();
                        if (body != null) {
                            if (body.isSuccess()) {
                                Intent intent = new Intent();
                                // Result code 1 with an empty intent tells the caller that the
                                // review was posted.
                                setResult(1, intent);
                                finish();
                            } else {
                                // Code -5 shows the shared popup anchored on the submit button.
                                // Other failures only show the server message below.
                                if (body.getCode()==-5){
                                    ConstantUtil.showPopWindow(JudgeActivity.this,jud_commit);
                                }
                            }
                            // The server message is shown whether or not the review was accepted;
                            // a null body shows nothing.
                            Toast.makeText(JudgeActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseTask> call, Throwable t) {
                        showProgress(false);
                        Toast.makeText(JudgeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(this, "请输入您的评价", Toast.LENGTH_SHORT).show();
        }
    }
}
