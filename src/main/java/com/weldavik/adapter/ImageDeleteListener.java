/*
 * Backs the feedback form's picture grid with a list of file paths. addPicture, clearPictures and
 * onDelete all change the list through changed(). changed() refreshes the grid and, when the host
 * is UserOpinionActivity, its count tips. getView builds a new cell on every call. A cell at a
 * picked position shows a downsampled preview with a × corner that goes through ConfirmDialogs,
 * which calls back onDelete. The trailing position is the "+" cell that opens the picker.
 */
package com.weldavik.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.activity.UserOpinionActivity;
import com.weldavik.view.ConfirmDialogs;
import com.weldavik.view.ImagePicker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The feedback form's picture grid: one cell per picked picture (its × asks, then removes it) and, while fewer
 * than MAX_PICTURES are picked, a last "+" cell that opens the picture picker.
 */
public class ImageDeleteListener extends BaseAdapter {
    /**
     * Cap on picked pictures; it also decides whether the "+" cell exists.
     */
    public static final int MAX_PICTURES = 4;
    private final Activity activity;
    private final List<String> paths = new ArrayList<>();

    public ImageDeleteListener(Activity activity) {
        this.activity = activity;
    }

    public void addPicture(String path) {
        // A path offered once the cap is reached is dropped without a refresh or notice.
        if (paths.size() < MAX_PICTURES) {
            paths.add(path);
            changed();
        }
    }

    public Collection<String> getPicturePaths() {
        // Returns a copy, so callers cannot change the adapter's list through it.
        return new ArrayList<>(paths);
    }

    public void clearPictures() {
        paths.clear();
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        if (activity instanceof UserOpinionActivity) {
            ((UserOpinionActivity) activity).updateMaxNumTips();
        }
    }

    /** Removes the picture at position (the OK of ConfirmDialogs.showDeleteConfirm). */
    public void onDelete(int position) {
        // remove(int) removes by index; the position comes from the tapped cell's bind.
        paths.remove(position);
        changed();
    }

    @Override
    public int getCount() {
        // One extra slot for the "+" cell while under the cap. Two paths give 3 cells; four paths
        // give exactly 4 with no "+".
        return paths.size() < MAX_PICTURES ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // The "+" position has no path, so it yields null.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 72 dp converted to pixels; at density 2 each cell is 144 px square.
        int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
        // convertView is never reused, so every call builds and decodes afresh.
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // Any position past the last path is the "+" cell.
        if (position >= paths.size()) {
            TextView add = new TextView(activity);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.GRAY);
            add.setBackgroundColor(Color.parseColor("#EEEEEE"));
            cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePicker.showPhotoPickerDialog(activity);
                }
            });
            return cell;
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep
        // previews small.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position), options);
        // decodeFile returns null when the file can't be decoded; the cell then shows a plain grey
        // background instead.
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setBackgroundColor(Color.LTGRAY);
        }
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView delete = new TextView(activity);
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        delete.setBackgroundColor(Color.parseColor("#99000000"));
        // The × square is a quarter of the cell side: 144 px gives 36 px, pinned to the top end
        // corner.
        int d = size / 4;
        cell.addView(delete, new FrameLayout.LayoutParams(d, d, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is what onDelete later removes.
                ConfirmDialogs.showDeleteConfirm(activity, ImageDeleteListener.this, position);
            }
        });
        return cell;
    }
}
