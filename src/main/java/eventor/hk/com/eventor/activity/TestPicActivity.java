/*
 * Walks external storage once at start, grouping images into one bucket per folder that directly
 * holds them. One grid has two modes set by the bucket field: null lists buckets with a cover and
 * count, and non-null lists that bucket's images with a tick. Selection flags live on the items
 * across all buckets. Finish appends every selected path to Bimp.drr; back from a bucket returns
 * to the bucket list instead of closing.
 */
package eventor.hk.com.eventor.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventor.hk.com.eventor.R;

// 相册选择: 扫描存储卡上的图片按文件夹分组, 先选相册再勾选图片, 完成后加入 Bimp.drr (最多 9 张)
public class TestPicActivity extends BaseActivity {
    /**
     * One entry per folder holding at least one image, in scan order.
     */
    private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
    /**
     * Bucket being browsed; null while the folder list is shown.
     */
    private ImageBucket bucket;
    private GridView gridView;
    private TextView title;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket);
        // Scans synchronously before the adapter exists, so the lists are complete when the grid
        // first draws.
        scan(Environment.getExternalStorageDirectory());
        title = (TextView) findViewById(R.id.bucket_title);
        gridView = (GridView) findViewById(R.id.bucket_gridview);
        adapter = new BaseAdapter() {
            public int getCount() {
                return bucket == null ? buckets.size() : bucket.imageList.size();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
                }
                // In folder mode each cell shows its bucket's first image; every bucket holds at
                // least one, since one is created only when an image is found.
                ImageItem item = bucket == null ? buckets.get(position).imageList.get(0) : bucket.imageList.get(position);
                BitmapFactory.Options o = new BitmapFactory.Options();
                // Decodes at one eighth of width and height, enough for a grid thumbnail.
                o.inSampleSize = 8;
                ((ImageView) convertView.findViewById(R.id.bucket_image)).setImageBitmap(BitmapFactory.decodeFile(item.imagePath, o));
                TextView name = (TextView) convertView.findViewById(R.id.bucket_name);
                name.setVisibility(bucket == null ? View.VISIBLE : View.GONE);
                if (bucket == null) {
                    name.setText(buckets.get(position).bucketName + "(" + buckets.get(position).count + ")");
                }
                convertView.findViewById(R.id.bucket_selected).setVisibility(bucket != null && item.isSelected ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bucket == null) {
                    bucket = buckets.get(position);
                    title.setText(bucket.bucketName);
                } else {
                    ImageItem item = bucket.imageList.get(position);
                    // Counts paths already in Bimp.drr plus ticked items in every folder, e.g. 6
                    // in drr and 3 ticked blocks a fourth; unticking is always allowed.
                    if (!item.isSelected && Bimp.drr.size() + selected().size() >= 9) {
                        Toast.makeText(TestPicActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.isSelected = !item.isSelected;
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.bucket_finish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Backing out instead leaves drr unchanged, since ticks live only on this
                // activity's items.
                Bimp.drr.addAll(selected());
                finish();
            }
        });
    }

    private List<String> selected() {
        List<String> list = new ArrayList<String>();
        for (ImageBucket b : buckets) {
            for (ImageItem item : b.imageList) {
                if (item.isSelected) list.add(item.imagePath);
            }
        }
        return list;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        // Skips unlistable folders and the publish temp folder, so saved upload copies are not
        // offered as choices.
        if (files == null || dir.getPath().equals(new File(FileUtils.SDPATH).getPath())) return;
        ImageBucket b = null;
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else if (f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|bmp|gif)")) {
                // Created lazily, so a folder with only subfolders or no images gets no bucket.
                if (b == null) {
                    b = new ImageBucket();
                    b.bucketName = dir.getName();
                    b.imageList = new ArrayList<ImageItem>();
                    buckets.add(b);
                }
                ImageItem item = new ImageItem();
                item.imagePath = f.getPath();
                b.imageList.add(item);
                b.count++;
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        if (bucket != null) {
            bucket = null;
            title.setText("相册");
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same two steps as the title bar's back button.
        onBackClick(null);
    }
}
