// Stand-in for the ImagePicker library's ImageGridActivity: a grid of the device's pictures
// (MediaStore), with a camera tile when the picker says so. In single mode a tapped picture is
// returned at once (cropped to the picker's size and shape when cropping is on); in multiple mode
// taps mark pictures and the button at the top returns them. Returns RESULT_CODE_ITEMS with the
// chosen ImageItems under EXTRA_RESULT_ITEMS. Intent extra "TAKE" opens the camera at once.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {

    private static final int REQUEST_CAMERA = 1001;

    private final ImagePicker picker = ImagePicker.getInstance();
    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> chosen = new ArrayList<>();
    private GridAdapter adapter;
    private Button done;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object before = getIntent().getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES);
        if (before instanceof ArrayList && picker.isMultiMode()) {
            chosen.addAll((ArrayList<ImageItem>) before);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnItems(chosen);
            }
        });
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (picker.isShowCamera() && position == 0) {
                    takePicture();
                    return;
                }
                ImageItem item = (ImageItem) adapter.getItem(position);
                if (picker.isMultiMode()) {
                    // Here any number of pictures can be marked. The library's picker stops at its
                    // select limit.
                    if (!chosen.remove(item)) {
                        chosen.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    updateDone();
                } else {
                    returnSingle(item);
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDone();

        loadImages();
        if (getIntent().getBooleanExtra(ImagePicker.EXTRA_TAKE, false)) {
            takePicture();
        }
    }

    private void updateDone() {
        done.setText("完成(" + chosen.size() + ")");
    }

    private void loadImages() {
        // All pictures are listed in one grid, newest first, with no folder choice and no preview,
        // unlike the library's grid.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.mimeType = cursor.getString(3);
                if (item.path != null && new File(item.path).exists()) {
                    images.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void takePicture() {
        // The intent gives no output file, so the camera app hands back only a small thumbnail in
        // the "data" extra, and that thumbnail is what gets saved. The ImagePicker library passes
        // an output file and keeps the full-size photo.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        Object photo = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (resultCode != RESULT_OK || !(photo instanceof Bitmap)) {
            if (getIntent().getBooleanExtra(ImagePicker.EXTRA_TAKE, false)) {
                finish();
            }
            return;
        }
        try {
            File file = save((Bitmap) photo, "camera_" + System.currentTimeMillis() + ".jpg");
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            item.name = file.getName();
            item.size = file.length();
            item.mimeType = "image/jpeg";
            if (picker.isMultiMode()) {
                images.add(0, item);
                chosen.add(item);
                adapter.notifyDataSetChanged();
                updateDone();
            } else {
                returnSingle(item);
            }
        } catch (IOException e) {
            finish();
        }
    }

    private void returnSingle(ImageItem item) {
        ArrayList<ImageItem> result = new ArrayList<>();
        // The crop runs at once with no user input: the picture's middle is scaled to cover the
        // focus size. The library instead opens its crop screen, where the user moves the picture
        // under the focus frame.
        if (picker.isCrop()) {
            try {
                item = crop(item);
            } catch (IOException e) {
                return;
            }
        }
        result.add(item);
        returnItems(result);
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    /** The middle of the picture scaled to the picker's size; a circle on transparency for CIRCLE. */
    private ImageItem crop(ImageItem item) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(item.path);
        if (source == null) {
            throw new IOException("cannot read " + item.path);
        }
        int width = picker.getFocusWidth();
        int height = picker.getFocusHeight();
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        float left = (width - source.getWidth() * scale) / 2f;
        float top = (height - source.getHeight() * scale) / 2f;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        RectF dst = new RectF(left, top, left + source.getWidth() * scale, top + source.getHeight() * scale);
        boolean circle = picker.getStyle() == CropImageView.Style.CIRCLE;
        if (circle) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(left, top);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawOval(new RectF(0, 0, width, height), paint);
        } else {
            canvas.drawBitmap(source, null, dst, null);
        }
        File file = save(out, "crop_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        ImageItem cropped = new ImageItem();
        cropped.path = file.getAbsolutePath();
        cropped.name = file.getName();
        cropped.size = file.length();
        cropped.mimeType = circle ? "image/png" : "image/jpeg";
        return cropped;
    }

    private File save(Bitmap bitmap, String name) throws IOException {
        File dir = new File(getCacheDir(), "ImagePicker");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (picker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return images.get(position - (picker.isShowCamera() ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (110 * getResources().getDisplayMetrics().density);
            if (picker.isShowCamera() && position == 0) {
                TextView camera = new TextView(ImageGridActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setLayoutParams(new AbsListLayoutParams(size));
                return camera;
            }
            ImageItem item = (ImageItem) getItem(position);
            FrameLayout cell = new FrameLayout(ImageGridActivity.this);
            cell.setLayoutParams(new AbsListLayoutParams(size));
            ImageView image = new ImageView(ImageGridActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, image, size, size);
            } else {
                image.setImageBitmap(BitmapFactory.decodeFile(item.path));
            }
            if (chosen.contains(item)) {
                cell.setForeground(new android.graphics.drawable.ColorDrawable(Color.parseColor("#663179f6")));
            }
            return cell;
        }
    }

    private static class AbsListLayoutParams extends android.widget.AbsListView.LayoutParams {
        AbsListLayoutParams(int size) {
            super(ViewGroup.LayoutParams.MATCH_PARENT, size);
        }
    }
}
