/*
 * Lets the user pick up to imageCount images from the device's media library, browsing them folder
 * by folder, and returns their full paths. Once the read-storage permission is held, either at
 * onCreate or when granted in onRequestPermissionsResult, loadImages queries the media store off
 * the UI thread for jpeg and png rows. It groups the file names by parent folder and then shows
 * the folder with the most images. showDir builds a new adapter for each folder but hands every
 * adapter the same mSelectedImage list. The submit button returns a copy of that list. Denying the
 * permission closes the screen.
 */
package com.miretor.gomeet.activity.imageloaderpicker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.miretor.gomeet.adapter.ImagePickerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.global.CodeContants;
import com.alladex.gomeet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图：按文件夹列出本机图片，最多选 extra "imagecount" 张（默认 9）；点"完成"以结果码
 * 1015 返回，所选图片的完整路径放在 "imageUrlStrArray"。
 */
public class ImagePickerActivity extends BaseActivity {

	private GridView mGridView;
	private TextView tv_submit;
	private TextView tv_dir;
	/**
	 * Upper bound on picks, read from the intent in initView and passed to every folder's adapter.
	 */
	private int imageCount;
	/** 每个文件夹路径下的图片文件名，按最近修改在前 */
	private Map<String, List<String>> mDirImages = new LinkedHashMap<String, List<String>>();
	/** 已选图片的完整路径，切换文件夹时保留 */
	private List<String> mSelectedImage = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_picker);
		buildTitleBar();
		initView();
		if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			loadImages();
		} else {
			requestStoragePermission();
		}
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("选择图片");
		findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
	}

	private void initView() {
		// The default of 9 applies when the caller sends no "imagecount" extra.
		imageCount = getIntent().getIntExtra("imagecount", 9);
		mGridView = (GridView) findViewById(R.id.gv_image_picker);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_dir = (TextView) findViewById(R.id.tv_choose_dir);
	}

	@SuppressLint("NewApi")
	private void requestStoragePermission() {
		// Request code 0 is the only one onRequestPermissionsResult acts on.
		requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 0) {
			// An empty grant array, as when the request is interrupted, counts as a denial and
			// closes the screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				showToastMsgShort(getString(R.string.txt_error_permission));
				finish();
			}
		}
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			if (mSelectedImage.size() == 0) {
				showToastMsgShort("请选择图片");
			} else {
				Intent data = new Intent();
				// Wrapped in a new ArrayList so the returned extra is a separate list from the one
				// the adapters keep changing.
				data.putStringArrayListExtra("imageUrlStrArray", new ArrayList<String>(mSelectedImage));
				// The screen returns with IMAGE_PICK_RESULTCODE rather than RESULT_OK, so callers
				// must test for that code.
				setResult(CodeContants.IMAGE_PICK_RESULTCODE, data);
				finish();
			}
			break;
		case R.id.tv_choose_dir:
			showDirDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 从媒体库读出 jpeg/png 图片，按所在文件夹归类，然后显示图片最多的文件夹
	 */
	private void loadImages() {
		new AsyncTask<Void, Void, Map<String, List<String>>>() {

			@Override
			protected Map<String, List<String>> doInBackground(Void... params) {
				Map<String, List<String>> dirImages = new LinkedHashMap<String, List<String>>();
				// Only the DATA column, the full file path, is read, with the most recently
				// modified first. The two selection args fill the two ? placeholders, so a row
				// matches when its MIME type is image/jpeg or image/png.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA },
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				// A null cursor yields an empty map, which onPostExecute reports as no images
				// found.
				if (cursor == null) {
					return dirImages;
				}
				try {
					// Rows arrive newest first and a LinkedHashMap keeps insertion order. So
					// folders are ordered by their newest image, and each folder's names stay
					// newest first.
					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						// Rows with no path, or with a path that has no parent folder, are
						// skipped.
						if (path == null) {
							continue;
						}
						File file = new File(path);
						String dir = file.getParent();
						if (dir == null) {
							continue;
						}
						List<String> names = dirImages.get(dir);
						if (names == null) {
							names = new ArrayList<String>();
							dirImages.put(dir, names);
						}
						names.add(file.getName());
					}
				} finally {
					// Closed in finally so the cursor is released even if reading a row throws.
					cursor.close();
				}
				return dirImages;
			}

			@Override
			protected void onPostExecute(Map<String, List<String>> result) {
				super.onPostExecute(result);
				// Replaces the whole map; showDirDialog builds its choices from this field.
				mDirImages = result;
				if (mDirImages.size() == 0) {
					showToastMsgShort("没有找到图片");
					return;
				}
				String maxDir = null;
				for (String dir : mDirImages.keySet()) {
					// Strict greater-than keeps the earlier folder on a tie. For example, sizes 5,
					// 8, 8 choose the first folder with 8, which is the one holding the newer
					// image.
					if (maxDir == null || mDirImages.get(dir).size() > mDirImages.get(maxDir).size()) {
						maxDir = dir;
					}
				}
				showDir(maxDir);
			}
		}.execute();
	}

	private void showDir(String dir) {
		List<String> names = mDirImages.get(dir);
		ImagePickerAdapter adapter = new ImagePickerAdapter(this, names, R.layout.grid_item_image_picker, dir,
				imageCount, tv_submit);
		// One selection list is shared by every folder's adapter, so picks made in other folders are
		// kept and count against the limit.
		adapter.setmSelectedImage(mSelectedImage);
		// The counter text is set only when something is already picked; otherwise the button
		// keeps its current text.
		if (mSelectedImage.size() > 0) {
			tv_submit.setText("完成" + mSelectedImage.size() + "/" + imageCount);
		}
		mGridView.setAdapter(adapter);
		// The label is the folder's last path segment plus its count, so /sdcard/DCIM/Camera with
		// 12 images shows as Camera(12张).
		tv_dir.setText(new File(dir).getName() + "(" + names.size() + "张)");
	}

	private void showDirDialog() {
		// Before loading finishes, or when no images were found, the folder button does nothing.
		if (mDirImages.size() == 0) {
			return;
		}
		// Keys are copied into a list so the index the dialog passes back maps to the same folder
		// that was labelled at that index.
		final List<String> dirs = new ArrayList<String>(mDirImages.keySet());
		String[] items = new String[dirs.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new File(dirs.get(i)).getName() + "(" + mDirImages.get(dirs.get(i)).size() + "张)";
		}
		new AlertDialog.Builder(this).setTitle("选择相册").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDir(dirs.get(which));
			}
		}).show();
	}
}
